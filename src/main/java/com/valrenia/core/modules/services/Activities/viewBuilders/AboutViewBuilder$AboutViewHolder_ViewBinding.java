/*
 * Binds the about-section views of an AboutViewHolder from an inflated layout, and clears them
 * again. The constructor looks up each required view by id in source and assigns it to the
 * matching holder field, throwing if a view is missing or has the wrong type. unbind nulls those
 * fields and the stored target, so it works once per binding.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class AboutViewBuilder$AboutViewHolder_ViewBinding<T extends AboutViewBuilder.AboutViewHolder> implements Unbinder {
    protected T target;

    public AboutViewBuilder$AboutViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_photos = Utils.findRequiredView(source, R.id.tv_photos, "field 'tv_photos'");
        target.tv_about_heading = Utils.findRequiredView(source, R.id.tv_about_heading, "field 'tv_about_heading'");
        target.view_photos = Utils.findRequiredView(source, R.id.view_photos, "field 'view_photos'");
        target.tv_photo_count = Utils.findRequiredViewAsType(source, R.id.tv_photo_count, "field 'tv_photo_count'", TextView.class);
        // The list keeps img1 to img4 order, and AboutViewHolder indexes images_holder by image
        // position, so index 0 is img1 and index 3 is img4.
        target.images_holder = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.img1, "field 'images_holder'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.img2, "field 'images_holder'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.img3, "field 'images_holder'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.img4, "field 'images_holder'", ImageView.class));
    }

    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.tv_photos = null;
            target.tv_about_heading = null;
            target.view_photos = null;
            target.tv_photo_count = null;
            target.images_holder = null;
            this.target = null;
        }
    }
}
