/*
 * Builds the profile row that invites a spouse. createView inflates the layout at full width and
 * stores a ViewHolder as the view's tag, so a caller can fetch the holder and call bindProfile.
 * bindProfile wires the button to open an InviteSpouseDialog on the activity passed in.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.profile.InviteSpouseDialog;
import com.valrenia.core.modules.profile.Model.ParentProfileData;

public class InviteSpouseViewBuilder {

    public static class ViewHolder extends RecyclerView.ViewHolder implements UserProfileBaseViewHolder {

        @BindView(R.id.btn_invite)
        View btnInvite;

        /**
         * Activity used to build the dialog; the holder keeps it for its whole lifetime.
         */
        Activity activity;

        ViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            // ButterKnife.bind fills btnInvite from itemView, and it must run before bindProfile
            // touches the button.
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void bindProfile(ParentProfileData profileData) {
            // Each bind replaces the previous listener, so rebinding never stacks several dialog
            // openers on the button.
            btnInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new InviteSpouseDialog(activity).show();;
                }
            });
        }
    }

    public static View createView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_userprofile_invitespouse, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);

        v.setTag( new ViewHolder(v, activity));

        return v;
    }
}
