/*
 * Connects the @BindView fields of ActionViewsHolder to views under a root and later clears them.
 * The constructor looks up each id under the given view and assigns it straight into the holder's
 * package-private fields, which is why those fields cannot be private. unbind nulls the same
 * fields and drops the holder reference, after which a second unbind fails.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

/**
 * Typed on T so a subclass of ActionViewsHolder can be bound with the same lookups; target becomes
 * null once unbound and serves as the already-cleared flag.
 */
public class ActionViewsHolder_ViewBinding<T extends ActionViewsHolder> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required: Utils.findRequiredView throws if the id is missing under view, so a
     * layout lacking any of these nineteen ids fails here rather than later with a null field. The
     * AsType variants also cast to TextView, EditText or ImageView and fail on a mismatched view
     * type.
     */
    public ActionViewsHolder_ViewBinding(T target, View view) {
        this.target = target;

        target.btn_frames = Utils.findRequiredView(view, R.id.btn_frames, "field 'btn_frames'");
        target.btn_caption = Utils.findRequiredView(view, R.id.btn_caption, "field 'btn_caption'");
        target.btn_filters = Utils.findRequiredView(view, R.id.btn_filters, "field 'btn_filters'");
        target.btn_stickers = Utils.findRequiredView(view, R.id.btn_stickers, "field 'btn_stickers'");
        target.cont_all_editers = Utils.findRequiredView(view, R.id.cont_all_editers, "field 'cont_all_editers'");
        target.btn_edit_save = Utils.findRequiredView(view, R.id.btn_edit_save, "field 'btn_edit_save'");
        target.btn_edit_cancel = Utils.findRequiredView(view, R.id.btn_edit_cancel, "field 'btn_edit_cancel'");
        target.cont_save_cancel = Utils.findRequiredView(view, R.id.cont_save_cancel, "field 'cont_save_cancel'");
        target.cont_edittext = Utils.findRequiredView(view, R.id.cont_edittext, "field 'cont_edittext'");
        target.btn_success_caption = Utils.findRequiredView(view, R.id.btn_success_caption, "field 'btn_success_caption'");
        target.actionbar_general = Utils.findRequiredView(view, R.id.actionbar_general, "field 'actionbar_general'");
        target.btn_back_caption = Utils.findRequiredView(view, R.id.btn_back_caption, "field 'btn_back_caption'");
        target.save_cancel_title = Utils.findRequiredViewAsType(view, R.id.save_cancel_title, "field 'save_cancel_title'", TextView.class);
        target.static_caption = Utils.findRequiredViewAsType(view, R.id.static_caption, "field 'static_caption'", TextView.class);
        target.editText = Utils.findRequiredViewAsType(view, R.id.editText, "field 'editText'", EditText.class);
        target.filter_icon = Utils.findRequiredViewAsType(view, R.id.filter_icon, "field 'filter_icon'", ImageView.class);
        target.frames_icon = Utils.findRequiredViewAsType(view, R.id.frames_icon, "field 'frames_icon'", ImageView.class);
        target.filter_text = Utils.findRequiredViewAsType(view, R.id.filter_text, "field 'filter_text'", TextView.class);
        target.frames_text = Utils.findRequiredViewAsType(view, R.id.frames_text, "field 'frames_text'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Reading target into a local and checking it makes a repeated unbind throw
        // IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btn_frames = null;
        target.btn_caption = null;
        target.btn_filters = null;
        target.btn_stickers = null;
        target.cont_all_editers = null;
        target.btn_edit_save = null;
        target.btn_edit_cancel = null;
        target.cont_save_cancel = null;
        target.cont_edittext = null;
        target.btn_success_caption = null;
        target.actionbar_general = null;
        target.btn_back_caption = null;
        target.save_cancel_title = null;
        target.static_caption = null;
        target.editText = null;
        target.filter_icon = null;
        target.frames_icon = null;
        target.filter_text = null;
        target.frames_text = null;

        // Clearing target last is what makes the check above fire on any later call.
        this.target = null;
    }
}
