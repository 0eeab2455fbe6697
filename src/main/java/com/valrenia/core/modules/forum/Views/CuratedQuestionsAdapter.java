/*
 * Adapts a list of ThreadObject to suggested-question rows. onCreateViewHolder ignores the parent
 * and view type: it inflates a row through SuggestedQuestionViewBuilder2 and returns the holder
 * stored in that row's tag. onBindViewHolder casts that holder to
 * SuggestedQuestionViewBuilder2.ViewHolder, so the builder must tag its rows with that type. The
 * list reference given to the constructor is used directly, and null entries are not bound.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.activities.forum.SuggestedQuestionViewBuilder2;
import com.valrenia.core.models.ThreadObject;

import java.util.ArrayList;
import java.util.List;

public class CuratedQuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private LayoutInflater inflater;
    public List<ThreadObject> threads;


    CuratedQuestionsAdapter(Activity context, ArrayList<ThreadObject> threads) {
        this.activity = context;
        this.inflater = LayoutInflater.from(activity);
        this.threads = threads;
    }

    // Inflate the view
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = SuggestedQuestionViewBuilder2.inflateSuggestedItem(activity,"CuratedQuestion");
        // The tag must be a RecyclerView.ViewHolder, or this cast throws.
        return (RecyclerView.ViewHolder) v.getTag();
    }

    // Bind the adapter items
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuggestedQuestionViewBuilder2.ViewHolder vh = (SuggestedQuestionViewBuilder2.ViewHolder)holder;

        if((threads.get(position)!=null)) {
            // The second argument marks the final row. For example, with 5 threads only position 4
            // passes true.
            vh.bindSuggestion(threads.get(position), position == threads.size() - 1);
        }
    }

    // Return the size of the items
    @Override
    public int getItemCount() {
        // threads must be non-null, or this throws a NullPointerException.
        return threads.size();
    }
}
