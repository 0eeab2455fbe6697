/*
 * Binds the view fields of OpenGroupActivity to views in a given root view and clears them again,
 * in the ButterKnife Unbinder style. The constructor looks up seven IDs with findRequiredView,
 * which fails when a view is missing, and casts three of them to EditText, PagerSlidingTabStrip
 * and ViewPager. unbind nulls the same fields and then the target reference.
 */
package com.valrenia.core.modules.chat.opengroups.Activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.valrenia.core.R;

public class OpenGroupActivity_ViewBinding<T extends OpenGroupActivity> implements Unbinder {
    protected T activity;

    public OpenGroupActivity_ViewBinding(T target, View view) {
        this.activity = target;
        // The quoted field names are used only in the error text when a view is missing.
        target.back = Utils.findRequiredView(view, R.id.back, "field 'back'");
        target.et_search = Utils.findRequiredViewAsType(view, R.id.et_search, "field 'et_search'", EditText.class);
        target.search_progress = Utils.findRequiredView(view, R.id.search_progress, "field 'search_progress'");
        target.btn_search_close = Utils.findRequiredView(view, R.id.btn_search_close, "field 'btn_search_close'");
        target.pager_header = Utils.findRequiredViewAsType(view, R.id.pager_header, "field 'pager_header'", PagerSlidingTabStrip.class);
        target.pager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'pager'", ViewPager.class);
        target.create_group = Utils.findRequiredView(view, R.id.create_group, "field 'create_group'");
    }

    @Override public void unbind() {
        T target = this.activity;
        // The target is nulled at the end of unbind, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.back = null;
        target.et_search = null;
        target.search_progress = null;
        target.btn_search_close = null;
        target.pager_header = null;
        target.pager = null;
        target.create_group = null;

        // Cleared last, after the fields, so the null check above guards any later call.
        this.activity = null;
    }
}
