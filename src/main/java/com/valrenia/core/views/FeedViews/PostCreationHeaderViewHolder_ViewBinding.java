/*
 * Fills the header holder's annotated view fields from a root view, and clears them again on
 * unbind. Utils.findRequiredView throws when an id is missing, so the layout must contain all five
 * views.
 */
package com.valrenia.core.views.FeedViews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PostCreationHeaderViewHolder_ViewBinding<T extends PostCreationHeaderViewHolder> implements Unbinder {
    protected T target;

    public PostCreationHeaderViewHolder_ViewBinding(T target, View view) {
        this.target = target;

        target.profile = Utils.findRequiredView(view, R.id.profile, "field 'profile'");
        target.click_photo = Utils.findRequiredView(view, R.id.click_photo, "field 'click_photo'");
        target.click_status = Utils.findRequiredView(view, R.id.click_status, "field 'click_status'");
        target.click_poll = Utils.findRequiredView(view, R.id.click_poll, "field 'click_poll'");
        target.viewCreatePost = Utils.findRequiredViewAsType(view, R.id.view_create_post, "field 'viewCreatePost'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and returns at once.
        if (target == null) {
            return;
        }

        target.profile = null;
        target.click_photo = null;
        target.click_status = null;
        target.click_poll = null;
        target.viewCreatePost = null;

        // Dropping the target ends the binding's reference to the holder.
        this.target = null;
    }
}
