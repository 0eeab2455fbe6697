/*
 * Binds the about-row holder's view fields to child views of a source view, looked up by id, and
 * later clears them. The constructor fills each field through Utils.findRequiredView or
 * findRequiredViewAsType, which throw when an id is missing from the layout. unbind nulls every
 * field and then the target, so the holder stops holding the views.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class AboutViewBuilder$ViewHolder_ViewBinding<T extends AboutViewBuilder.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * The quoted string names the field in any failure message; the typed lookups also check that
     * the found view is a TextView.
     */
    public AboutViewBuilder$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.userName = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'userName'", TextView.class);
        target.parentStatus = Utils.findRequiredViewAsType(source, R.id.tv_parentStatus, "field 'parentStatus'", TextView.class);
        target.profilePic = Utils.findRequiredView(source, R.id.profilePic_user, "field 'profilePic'");
        target.options = Utils.findRequiredView(source, R.id.btn_options, "field 'options'");
        target.btnBack = Utils.findRequiredView(source, R.id.btn_userprofile_back, "field 'btnBack'");
        target.topbar = Utils.findRequiredView(source, R.id.topbar_userprofile, "field 'topbar'");
        target.supermom_badge = Utils.findRequiredView(source, R.id.supermom_badge, "field 'supermom_badge'");
    }

    @Override
    public void unbind() {
        // target is null after a first unbind, so a repeated call returns here and does nothing.
        if (target == null) {
            return;
        }
        target.userName = null;
        target.parentStatus = null;
        target.profilePic = null;
        target.options = null;
        target.btnBack = null;
        target.topbar = null;
        target.supermom_badge = null;
        target = null;
    }
}
