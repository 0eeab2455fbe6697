/*
 * Connects HeaderViewHolder's fields to the views in the inflated header layout and releases them
 * again. The constructor resolves each id with ButterKnife's required-view lookup, which fails at
 * bind time if the layout lacks that id, and casts the text and image views to their types. unbind
 * clears every field and then the target, so any later call returns at once.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.MemoryLane;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class HeaderViewHolder_ViewBinding<T extends com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.MemoryLane.HeaderViewHolder> implements Unbinder {
    protected T target;

    /**
     * Assigns package-private fields directly, so this class must stay in the holder's package.
     */
    public HeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.btn_upload = Utils.findRequiredView(source, R.id.btn_upload, "field 'btn_upload'");
        target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
        target.btn_box_share = Utils.findRequiredView(source, R.id.btn_box_share, "field 'btn_box_share'");
        target.civ_babypic = Utils.findRequiredViewAsType(source, R.id.civ_babypic, "field 'civ_babypic'", ImageView.class);
        target.no_photo_layout = Utils.findRequiredView(source, R.id.no_photo_layout, "field 'no_photo_layout'");
        target.btn_box_addmedia = Utils.findRequiredView(source, R.id.btn_box_addmedia, "field 'btn_box_addmedia'");
        target.btn_box_allalbums = Utils.findRequiredView(source, R.id.btn_box_allalbums, "field 'btn_box_allalbums'");
        target.btn_box_createalbum = Utils.findRequiredView(source, R.id.btn_box_createalbum, "field 'btn_box_createalbum'");
    }

    @Override
    public void unbind() {
        // Reads the target once; a second unbind finds it null and does nothing. After unbind the
        // holder's view fields are null, so bindAlbum must not run on it.
        T target = this.target;
        if (target == null) {
            return;
        }
        target.tv_name = null;
        target.btn_upload = null;
        target.tv_subtitle = null;
        target.btn_box_share = null;
        target.civ_babypic = null;
        target.no_photo_layout = null;
        target.btn_box_addmedia = null;
        target.btn_box_allalbums = null;
        target.btn_box_createalbum = null;
        this.target = null;
    }
}
