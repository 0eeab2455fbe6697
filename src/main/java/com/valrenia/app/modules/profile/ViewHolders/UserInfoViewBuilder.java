/*
 * Inflates the user info card of a profile and fills it from ParentProfileData with birthday,
 * location, follower count, post likes and a super mom count. createView builds the ViewHolder,
 * which binds its fields and is stored as the view's tag; bindProfile is then called with each
 * profile. On the owner's profile, an empty birthday or location row becomes a prompt that opens
 * the update screen, and on another user's profile that row is hidden. The update row shows only
 * for the owner, and only once at least one of those two values is filled. Tapping the follower
 * row opens the followers list for that profile's user id.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.followers.MyFollowersActivity;
import com.valrenia.app.modules.profile.UserInfoUpdateActivity;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;

import java.text.SimpleDateFormat;

public class UserInfoViewBuilder {

    /**
     * The tag lets a caller get the holder back from the returned view in order to call
     * bindProfile.
     */
    public static View createView(Activity activity) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_userprofile_info, null);
        UserInfoViewBuilder.ViewHolder holder = new UserInfoViewBuilder.ViewHolder(itemView, activity);
        itemView.setTag(holder);

        return itemView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements UserProfileBaseViewHolder {

        @BindView(R.id.tv_dob)
        TextView tvDob;

        @BindView(R.id.tv_followers)
        TextView tvFollowers;

        @BindView(R.id.tv_address)
        TextView tvAddress;

        @BindView(R.id.tv_dom)
        TextView tvDom;

        @BindView(R.id.tv_momloves)
        TextView tvMomloves;


        @BindView(R.id.view_followers)
        View viewFollowers;

        @BindView(R.id.view_dob)
        View viewDob;

        @BindView(R.id.view_address)
        View viewAddress;

        @BindView(R.id.view_dom)
        View viewDom;

        @BindView(R.id.view_momloves)
        View viewMomloves;

        @BindView(R.id.view_update)
        View viewUpdate;

        @BindView(R.id.btn_update)
        View btnUpdate;

        @BindView(R.id.view1)
        View view1;

        @BindView(R.id.view2)
        View view2;

        public String logTag = "UserInfoViewBuilder";
        /**
         * Used for colors and for starting activities, so it must be non-null before bindProfile
         * or any click runs.
         */
        Activity activity;

        @BindView(R.id.view_supermom)
        View view_supermom;

        @BindView(R.id.tv_supermoms)
        TextView tv_supermoms;

        public ViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindProfile(ParentProfileData profile) {
            // The pattern prints day, short month name and four-digit year, using the device's
            // default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
            // Visibility is reset first because a holder may be rebound to another profile and
            // must not keep a row that was GONE for the previous one.
            viewDob.setVisibility(View.VISIBLE);

            // Counts how many of birthday and address are set, from 0 to 2; the update row below
            // depends on it.
            int filledValuesCount = 0;

            // Both rows start unclickable; setting a listener below makes a row clickable again,
            // so only the owner's prompt rows respond to taps.
            viewDob.setClickable(false);
            viewAddress.setClickable(false);

            // publicUser is dereferenced without a check, so profile.publicUser must not be null
            // here or in the lines below.
            if (profile.publicUser.dob == null) {

                if (!profile.isOwnProfile()) {
                    viewDob.setVisibility(View.GONE);
                } else {
                    tvDob.setText("Add your birthday");
                    tvDob.setTextColor(activity.getResources().getColor(R.color.empty_acion_text));

                    viewDob.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUpdateProfile();
                        }
                    });
                }
            } else {
                tvDob.setText(sdf.format(profile.publicUser.dob));
                tvDob.setTextColor(activity.getResources().getColor(R.color.forum_darker_text_color));
                filledValuesCount += 1;
            }

            viewAddress.setVisibility(View.VISIBLE);

            // TextUtils.isEmpty treats both null and "" as a missing address.
            if (TextUtils.isEmpty(profile.publicUser.address)) {

                if (!profile.isOwnProfile()) {
                    viewAddress.setVisibility(View.GONE);
                } else {
                    tvAddress.setText("Add your location");
                    tvAddress.setTextColor(activity.getResources().getColor(R.color.empty_acion_text));

                    viewAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FlurryObject.logEvent(FlurryObject.App.NewUserProfile.addYourLocation);
                            openUpdateProfile();
                        }
                    });
                }
            } else {
                tvAddress.setText(profile.publicUser.address);
                tvAddress.setTextColor(activity.getResources().getColor(R.color.forum_darker_text_color));
                filledValuesCount += 1;
            }


            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.NewUserProfile.updateInfo);
                    openUpdateProfile();
                }
            });


            // Example: an owner with a birthday set and no address gives a count of 1, so the row
            // shows; an owner with neither gives 0 and the row is hidden. Another user's profile
            // always hides it.
            if (!profile.isOwnProfile()) {
                viewUpdate.setVisibility(View.GONE);
            } else {
                if (filledValuesCount == 0) {
                    viewUpdate.setVisibility(View.GONE);
                } else {
                    viewUpdate.setVisibility(View.VISIBLE);
                }
            }

            // The count is concatenated as is, so 12 gives "12 Followers", and 1 also gives the
            // plural "1 Followers".
            tvFollowers.setText(profile.totalFollowerCount + " Followers");
            // The follower count opens the list of those followers (MyFollowersActivity had no launcher).
            final String followersOf = profile.publicUser.userId;
            // The user id is captured at bind time, so a rebind to another profile installs a new
            // listener carrying that profile's id.
            viewFollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, MyFollowersActivity.class).putExtra("profileId", followersOf));
                }
            });
            tvMomloves.setText(profile.heartsCount + " Post Likes");

            // Example: 2 wins gives "2-Time Super Mom"; zero or a negative count hides the row.
            if (profile.publicUser.superMomWinCount > 0) {
                view_supermom.setVisibility(View.VISIBLE);
                tv_supermoms.setText(profile.publicUser.superMomWinCount + "-Time Super Mom");
            } else {
                view_supermom.setVisibility(View.GONE);
            }

        }

        /**
         * Shared by the birthday prompt, the location prompt and the update button. It returns
         * without navigating when DialogUtils.checkInternetDialog returns false.
         */
        void openUpdateProfile() {
            if (!DialogUtils.checkInternetDialog(activity))
                return;

            Logg.logDebug(logTag, "open updateProfile activity");
            Intent intent = new Intent(activity, UserInfoUpdateActivity.class);
            activity.startActivity(intent);
        }
    }
}
