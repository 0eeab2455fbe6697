/*
 * Builds the mom leaderboard card. createView inflates the card and tags it with a ViewHolder,
 * whose bind sizes the LinearLayout of entries to the leaderboard list and binds one SuperMomView
 * per entry. Each entry view keeps its SuperMomView in its tag, so the ViewHolder finds it by
 * index. A SuperMomView shows one user and has a follow button. The button flips the follow state
 * locally, broadcasts the change and sends a PUT or DELETE. If that request fails, the local flip
 * is undone.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.SuperMomTipsActivity;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.forum.Model.MomLeaderboardCard;
import com.valrenia.core.modules.mom_leaderboard.Model.MomLeaderBoardObj;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomLeaderBoardViewBuilder {

    static int layoutRes = R.layout.forum_card_mom_leaderboard;
    public static View createView(Activity activity) {
        // The card is inflated with a null parent, so layout params are set by hand below. The
        // ViewHolder goes in the tag for the caller to fetch.
        View itemView = activity.getLayoutInflater().inflate(layoutRes,null);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        itemView.setTag(new ViewHolder(itemView,activity));
        return itemView;
    }

    /**
     * One entry of the leaderboard row, holding its views and a flag that blocks a second follow
     * request while one is in flight.
     */
    static class SuperMomView{

        /**
         * toggleFollow sets this before sending and both response callbacks clear it; while it is
         * true, further taps on the button do nothing.
         */
        boolean requestPending=false;
        @BindView(R.id.profilePic)
        View profilePic;
        @BindView(R.id.tv_name)
        TextView name;
        @BindView(R.id.tv_desc) TextView tvDesc;
        @BindView(R.id.btn_follow) View btnFollow;
        @BindView(R.id.tv_follow) TextView tvFollow;
        @BindView(R.id.tv_followersCount) TextView followersCount;
        View itemView;
        Activity activity;

        /**
         * The tag holds the SuperMomView, and ViewHolder.bind relies on it to reach the entry by
         * position.
         */
        public static View createView(Activity activity){
            View itemView = activity.getLayoutInflater().inflate(R.layout.item_super_mom,null);
            itemView.setTag(new SuperMomView(itemView, activity));
            return itemView;
        }

        SuperMomView(View itemView, Activity activity) {
            this.itemView = itemView;
            this.activity = activity;
            ButterKnife.bind(this, this.itemView);
        }

        void bind(final MomLeaderBoardObj obj,boolean isFirst,boolean isLast){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Spacing depends on position: the first entry gets 16dp on the left and the others
            // 8dp, and the last also gets 16dp on the right. A single entry therefore gets 16dp on
            // both sides.
            if(isFirst) {
                layoutParams.leftMargin = (int) ScreenUtils.dpToPx(16, activity);
            }
            else {
                layoutParams.leftMargin = (int) ScreenUtils.dpToPx(8, activity);
            }
            if(isLast) {
                layoutParams.rightMargin = (int) ScreenUtils.dpToPx(16, activity);
            }
            itemView.setLayoutParams(layoutParams);
            DictionaryUser user = obj.getUser();
            // An entry without a user is hidden rather than removed, so child i still matches
            // leaderboard entry i.
            if(user == null)
                itemView.setVisibility(View.GONE);
            else {
                itemView.setVisibility(View.VISIBLE);
                name.setText(user.name);
                // The signed-in user's own entry gets a grey button, and toggleFollow returns
                // early for that user, so tapping it does nothing.
                if(obj.getUser().userId.equals(MainApplication.getInstance().data.userMain.getUserId()))
                {
                    btnFollow.setBackgroundResource(R.drawable.rectangle_btn_grey);
                }
                else
                btnFollow.setBackgroundResource(R.drawable.rectangle_btn_green);
                tvDesc.setText(obj.getLikeCount() +" Answer Likes");
                updateFollowState(obj.getUser());
                // Listeners are set again on every bind, so a reused entry view acts on the latest
                // obj.
                btnFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFollow(obj.getUser());
                    }
                });

                ProfilePictureViewBuilder.ViewHolder viewHolder = new ProfilePictureViewBuilder.ViewHolder(profilePic,activity);
                viewHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.medium_65);
                viewHolder.bind(user.profilePic,user.name,user.isMale,null);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfile(obj.getUser().userId);
                    }
                });

            }
        }

        /**
         * Writes the label and count from the user object; toggleFollow and its error handler call
         * this after changing those fields so the text follows the model.
         */
        void updateFollowState(DictionaryUser user){
            if(user.isFollowing)
                tvFollow.setText("Following");
            else
                tvFollow.setText("Follow");
            followersCount.setText(user.followersCount+"");
        }

        private void toggleFollow(final DictionaryUser user){
            // Three guards run before any state changes: the user's own entry, a request already
            // in flight, and checkInternetDialog returning false.
            if(user.userId.equals(MainApplication.getInstance().data.userMain.getUserId()))return;
            if(requestPending)return;
            if(!DialogUtils.checkInternetDialog(activity)) return;
            String url;
            int method;
            requestPending = true;
            // Both branches build the same URL. The HTTP method carries the direction, DELETE to
            // unfollow and PUT to follow. The FOLLOW_STATUS_UPDATED broadcast sends the new state
            // before the server replies.
            if(user.isFollowing){
                // Unfollow the user.
                url = Router.User.followUser(MainApplication.getInstance().data.userMain.getUserId(), user.userId);
                Intent intent = new Intent(LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
                intent.putExtra("profileId", user.userId);
                intent.putExtra("isFollowing", false);
                LocalBroadcastHandler.send(intent);
                method = Request.Method.DELETE;
            }else{
                UserSessionHandler.getInstance().recordUserAction(UserAction.PAGES_FOLLOW, true);
                url = Router.User.followUser(MainApplication.getInstance().data.userMain.getUserId(), user.userId);
                Intent intent = new Intent(LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
                intent.putExtra("profileId", user.userId);
                intent.putExtra("isFollowing", true);
                LocalBroadcastHandler.send(intent);
                method = Request.Method.PUT;
            }
            // This is an optimistic update: the count moves before the flag flips. For example,
            // not following with 10 followers becomes following with 11, and the label refreshes
            // at once.
            if(user.isFollowing) user.followersCount--;
            else user.followersCount++;
            user.isFollowing = !user.isFollowing;
            updateFollowState(user);
            MainApplication.getInstance().sendRequest(method, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // On success isFollowing already holds the new state, so that is the value the
                    // analytics event logs.
                    requestPending =false;
                    Map<String,Object> flurryParams = new HashMap<>();
                    flurryParams.put("isFollowing",user.isFollowing);
                    flurryParams.put("userId",user.userId);
                    flurryParams.put("callingFeature","MomLeaderBoard");
                    FlurryObject.logEventMap(FlurryObject.EventTags.Profile.userFollow,flurryParams );
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reverses the optimistic step. The flag still holds the new state, so
                    // following with 11 goes back to not following with 10, and the button
                    // unlocks.
                    if(user.isFollowing) user.followersCount--;
                    else user.followersCount++;
                    user.isFollowing = !user.isFollowing;
                    requestPending=false;
                    updateFollowState(user);
                }
            }, "Could not unfollow!");
        }

        /**
         * Resolves a deep link from a ContentNode of USER_PROFILE, the userId and
         * WEEKLY_LEADERBORD, and starts it in a new task. Nothing opens while offline.
         */
        private void openProfile(String userId){
            if(!DialogUtils.checkInternetDialog(activity))return;
            Intent i = MainApplication.getMainController()
                    .getDeeplinkController()
                    .resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, userId, FeatureId.WEEKLY_LEADERBORD));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        }

    }
    public static class ViewHolder extends RecyclerView.ViewHolder{

        Activity activity;

        @BindView(R.id.tv_header) TextView header;
        @BindView(R.id.tv_subheader) TextView subHeader;
        @BindView(R.id.ll_momsView) LinearLayout llMomsView;
        @BindView(R.id.view_tip)
        View viewTip;

        ViewHolder(View itemView,Activity activity) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this,itemView);
        }


        /**
         * Reuses existing entry views: children beyond the list size are removed, missing ones are
         * created, and then every child is rebound by position.
         */
        public void bind(final MomLeaderboardCard card) {
            // The header opens the card's link (the super moms).
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkAnalyzer.openUrl(activity, card.deeplinkUrl);
                }
            });
            int childCount = llMomsView.getChildCount();

            // For example, 5 children and 3 entries removes 2 views starting at index 3, while 2
            // children and 3 entries adds one. Either way exactly 3 remain.
            if(card.leaderboard.size()<childCount){
                llMomsView.removeViews(card.leaderboard.size(),childCount - card.leaderboard.size());
            }

            while (childCount < card.leaderboard.size()) {
                View childView = SuperMomView.createView(activity);
                llMomsView.addView(childView);
                childCount++;
            }

            // isFirst and isLast drive the entry margins; with a single entry both are true.
            for (int i = 0; i < card.leaderboard.size(); i++) {
                MomLeaderBoardObj obj = card.leaderboard.get(i);
                SuperMomView momView = (SuperMomView) llMomsView.getChildAt(i).getTag();
                momView.bind(obj,i==0,i==card.leaderboard.size()-1);
            }

            viewTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,SuperMomTipsActivity.class);
                    activity.startActivity(intent);
                    FlurryObject.logEventWithValue(FlurryObject.EventTags.helperTips,"Feature","MomLeaderBoard");
                }
            });
        }
    }

}
