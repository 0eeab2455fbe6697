/*
 * Assigns each bound view of GroupPageUIHandler from a source view and clears them on unbind.
 * findRequiredView throws when an id is missing and findRequiredViewAsType also checks the view
 * class, so a layout without one of these ids fails when binding, not on first use.
 */
package com.valrenia.app.modules.groups.eachgroup;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class GroupPageUIHandler_ViewBinding<T extends GroupPageUIHandler> implements Unbinder {

    protected T target;

    /**
     * Every lookup uses the same source view, so all five ids must exist in that one hierarchy.
     */
    public GroupPageUIHandler_ViewBinding(T target, View source) {

        this.target = target;

        target.btnBack = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);

        target.swipeView = Utils.findRequiredViewAsType(source, R.id.swipe_grouppage, "field 'swipeView'", SwipeRefreshLayout.class);
        target.rlvGroup = Utils.findRequiredViewAsType(source, R.id.rlv_grouppage, "field 'rlvGroup'", RecyclerView.class);
        target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");



    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of unbind, so a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnBack = null;
        target.tvHeader = null;
        target.swipeView = null;
        target.rlvGroup = null;
        target.errorView = null;

        this.target = null;
    }
}
