/*
 * Shows one row of the weekly leaderboard: rank, raw like count, name, a small profile picture and
 * a best-answer icon. When the entry's user id equals the logged-in user's id, the row gets a
 * coloured background, white text, a white icon and the name "You". Both branches set every styled
 * property, because RecyclerView reuses holders and a row that showed the current user must be
 * reset for another entry. Tapping the row opens the user's profile.
 */
package com.valrenia.core.modules.mom_leaderboard.Views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorratec.android.mediapicker.Utils.SingleClickListener;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.modules.mom_leaderboard.Model.MomLeaderBoardObj;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.ProfilePictureViewBuilder;

public class WeeklyLeaderboardItemView extends RecyclerView.ViewHolder{

    View rootView;
    Activity activity;
    ProfilePictureViewBuilder.ViewHolder profilePicture;
    int layoutRes = R.layout.item_weekly_leaderboard ;

    @BindView(R.id.rank_value)
    TextView rank_value;

    @BindView(R.id.like_count)
    TextView like_count;

    @BindView(R.id.motw_profile_image)
    View motw_profile_image;

    @BindView(R.id.best_answer_img)
    ImageView best_answer_img;

    @BindView(R.id.user_name)
    TextView user_name;

    public WeeklyLeaderboardItemView(View v,Activity activity) {
        super(v);
        this.activity = activity;
        rootView = v;
        ButterKnife.bind(this,this.rootView);
        profilePicture = new ProfilePictureViewBuilder.ViewHolder(motw_profile_image,activity);
    }

    public static View inflate(Activity activity){
        View v = LayoutInflater.from(activity).inflate(R.layout.item_weekly_leaderboard,null);
        // RecyclerView.LayoutParams make the row fill the list's width, with no margins unlike the
        // other item rows.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        v.setTag(new WeeklyLeaderboardItemView(v,activity));
        return v;
    }

    public void bind(final MomLeaderBoardObj item) {

        // highlight the current user's own row
        if(item.getUser().userId.equals(MainApplication.getInstance().data.userMain.getUserId())){
            // Requires the entry's user and its userId to be non-null; fromJson leaves the user
            // null when "user" is missing.
            rootView.setBackgroundColor(activity.getResources().getColor(R.color.light_blue_green));
            like_count.setTextColor(Color.WHITE);
            rank_value.setTextColor(Color.WHITE);
            user_name.setTextColor(Color.WHITE);
            best_answer_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.best_answer_white));
            user_name.setText("You");
        }
        else{
            // Resets each property the highlight branch changes, so a reused holder does not keep
            // the highlighted look.
            rootView.setBackgroundColor(Color.WHITE);
            like_count.setTextColor(Color.BLACK);
            rank_value.setTextColor(Color.BLACK);
            user_name.setTextColor(Color.BLACK);
            best_answer_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.best_answer));
            user_name.setText(item.getUser().name);
        }
        // Shows the raw count without formatLikeCount, so 1500 appears as "1500", not "1.5k".
        like_count.setText(item.getLikeCount()+"");
        rank_value.setText(""+item.getRank());
        bindProfilePicture(item.getUser());

        // The listener is replaced on each bind, so a reused row opens the profile of its current
        // entry.
        rootView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent i = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE,item.getUser().userId,FeatureId.WEEKLY_LEADERBORD));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }
        });

    }

    private void bindProfilePicture(DictionaryUser user) {
        // Uses the small mini_30 size, where the super-mom row uses medium_65.
        profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_30);
        profilePicture.bind(user.profilePic, user.name, user.isMale, null);

    }
}
