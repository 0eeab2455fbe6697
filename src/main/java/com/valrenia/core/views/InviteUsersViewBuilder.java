/*
 * Builds rows for the invite-users list, where one row type serves both users and section headers.
 * bind checks inviteCode. A null inviteCode means an ordinary user row with email, avatar and
 * checkbox. A value equal, ignoring case, to othersInvitedLabel or friendsLabel turns the row into
 * the matching header. Checkbox changes write user.isInvited and are then reported through
 * OnContactCheckChangeCallback.
 */
package com.valrenia.core.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.GenericInviteUser;
import com.valrenia.core.utils.Logg;

public class InviteUsersViewBuilder {

    /**
     * Returns the inflated view rather than the holder; callers read the ViewHolder back from the
     * view's tag.
     */
    public static View createView(Activity activity) {
        View holderView = LayoutInflater.from(activity).inflate(R.layout.invite_user_list_item, null);
        ViewHolder holder = new ViewHolder(holderView, activity);
        holderView.setTag(holder);
        return holderView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView friendsText;
        public TextView userNameText;
        ProfilePictureViewBuilder.ViewHolder profilePicture;
        public View searchLineItem;
        public View headerSeparator;
        public View itemSeparator;
        public CheckBox selectCheckBox;
        public TextView invitedMembersText;
        Activity activity;

        public ViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.cb_contact_select);
            userNameText = (TextView) itemView.findViewById(R.id.user_userName);
            invitedMembersText = (TextView) itemView.findViewById(R.id.tv_invited_members);
            friendsText = (TextView) itemView.findViewById(R.id.tv_your_friends);
            searchLineItem = itemView.findViewById(R.id.user_search_line_item);
            headerSeparator = itemView.findViewById(R.id.header_separator);
            itemSeparator = itemView.findViewById(R.id.item_separator);
            rootView = itemView;
            View profileContainer = itemView.findViewById(R.id.profile);
            profilePicture = new ProfilePictureViewBuilder.ViewHolder(profileContainer, activity);
        }

        public void bind(final GenericInviteUser user, final InviteGeneralActivity.IntentBuilder.CallingActivity callingActivity,
                         final OnContactCheckChangeCallback contactCheckChangedCallBack) {
            Logg.logDebug("INVITEUSERSVIEW", "Inflating invite users data");
            // Cleared before setChecked so that restoring a recycled row's state does not report a
            // change for the previous user.
            selectCheckBox.setOnCheckedChangeListener(null);
            selectCheckBox.setChecked(user.isInvited);

            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    String jsonObject = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"CallingActivity\":\"" + (callingActivity != null ? callingActivity.name() : "") + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.InviteGeneral.selectUser, "params", jsonObject);
                    // The model is updated before the callback runs, so the callback already sees
                    // isInvited equal to b.
                    user.isInvited = b;
                    contactCheckChangedCallBack.onContactCheckChanged(user, b);
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Header rows carry an inviteCode and ignore taps.
                    if (user.inviteCode != null) return;
                    String jsonObject = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"CallingActivity\":\"" + (callingActivity != null ? callingActivity.name() : "") + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.InviteGeneral.selectUser, "params", jsonObject);
                    // Flips the checkbox through setChecked, which fires the checked-change
                    // listener. A tap therefore logs the select event twice and updates isInvited
                    // once.
                    if (!selectCheckBox.isChecked())
                        selectCheckBox.setChecked(true);
                    else
                        selectCheckBox.setChecked(false);
                }
            });


            // Plain user row. The headers are hidden, and the checked state is restored from
            // isInvited.
            if (user.inviteCode == null) {
                invitedMembersText.setVisibility(View.GONE);
                friendsText.setVisibility(View.GONE);
                searchLineItem.setVisibility(View.VISIBLE);

                // The email is the only identity text shown on a user row.
                userNameText.setText(user.email);
                profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
                // The avatar is given the phone, the email and the selected flag.
                profilePicture.bind(user.phone, user.email, user.selected, null);
                headerSeparator.setVisibility(View.GONE);
                itemSeparator.setVisibility(View.VISIBLE);
                // This is the same value set before the listener was attached, so no change event
                // fires.
                if (user.isInvited) selectCheckBox.setChecked(true);
                else selectCheckBox.setChecked(false);

            } else if (user.othersInvitedLabel.equalsIgnoreCase(user.inviteCode)) {
                // Header for the others-invited section: the header separator and
                // invitedMembersText show, and the user line is hidden. The checkbox keeps the
                // isInvited state set earlier in bind.
                headerSeparator.setVisibility(View.VISIBLE);
                itemSeparator.setVisibility(View.GONE);
                searchLineItem.setVisibility(View.GONE);
                friendsText.setVisibility(View.GONE);
                invitedMembersText.setVisibility(View.VISIBLE);
            } else if (user.friendsLabel.equalsIgnoreCase(user.inviteCode)) {
                headerSeparator.setVisibility(View.VISIBLE);
                itemSeparator.setVisibility(View.GONE);
                searchLineItem.setVisibility(View.GONE);
                friendsText.setVisibility(View.VISIBLE);
                invitedMembersText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Receives the user whose isInvited has just been set, and the new checked state.
     */
    public interface OnContactCheckChangeCallback {
        void onContactCheckChanged(GenericInviteUser genericInviteUser, Boolean isChecked);
    }
}
