/*
 * Feeds the expert session screen's list with one header row showing the session, followed by one
 * question row per feed item. The type chosen for each position decides which holder
 * onCreateViewHolder builds. onBindViewHolder then fills that holder with either the session or
 * the matching feed item's thread.
 */
package com.valrenia.core.modules.forum.Sessions;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.R;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.modules.forum.Model.SessionObject;
import com.valrenia.core.views.QuestionViewBuilder;

import java.util.ArrayList;
import java.util.List;

public class ExpertSessionsAdapter extends RecyclerView.Adapter {

    Activity activity;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_QUESTION = 2;
    public static final int TYPE_FULL = 100;
    /**
     * The list passed to the constructor replaces this empty default and is held by reference, so
     * later changes to it appear once the adapter is notified.
     */
    List<ForumFeedDataObject> feedItems = new ArrayList<>();
    SessionObject session;

    public ExpertSessionsAdapter(Activity activity, SessionObject session, List<ForumFeedDataObject> feedItems) {
        this.session = session;
        this.feedItems = feedItems;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_HEADER:
                // Inflating with no parent drops the root's layout params, so full width and
                // wrapped height are set by hand.
                View v = activity.getLayoutInflater().inflate(R.layout.ama_sessions_header, null);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new SessionsHeaderViewHolder(v,activity);
                break;
            case TYPE_QUESTION:
                QuestionViewBuilder.ViewHolder viewHolderRequest;
                View empty_view = QuestionViewBuilder.createEmptyThreadItemView(activity, "ExpertSession");
                // The question row's holder is carried as the view's tag, so it is read back from
                // there instead of being built here.
                viewHolderRequest = (QuestionViewBuilder.ViewHolder) empty_view.getTag();
                viewHolder = viewHolderRequest;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SessionsHeaderViewHolder) {
            ((SessionsHeaderViewHolder)holder).bind(session);
        }

        if(holder instanceof QuestionViewBuilder.ViewHolder){
            QuestionViewBuilder.ViewHolder viewHolder =(QuestionViewBuilder.ViewHolder) holder;
            // Row 0 is the header, so feed item i sits at position i + 1. For example, position 3
            // reads feedItems.get(2).
            viewHolder.bindRequestState(feedItems.get(position-1).thread,true);
        }

    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty feed still shows the header alone.
        return 1 + feedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position <= feedItems.size()) {
            return TYPE_QUESTION;
        }
        return TYPE_FULL;
    }
}
