package com.valrenia.core.modules.weekly_tracker.Activities;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

/**
 * Binds the annotated view fields of ParentTrackerFragment to the views of fragment_weekly_tracker;
 * each lookup throws if its id is missing.
 */
public class ParentTrackerFragment_ViewBinding<T extends ParentTrackerFragment> implements Unbinder {
    protected T target;

    public ParentTrackerFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.kidSelectorView = Utils.findRequiredView(source, R.id.kid_selector_view, "field 'kidSelectorView'");
        target.error_detail = Utils.findRequiredView(source, R.id.error_detail, "field 'error_detail'");
        target.btn_add_baby = Utils.findRequiredView(source, R.id.btn_add_baby, "field 'btn_add_baby'");
        target.btn_back_tracker = Utils.findRequiredView(source, R.id.btn_back_tracker, "field 'btn_back_tracker'");
        target.content_linearlayout = Utils.findRequiredViewAsType(source, R.id.content_linearlayout, "field 'content_linearlayout'", LinearLayout.class);
        target.add_baby_layout = Utils.findRequiredView(source, R.id.add_baby_layout, "field 'add_baby_layout'");
        target.selector_text = Utils.findRequiredViewAsType(source, R.id.selector_text, "field 'selector_text'", TextView.class);
        target.tracker_view_pager = Utils.findRequiredViewAsType(source, R.id.tracker_view_pager, "field 'tracker_view_pager'", ViewPager.class);
        target.refresh_cont = Utils.findRequiredViewAsType(source, R.id.refresh_cont, "field 'refresh_cont'", SwipeRefreshLayout.class);
        target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", NestedScrollView.class);
        target.growth_details_layout_1 = Utils.findRequiredView(source, R.id.growth_details_layout_1, "field 'growth_details_layout_1'");
        target.growth_details_layout_2 = Utils.findRequiredView(source, R.id.growth_details_layout_2, "field 'growth_details_layout_2'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.kidSelectorView = null;
        target.error_detail = null;
        target.btn_add_baby = null;
        target.btn_back_tracker = null;
        target.content_linearlayout = null;
        target.add_baby_layout = null;
        target.selector_text = null;
        target.tracker_view_pager = null;
        target.refresh_cont = null;
        target.scroll_view = null;
        target.growth_details_layout_1 = null;
        target.growth_details_layout_2 = null;

        this.target = null;
    }
}
