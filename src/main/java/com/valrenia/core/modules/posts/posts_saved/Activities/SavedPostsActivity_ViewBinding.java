/*
 * Connects SavedPostsActivity's annotated view fields to the views in its layout and later clears
 * them. The constructor looks up each field by view ID under source and writes it straight into
 * the target, which needs those fields to be visible within the package; unbind nulls the same
 * fields.
 */
package com.valrenia.core.modules.posts.posts_saved.Activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SavedPostsActivity_ViewBinding<T extends SavedPostsActivity> implements Unbinder {
    protected T target;

    public SavedPostsActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The typed lookup also checks the view's class, so a layout that uses another widget for
        // these IDs fails here, not at first use.
        target.rv_allposts = Utils.findRequiredViewAsType(source, R.id.rv_allposts, "field 'rv_allposts'", RecyclerView.class);
        target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
        target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
        target.no_posts_image = Utils.findRequiredView(source, R.id.no_posts_image, "field 'no_posts_image'");
        target.no_posts_text = Utils.findRequiredView(source, R.id.no_posts_text, "field 'no_posts_text'");
        target.white_screen = Utils.findRequiredView(source, R.id.white_screen, "field 'white_screen'");
        target.error_image = Utils.findRequiredView(source, R.id.error_image, "field 'error_image'");
        target.error_text = Utils.findRequiredView(source, R.id.error_text, "field 'error_text'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_allposts = null;
        target.swiperefresh = null;
        target.back = null;
        target.no_posts_image = null;
        target.no_posts_text = null;
        target.white_screen = null;
        target.error_image = null;
        target.error_text = null;
    }
}
