package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

/**
 * Assigns each bound field from the source view by id; a missing required id fails here.
 */
public class ParentTracker_SectionViewHolder_ViewBinding<T extends ParentTracker_SectionViewHolder> implements Unbinder {
    protected T target;

    public ParentTracker_SectionViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // view_more is bound as a plain View, so no cast check applies.
        target.view_more = Utils.a(source, R.id.view_more, "field 'view_more'");
        target.section_header = Utils.a(source, R.id.section_header, "field 'section_header'", TextView.class);
        target.section_coverPic = Utils.a(source, R.id.section_coverPic, "field 'section_coverPic'", ImageView.class);
        target.sub_sections = Utils.a(source, R.id.sub_sections, "field 'sub_sections'", LinearLayout.class);
        target.description_text = Utils.a(source, R.id.description_text, "field 'description_text'", TextView.class);
    }
}
