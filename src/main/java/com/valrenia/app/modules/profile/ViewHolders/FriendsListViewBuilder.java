/*
 * Shows a profile's friends as a count, a grid of friends, and a button that leads to
 * FriendsActivity. bindProfile stores the data, builds a new grid adapter, updates the count and
 * the grid's visibility, and wires the see-all button and the count area. The friend count,
 * checked against a threshold of 6 together with whether the profile is the user's own, decides
 * both the button text and the FriendsActivity tab it opens.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.friends.FriendsActivity;
import com.valrenia.app.modules.friends.FriendsGridViewAdapter;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.SingleClickListener;
import com.valrenia.core.views.SpannedGridView;

public class FriendsListViewBuilder {
    public static View createView(Activity activity)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_userprofile_friendsview, null);
        view.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(new ViewHolder(view, activity));
        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements UserProfileBaseViewHolder {



        @BindView(R.id.f_count_tv)
        TextView f_count_tv;
        @BindView(R.id.see_all)
        TextView see_all;

        @BindView(R.id.grid_friends_title)
        TextView friendsTitle;
        /**
         * Recreated on every bindProfile from profileData.getFriends(), so the grid always
         * reflects the friends list from the latest bind.
         */
        FriendsGridViewAdapter gridAdapter;

        @BindView(R.id.grid_layout)
        View grid_layout;

        @BindView(R.id.friends_count_layout)
        View friends_count_layout;


        @BindView(R.id.grid_friends)
        SpannedGridView grid_friends;

        public View rootView;
        /**
         * The click listeners read this field when clicked, so they always act on the most
         * recently bound profile.
         */
        ParentProfileData profileData;
        Activity activity;
        public ViewHolder(View itemView,Activity activity)
        {
            super(itemView);
            this.activity = activity;
            this.rootView = itemView;
            ButterKnife.bind(this, rootView);
        }

        @Override
        public void bindProfile(ParentProfileData profileData) {
            Logg.logDebug("FriendsListViewBuilder", "inflateData " + profileData.friends.size());
            this.profileData = profileData;
            // The adapter is built first, so updateFriendsCount finds it non-null and refreshes
            // it.
            initGridAdapter();
            updateFriendsCount();
            setupSeeAllButton();
        }

        private void updateFriendsCount(){

            setupSeeAllButton();
            // The number shown comes from totalFriendCount, independent of how many friends the
            // grid lists.
            f_count_tv.setText("" + profileData.totalFriendCount);

            // A count of exactly zero hides the grid container, and any other value shows it.
            if(profileData.totalFriendCount != 0 ) {
                grid_layout.setVisibility(View.VISIBLE);
                grid_friends.setVisibility(View.VISIBLE);
                if (gridAdapter != null)
                    gridAdapter.notifyDataSetChanged();
            }
            else{
                grid_layout.setVisibility(View.GONE);
            }
            // The title is set from the owner's name only when shouldShowActions() is true.
            // Otherwise the view keeps whatever text it already has.
            if(profileData.shouldShowActions()) {
                friendsTitle.setText(profileData.publicUser.name + "'s friends");
            }
        }

        private void initGridAdapter()
        {
            gridAdapter = new FriendsGridViewAdapter(activity,profileData.getFriends());
            grid_friends.setAdapter(gridAdapter);

        }

        private void setupSeeAllButton()
        {
            // There are three cases. On the user's own profile with at most 6 friends the button
            // reads "Show suggestions". With more than 6 friends it reads "Show all friends". On
            // another user's profile with at most 6 friends the button is hidden. For example, 4
            // friends on one's own profile gives "Show suggestions", while 4 on someone else's
            // hides the button.
            if(profileData.totalFriendCount <=6  && profileData.isOwnProfile())
                see_all.setText("Show suggestions");
            else if( profileData.totalFriendCount > 6) {
                see_all.setText("Show all friends");
            }
            else
            {
                see_all.setVisibility(View.GONE);
            }
            see_all.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {

                    // When DialogUtils.checkInternetDialog returns false, nothing is logged or
                    // opened.
                    if(!DialogUtils.checkInternetDialog(activity))
                        return;

                    FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.MyProfile.seeAllClicked, "", "");
                    FriendsActivity.FriendsTabType tab = FriendsActivity.FriendsTabType.FRIENDS;
                    // Repeats the condition used for the button text, so the tab that opens
                    // matches the label: suggestions on one's own profile with 6 or fewer friends,
                    // and the friends tab otherwise.
                    if (profileData.totalFriendCount <= 6 && profileData.isOwnProfile())
                        tab = FriendsActivity.FriendsTabType.SUGGESTIONS;

                    Intent intent = (new FriendsActivity.IntentBuilder()).setProfileId(profileData.publicUser.userId)
                            .setDefaultTab(tab).build(activity);
                    activity.startActivity(intent);
                }
            });

            // Tapping the count area opens FriendsActivity for the same user without setting a
            // default tab.
            friends_count_layout.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if(!DialogUtils.checkInternetDialog(activity))
                        return;

                    Intent intent = (new FriendsActivity.IntentBuilder()).setProfileId(profileData.publicUser.userId)
                            .build(activity);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
