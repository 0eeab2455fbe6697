/*
 * Binds a list of thread objects into RecyclerView rows built by QuestionViewBuilder. It passes
 * each thread's asker-anonymous flag and the thread type fixed at construction.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.views.QuestionViewBuilder;

import java.util.ArrayList;

public class NewUserAnswersActivityAdapter extends RecyclerView.Adapter {

    ArrayList threads;
    Activity activity;
    ThreadListActivity.ThreadType threadType;


    NewUserAnswersActivityAdapter(Activity a, ArrayList t, ThreadListActivity.ThreadType ttype) {

        activity = a;
        threads = t;
        threadType=ttype;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is the tag set on the view from createEmptyThreadItemView, and the cast
        // relies on it.
        return (RecyclerView.ViewHolder) QuestionViewBuilder.createEmptyThreadItemView(activity,"NewUserAnswers").getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        QuestionViewBuilder.ViewHolder sH = (QuestionViewBuilder.ViewHolder) holder;
        // The raw list must hold only ThreadObject items, or this cast fails.
        ThreadObject item = (ThreadObject) threads.get(position);
        sH.bindThreadOfType(item,item.isAskerAnonymous,threadType);

    }
    @Override
    public int getItemCount() {
        return threads.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type, so a holder is only
        // reused for the same position.
        return position;
    }

}
