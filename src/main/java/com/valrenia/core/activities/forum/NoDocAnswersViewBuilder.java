/*
 * Inflates the no-doctor-answers layout as a full-width, wrap-height row and stores a ViewHolder
 * as the view's tag for callers to read.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.valrenia.core.R;

public class NoDocAnswersViewBuilder {

    public static View createView(Activity activity) {

        View v = LayoutInflater.from(activity).inflate(R.layout.forum_nodocanswers_view, null);
        // Inflating with a null parent drops the root layout params from the XML, so they are set
        // here for list use.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        ViewHolder vh = new ViewHolder(v,activity,false);
        v.setTag(vh);
        return v;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        Activity activity;

        /**
         * Stores only the activity. The boolean argument is not kept.
         */
        public ViewHolder(View v,Activity a, boolean isS) {
            super(v);
            activity = a;

        }

    }

}
