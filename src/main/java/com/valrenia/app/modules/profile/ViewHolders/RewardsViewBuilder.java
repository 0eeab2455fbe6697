/*
 * Inflates the profile rewards card, stores its ViewHolder as the view's tag, and fills the card
 * from profile data. createView must run before bindProfile, because the holder is reachable only
 * through the tag and its fields are bound in its constructor. bindProfile wires the know-more
 * button to open the badges and levels screen with the levels tab first, and sets the level line
 * to the next level to reach.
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
import com.valrenia.core.activities.gamification.BadgesLevelsActivity;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.utils.FeatureId;

public class RewardsViewBuilder {

    /**
     * Inflating with a null parent applies no layout params from a container; callers recover the
     * holder later with getTag.
     */
    public static View createView(Activity activity) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_userprofile_rewardsview, null);
        ViewHolder holder = new ViewHolder(itemView, activity);
        itemView.setTag(holder);
        return itemView;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements UserProfileBaseViewHolder {

        public String logTag = "RewardsViewBuilder";
        Activity activity;
        @BindView(R.id.tv_level)
        TextView tvLevel;

        @BindView(R.id.tv_rewardAction1)
        TextView tv_RewardAction1;

        @BindView(R.id.tv_rewardAction2)
        TextView tv_RewardAction2;

        @BindView(R.id.tv_rewardAction3)
        TextView tv_RewardAction3;

        @BindView(R.id.btn_knowMore)
        TextView btnKnowMore;

        public ViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            // Must come after the activity is stored; it fills the @BindView fields through the
            // matching _ViewBinding class.
            ButterKnife.bind(this, itemView);


        }

        @Override
        public void bindProfile(ParentProfileData profile) {


            // setOnClickListener replaces any earlier listener, so rebinding the same holder does
            // not stack click handlers.
            btnKnowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryObject.logEvent(FlurryObject.App.NewUserProfile.rewardsKnowMore);
                    // The intent is built against the holder's stored activity, and that same
                    // activity starts it.
                    Intent intent = new BadgesLevelsActivity.IntentBuilder().setTabOrder(
                            BadgesLevelsActivity.GamificationTabOrder.ORDER_LEVELS_FIRST)
                            .setFeature(FeatureId.PROFILE)
                            .build(ViewHolder.this.activity);

                    RewardsViewBuilder.ViewHolder.this.activity.startActivity(intent);
                }
            });

            // Example: level "3" gives "Reach level 4 to get"; a null levelObject, an empty level
            // or non-numeric text such as "abc" keeps this level 1 default.
            String rewardString = "Reach level 1 to get";
            if (profile.levelObject != null && !TextUtils.isEmpty(profile.levelObject.level)) {
                int currentLevel = -1;
                try {
                    currentLevel = Integer.parseInt(profile.levelObject.level);
                    rewardString = "Reach level " + (currentLevel + 1) + " to get";
                } catch (Exception ex) {
                    // a non-numeric level keeps the level 1 text
                }
            }

            tvLevel.setText(rewardString);
        }
    }
}
