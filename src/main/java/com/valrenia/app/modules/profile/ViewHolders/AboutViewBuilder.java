/*
 * Builds and fills the header row of a user profile list: name, a parent-status line, profile
 * picture, options menu, back button, top bar and a badge. createView inflates the layout, wraps
 * it in a ViewHolder and stores the holder as the view's tag; bindProfile then reads a
 * ParentProfileData and wires each control. The picture click and the first options-dialog item
 * both lead to openProfilePicture, which starts a picture screen with extras describing the user
 * and whether the picture may be edited. The second dialog item reopens the profile screen in
 * public view for the same user.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.profile.UserProfileActivity;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.main.ViewPicture;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.utils.KidUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.List;

public class AboutViewBuilder {
    /**
     * Inflating with a null parent leaves the root without layout params from its parent, so they
     * are set here as a RecyclerView item: full width, height wrapping its content.
     */
    public static  View createView(Activity activity) {
        View aboutView = LayoutInflater.from(activity).inflate(R.layout.item_userprofile_about,null);
        aboutView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ViewHolder holder =  new ViewHolder(aboutView,activity);
        // The holder is kept as the view's tag so whoever holds only the view can get the bound
        // holder back through getTag.
        aboutView.setTag(holder);
        return aboutView;
    }

    public static class ViewHolder  extends  RecyclerView.ViewHolder implements UserProfileBaseViewHolder{
        @BindView(R.id.tv_username) TextView userName;
        @BindView(R.id.tv_parentStatus) TextView parentStatus;
        @BindView(R.id.profilePic_user) View profilePic;
        @BindView(R.id.btn_options) View options;
        @BindView(R.id.btn_userprofile_back) View btnBack;
        @BindView(R.id.topbar_userprofile) View topbar;
        @BindView(R.id.supermom_badge) View supermom_badge;

        /**
         * Replaced on every bindProfile call with a new holder wrapped around the profilePic view.
         */
        ProfilePictureViewBuilder.ViewHolder pictureHolder;
        Activity activity;
        public ViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void bindProfile(final ParentProfileData profileData) {
            userName.setText(profileData.publicUser.name);
            // On one's own profile the kids come from the app-wide kid handler in sorted order; on
            // anyone else's they come from publicUser.kids. isMale is unboxed with booleanValue,
            // so a null isMale throws a NullPointerException here.
            List<Kid> kidsStatus = !profileData.isOwnProfile() ? profileData.publicUser.kids: MainApplication.getInstance().data.kidHandler.getSortedKids();
            String parentStatusString = KidUtils.describeParents(kidsStatus, profileData.publicUser.isMale.booleanValue());
            parentStatus.setText(parentStatusString);

            pictureHolder = new ProfilePictureViewBuilder.ViewHolder(profilePic, activity);
            pictureHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.medium_65);
            // Tapping the picture opens the same full picture screen as the options dialog's first
            // item.
            pictureHolder.bind(profileData.publicUser.profilePic, profileData.publicUser.name, profileData.publicUser.isMale, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfilePicture(profileData);
                }
            });

            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOptionsDialog(profileData);
                }
            });

            // On another user's profile the options button is hidden and the top bar shown; on
            // one's own profile only the top bar is changed, to hidden.
            if(!profileData.isOwnProfile()){
                options.setVisibility(View.GONE);
                topbar.setVisibility(View.VISIBLE);
            }else {
                topbar.setVisibility(View.GONE);
            }

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });

            // The badge shows for a win count of 1 or more; 0 or a negative count hides it. Both
            // branches set visibility, so a rebound row never keeps the previous profile's badge
            // state.
            if(profileData.publicUser.superMomWinCount>0){
                supermom_badge.setVisibility(View.VISIBLE);
            }else{
                supermom_badge.setVisibility(View.GONE);
            }
        }

        void showOptionsDialog(final ParentProfileData profileData){
            // The dialog is positioned from the centre point of the options button's on-screen
            // rectangle, which is read before the dialog is built.
            Rect locationOnScreen = DialogUtils.getScreenRect(options);
            ListDialog dialog = new ListDialog(activity);
            dialog.addItem("Change profile picture", new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    openProfilePicture(profileData);
                }
            });
            dialog.addItem("How others see your profile", new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Opens the profile screen for this same user id in public view mode.
                    UserProfileActivity.IntentBuilder builder = new UserProfileActivity.IntentBuilder();
                    builder.setProfileId(profileData.getUserId());
                    builder.setPublicView();
                    activity.startActivity(builder.build(activity));
                }
            });
            dialog.setGravity(Gravity.TOP | Gravity.LEFT).setPosition(locationOnScreen.centerX(), locationOnScreen.centerY());
            dialog.show();
        }

        private void openProfilePicture(ParentProfileData profileData) {
            Intent profileintent = new Intent(activity,ViewPicture.class);
            // The "BitmapImage" extra carries an image URL for the s500 size, not a bitmap.
            // PARAM_ISEDITABLE is true only on one's own profile.
            profileintent.putExtra("BitmapImage", ImageController.getImageUrl(profileData.publicUser.profilePic, ImageController.Size.s500));
            profileintent.putExtra("PARAM_ISEDITABLE",profileData.isOwnProfile());
            profileintent.putExtra("PARAM_ISPROFILE",true);
            profileintent.putExtra("PARAM_ISUSERPICTURE",true);
            profileintent.putExtra("PARAM_USERNAME",profileData.publicUser.name);
            profileintent.putExtra("PARAM_USERGENDER",profileData.publicUser.isMale);
            activity.startActivity(profileintent);
        }
    }
}
