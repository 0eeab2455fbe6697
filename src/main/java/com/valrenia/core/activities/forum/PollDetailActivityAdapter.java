/*
 * Lays the poll thread out as one list. Position 0 is the poll itself, bound from the whole
 * thread, and each later position n shows answer n - 1. The adapter keeps a reference to the
 * thread's own answers list, so the activity's changes to it appear after notifyDataSetChanged.
 */
package com.valrenia.core.activities.forum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.models.Answer;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.modules.forum.Views.ForumPollViewHolder;
import com.valrenia.core.modules.forum.Views.PollCommentViewHolder;

import java.util.ArrayList;

public class PollDetailActivityAdapter extends RecyclerView.Adapter {


    ThreadObject thread = null;
    ArrayList<Answer> answers = new ArrayList<Answer>();
    final int TYPE_POLL = 0, TYPE_COMMENT = 1;
    PollDetailActivity pollDetailActivity;
    /**
     * thread must be non-null, since its answers list is read at once.
     */
    public PollDetailActivityAdapter(ThreadObject thread ,PollDetailActivity pollDetailActivity){
        this.thread =thread;
        answers = thread.answers;
        this.pollDetailActivity = pollDetailActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        switch (viewType){
            case TYPE_POLL:
                v =  ForumPollViewHolder.createView(pollDetailActivity);
                break;
            case TYPE_COMMENT:
                v =  PollCommentViewHolder.createView(pollDetailActivity);
                break;
        }
        if(v == null)return  null;
        // Depends on each createView storing its holder in the view's tag; an unrecognised view
        // type returns null.
        return (RecyclerView.ViewHolder) v.getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){

            case TYPE_POLL:
                ((ForumPollViewHolder) holder).bind(thread);
                break;
            case TYPE_COMMENT:
                ((PollCommentViewHolder) holder).bind(answers.get(position-1));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the poll header, so a thread with no answers still shows one row.
        return answers.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_POLL;
        }else{
            return TYPE_COMMENT;
        }

    }
}
