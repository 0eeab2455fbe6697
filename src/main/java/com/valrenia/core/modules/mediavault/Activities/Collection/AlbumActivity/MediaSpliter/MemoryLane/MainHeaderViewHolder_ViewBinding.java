/*
 * Connects MainHeaderViewHolder's twelve bound fields to views in the memory lane header layout
 * and releases them again. Each id is resolved with ButterKnife's required-view lookup, which
 * fails when the layout lacks it. tv_title, civ_baby and tv_title_selected are cast to their
 * widget types, and the rest stay plain views. unbind nulls every field and then the target, so a
 * repeated call returns immediately.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.MemoryLane;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class MainHeaderViewHolder_ViewBinding<T extends com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.MemoryLane.MainHeaderViewHolder> implements Unbinder {
    protected T target;

    /**
     * Fields are assigned directly, which relies on this class sharing MainHeaderViewHolder's
     * package, because those fields are package-private.
     */
    public MainHeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.btn_add = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
        target.civ_baby = Utils.findRequiredViewAsType(source, R.id.civ_baby, "field 'civ_baby'", ImageView.class);
        target.bg_unselected = Utils.findRequiredView(source, R.id.bg_unselected, "field 'bg_unselected'");
        target.btn_change_baby = Utils.findRequiredView(source, R.id.btn_change_baby, "field 'btn_change_baby'");
        target.actionbar_selected = Utils.findRequiredView(source, R.id.actionbar_selected, "field 'actionbar_selected'");
        target.actionbar_unselected = Utils.findRequiredView(source, R.id.actionbar_unselected, "field 'actionbar_unselected'");
        target.btn_selected_delete = Utils.findRequiredView(source, R.id.btn_selected_delete, "field 'btn_selected_delete'");
        target.btn_selected_share = Utils.findRequiredView(source, R.id.btn_selected_share, "field 'btn_selected_share'");
        target.btn_selected_cancel = Utils.findRequiredView(source, R.id.btn_selected_cancel, "field 'btn_selected_cancel'");
        target.tv_title_selected = Utils.findRequiredViewAsType(source, R.id.tv_title_selected, "field 'tv_title_selected'", TextView.class);
    }

    @Override
    public void unbind() {
        // After this runs, the holder's views are gone, so bindMedia, bindAlbum and
        // setBackgroundAlpha must not be called on it.
        T target = this.target;
        if (target == null) {
            return;
        }
        target.btn_back = null;
        target.tv_title = null;
        target.btn_add = null;
        target.civ_baby = null;
        target.bg_unselected = null;
        target.btn_change_baby = null;
        target.actionbar_selected = null;
        target.actionbar_unselected = null;
        target.btn_selected_delete = null;
        target.btn_selected_share = null;
        target.btn_selected_cancel = null;
        target.tv_title_selected = null;
        this.target = null;
    }
}
