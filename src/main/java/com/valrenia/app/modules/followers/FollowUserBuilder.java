/*
 * Builds and binds the rows of a follower list, where each row shows a user's picture and name and
 * an optional follow button. newView inflates the row and stores a ViewHolder as its tag, and
 * PersonFollowerAdapter reads that tag back. bind decides whether the follow button shows and
 * routes every tap on the row to the user's profile. Pressing follow updates the row at once,
 * broadcasts the new status to other screens, and then sends a PUT request whose result is
 * ignored.
 */
package com.valrenia.app.modules.followers;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Router;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import org.json.JSONObject;

public class FollowUserBuilder {

    /**
     * Inflates with a null parent and stores the holder as the view's tag; callers get the holder
     * back through getTag().
     */
    public static View newView(Activity activity) {
        View convertView = LayoutInflater.from(activity).inflate(R.layout.liker_list_item,null);
        convertView.setTag(new ViewHolder(convertView, activity));
        return convertView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView friendName;
        View followTopRightButton,followButton;
        View rootView;
        ProfilePictureViewBuilder.ViewHolder pictureHolder;
        Activity activity;

        public ViewHolder(View convertView, Activity activity) {
            super(convertView);
            this.activity = activity;
            friendName = (TextView) convertView.findViewById(R.id.friend_name);
            followTopRightButton = convertView.findViewById(R.id.top_right_follow_button);
            followButton = convertView.findViewById(R.id.btn_follow);
            rootView = convertView;

            View profileView = convertView.findViewById(R.id.profile);
            pictureHolder = new ProfilePictureViewBuilder.ViewHolder(profileView,this.activity);
        }

        /**
         * The size category is set before bind so the picture renders at the small size, and a tap
         * on the picture opens the same profile as the name and row.
         */
        public void bindPicture(final DictionaryUser user) {
            pictureHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_50);
            pictureHolder.bind(user.profilePic, user.name, user.isMale, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(user.userId);
                }
            });
        }

        /**
         * Called by the adapter for each position and again by follow after isFollowing changes,
         * so it must rebuild every listener and visibility from the user's current state.
         */
        public void bind(final DictionaryUser user) {

            //friendProfilePic
            bindPicture(user);

            //friendName
            friendName.setText(user.name);

            //followButton
            if(isCurrentUser(user.userId) || user.isFollowing || user.isMale != MainApplication.getInstance().data.userMain.isMale) {
                // Hidden for the signed-in user, for anyone already followed, and for a user whose
                // isMale differs from the signed-in user's; for example, a male viewer sees no
                // button on female rows.
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }


            //followButton listener
            followButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View rootView) {
                    // The button is hidden before follow runs, so a second tap cannot send a
                    // second request; if follow then stops because there is no connection, the
                    // button stays hidden until the row is bound again.
                    followButton.setVisibility(View.GONE);
                    follow(user);
                }
            });

            //friendName listener
            friendName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(user.userId);
                }
            });

            //root listener
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(user.userId);
                }
            });
        }

        /**
         * profileId must be non-null, since equals is called on it.
         */
        private boolean isCurrentUser(String profileId) {
            return profileId.equals(MainApplication.getInstance().data.userMain.getUserId());
        }

        private void openProfile(String userId) {
            // Returns early after the connectivity dialog when offline; otherwise it resolves a
            // USER_PROFILE deeplink and starts it as a new task.
            if(!DialogUtils.checkInternetDialog(activity)) return;
            Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, userId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

        private void follow(final DictionaryUser user) {
            if(!DialogUtils.checkInternetDialog(activity)) return;
            // The local change comes first: isFollowing is set and the row is rebound, which hides
            // the button, before any request is sent.
            user.isFollowing = true;
            bind(user);
            Intent intent = new Intent(LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
            // These extra keys must match the ones MyFollowersActivity's receiver reads, so every
            // list holding this user updates its copy.
            intent.putExtra("profileId",user.userId);
            intent.putExtra("isFollowing",true);
            LocalBroadcastHandler.send(intent);
            JSONObject jsonObject = new JSONObject();
            // A PUT with an empty JSON body; both listeners do nothing, so the local following
            // state stays as set whatever the server answers.
            MainApplication.getInstance().sendRequest(Request.Method.PUT, Router.User
                            .followUser(MainApplication.getInstance().data.userMain.getUserId(), user.userId),
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    },
                    "Could not unfollow!");

        }
    }

}
