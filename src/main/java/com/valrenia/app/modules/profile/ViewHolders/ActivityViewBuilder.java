/*
 * Builds one row of the profile's activity list: a titled entry that opens UserActivityList for a
 * given activity type. createView inflates the row and keeps a ViewHolder in its tag. bind chooses
 * the title from the type and from whether the profile is the user's own, then sets a click
 * listener that logs an event and starts the activity.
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
import com.valrenia.app.modules.profile.UserActivityList;
import com.valrenia.app.modules.profile.UserProfileFragmentAdapter;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;

public class ActivityViewBuilder{

    /**
     * The row is inflated without a parent, so the full-width, wrap-height params are set
     * explicitly. The holder is later retrieved through getTag().
     */
    public static View createView(Activity activity)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_userprofile_activity, null);
        view.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(new ViewHolder(view, activity));
        return view;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public String logTag = "RewardsViewBuilder";
        Activity activity;
        @BindView(R.id.tv_title) TextView tvTitle;
        public ViewHolder(View itemView,Activity activity) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this, itemView);
        }

        public void bind(final UserProfileFragmentAdapter.Type type, final ParentProfileData profileData){
            // The title starts empty, so a type with no case here writes a blank title instead of
            // leaving the text from a previous bind.
            String title = "";
             switch (type){
                     case ASKEDTHREADSACTIVITY:
                         // Rows on the user's own profile get a "My" prefix. For example,
                         // ASKEDTHREADSACTIVITY shows "My Questions" on one's own profile and
                         // "Questions" on another's. The top-answer and saved rows use the same
                         // title either way.
                         title = profileData.isOwnProfile() ? "My Questions" : "Questions";
                         break;
                     case ANSWEREDTHREADSACTIVITY:
                         title = profileData.isOwnProfile() ? "My Answers" : "Answers";
                         break;
                     case TOPANSWERSACTIVITY:
                         title = "Top Answers";
                         break;
                     case POSTACTIVITY:
                         title = profileData.isOwnProfile() ? "My Posts" : "Posts";
                         break;
                     case SAVEDPOSTACTIVITY:
                         title = "Saved Posts";
                         break;
                     case SAVEDDRAFTSACTIVITY:
                         title = "Saved Answer Drafts";
                         break;
                     case SAVEDTHREADSACTIVITY:
                         title = "Saved Questions";
                         break;
                     case SAVEDANSWERSACTIVITY:
                         title = "Saved Answers";
                         break;

             }

             tvTitle.setText(title);
            // Replaces any earlier listener, so a reused row always opens the type and profile
            // from its latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.EventTags.Profile.userActivity, "activityType", type.toString());
                    // The type's toString() serves both as the analytics value and as the value
                    // passed to setActivityType, so renaming an enum constant changes both.
                    Intent intent = new UserActivityList.IntentBuilder().setActivityType(type.toString())
                                .setProfile(profileData)
                                .createIntent(activity);
                        // With CLEAR_TOP, if UserActivityList is already in the task, the
                        // activities above it are finished before it is shown.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                }
            });
        }


    }
}
