package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

/**
 * Placeholder row shown while a list item has not loaded yet (the dummy_loader_card layout); it
 * binds no data.
 */
public class DummyLoadingViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    public View rootView;

    public DummyLoadingViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        this.rootView = view;
        // Inflated without a parent, so the row is given full-width, wrap-content params.
        if (view.getLayoutParams() == null)
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }
}
