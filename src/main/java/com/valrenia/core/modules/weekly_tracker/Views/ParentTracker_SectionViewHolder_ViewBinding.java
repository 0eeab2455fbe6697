/*
 * Connects the section holder's view fields to the row view by id, and clears them again in
 * unbind. The constructor resolves each field with a required lookup that fails, naming the field,
 * if the id is absent. unbind nulls every field and then drops the target, so it can succeed only
 * once.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ParentTracker_SectionViewHolder_ViewBinding<T extends ParentTracker_SectionViewHolder> implements Unbinder {
    protected T target;

    public ParentTracker_SectionViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // view_more is looked up as a plain View; the other four are checked and cast to the
        // field's widget type.
        target.view_more = Utils.findRequiredView(source, R.id.view_more, "field 'view_more'");
        target.section_header = Utils.findRequiredViewAsType(source, R.id.section_header, "field 'section_header'", TextView.class);
        target.section_coverPic = Utils.findRequiredViewAsType(source, R.id.section_coverPic, "field 'section_coverPic'", ImageView.class);
        target.sub_sections = Utils.findRequiredViewAsType(source, R.id.sub_sections, "field 'sub_sections'", LinearLayout.class);
        target.description_text = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'description_text'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.view_more = null;
        target.section_header = null;
        target.section_coverPic = null;
        target.sub_sections = null;
        target.description_text = null;

        // Clearing target is what marks this binding as used up.
        this.target = null;
    }
}
