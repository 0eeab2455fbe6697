/*
 * Binds the action-bar holder's view fields to child views of a source view, looked up by id, and
 * later clears them. The constructor fills each field through Utils.findRequiredView or
 * findRequiredViewAsType, which throw when an id is missing from the layout. unbind nulls every
 * field and then the target.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class ActionBarViewBuilder$ViewHolder_ViewBinding<T extends ActionBarViewBuilder.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * The typed lookups also check that the found view is a TextView or an ImageView; the quoted
     * string names the field in any failure message.
     */
    public ActionBarViewBuilder$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.status_ripple = Utils.findRequiredView(source, R.id.status_ripple, "field 'status_ripple'");
        target.chat_ripple = Utils.findRequiredView(source, R.id.chat_ripple, "field 'chat_ripple'");
        target.btn_follow_3p = Utils.findRequiredView(source, R.id.btn_follow_3p, "field 'btn_follow_3p'");
        target.friend_button = Utils.findRequiredViewAsType(source, R.id.friend_button, "field 'friend_button'", TextView.class);
        // The field names differ from the ids here: tv_follow_3p and iv_follow_3p are bound to the
        // third-party follow button and image ids.
        target.tv_follow_3p = Utils.findRequiredViewAsType(source, R.id.thirdp_follow_button, "field 'tv_follow_3p'", TextView.class);
        target.iv_follow_3p = Utils.findRequiredViewAsType(source, R.id.thirdp_follow_image, "field 'iv_follow_3p'", ImageView.class);
        target.friendship_icon = Utils.findRequiredViewAsType(source, R.id.friendship_icon, "field 'friendship_icon'", ImageView.class);
        target.friendGenderIcon = Utils.findRequiredViewAsType(source, R.id.friend_gender_icon, "field 'friendGenderIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        // target is null after a first unbind, so a repeated call returns here and does nothing.
        if (target == null) {
            return;
        }
        target.status_ripple = null;
        target.chat_ripple = null;
        target.btn_follow_3p = null;
        target.friend_button = null;
        target.tv_follow_3p = null;
        target.iv_follow_3p = null;
        target.friendship_icon = null;
        target.friendGenderIcon = null;
        target = null;
    }
}
