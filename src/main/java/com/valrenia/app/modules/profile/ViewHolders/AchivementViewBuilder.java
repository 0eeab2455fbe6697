/*
 * Builds the achievements row of a profile list, showing the user's level, answer-view count and
 * helpful-answer count. createView inflates the layout, wraps it in a ViewHolder and tags the view
 * with it. bindProfile sets the background and the three numbers, then branches: on one's own
 * profile setupLevelClick makes the level area open the badges and levels screen. Both branches
 * end in the empty bindExtras.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.core.activities.gamification.BadgesLevelsActivity;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

public class AchivementViewBuilder {
    public static  View createView(Activity activity) {
        View achievementView = LayoutInflater.from(activity).inflate(R.layout.item_userprofile_achivement,null);
        // Layout params are set because inflating with a null parent leaves them unset: full
        // width, height wrapping its content.
        achievementView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(achievementView,activity);
        achievementView.setTag(holder);
        return achievementView;
    }

    public static class ViewHolder  extends  RecyclerView.ViewHolder implements UserProfileBaseViewHolder{
        @BindView(R.id.tv_level) TextView level;
        @BindView(R.id.tv_answers) TextView tvAnswersViews;
        @BindView(R.id.view_answers) View viewAnswersView;
        @BindView(R.id.view_helpfulAnswers) View viewHelpfulAnswers;
        @BindView(R.id.tv_helpfulAnswers) TextView tvHelpfulAnswers;
        @BindView(R.id.view_level) View viewLevel;

        Activity activity;

        public ViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void bindProfile(ParentProfileData data) {
            // Both branches set the background, so a rebound row never keeps the header colour
            // from an earlier own-profile bind.
            if(data.isOwnProfile()){
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.profile_header));
            }else {
                itemView.setBackground(null);
            }

            // Appending "" turns the count into text. Passing a bare int to setText would be read
            // as a string resource id; a count of 12 shows as "12".
            tvAnswersViews.setText(data.answersViewCount+"");
            tvHelpfulAnswers.setText(data.helpfulAnswersCount+"");
            // With no level object the level reads "0" instead of failing.
            if(data.levelObject!=null){
                level.setText(""+data.levelObject.level);
            }else{
                level.setText("0");
            }

            // Only one's own profile gets the level click listener. Both paths reach bindExtras
            // exactly once per bind, directly or through setupLevelClick.
            if(data.isOwnProfile()) {
                setupLevelClick(data);
            }else{
                bindExtras(data);
            }
        }

        public void setupLevelClick(ParentProfileData data){
            viewLevel.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Logs the click, then opens the badges screen with the levels tab first and
                    // PROFILE as the calling feature.
                    FlurryObject.logEvent(FlurryObject.App.NewUserProfile.activityLevelClick);
                    Intent badgesIntent = new BadgesLevelsActivity.IntentBuilder()
                            .setTabOrder(BadgesLevelsActivity.GamificationTabOrder.ORDER_LEVELS_FIRST)
                            .setFeature(FeatureId.PROFILE)
                            .build(activity);
                    activity.startActivity(badgesIntent);
                }
            });
            bindExtras(data);
        }

        /**
         * Does nothing here; it is a package-private hook that runs at the end of every bind.
         */
        void bindExtras(ParentProfileData data){}
    }
}
