/*
 * Inflates the posts header layout, gives it full-width, content-height layout params, and stores
 * a PostHeaderHolder as the view's tag, so callers can get the holder back from the view and show
 * or hide the header.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.R;

public class PostsHeaderViewBuilder {
    public static View createPostsHeader(Activity activity) {
        // Inflating with a null parent drops the layout root's own params, which is why params are
        // set explicitly below.
        View view = activity.getLayoutInflater().inflate(R.layout.services_adapter_posts_header, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(lp);
        PostHeaderHolder holder = new PostHeaderHolder(view,activity);
        view.setTag(holder);
        return view;
    }
    public static class PostHeaderHolder extends RecyclerView.ViewHolder  {
        View view;
        Activity activity;
        public PostHeaderHolder(View view, Activity activity) {
            super(view);
            this.view = view;
            this.activity = activity;
        }

        /**
         * Sets whether the header should be visible or not.
         */
        public void setHeaderVisible(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden header takes no space in the list.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }
}
