/*
 * Shows one row of the SuperMomAdapter list: the user's name, a formatted like count with a label,
 * and a medium-size profile picture. Tapping the row opens that user's profile through the
 * deeplink controller. inflate creates the view with 10px vertical margins and stores the holder
 * in the view's tag. The constructor binds the annotated views with ButterKnife before it wraps
 * the picture view in a ProfilePictureViewBuilder holder.
 */
package com.valrenia.core.modules.mom_leaderboard.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;

public class MomLeaderboardItemView extends RecyclerView.ViewHolder{

    int layoutRes = R.layout.item_mom_leaderboard;
    View rootView;
    Activity activity;
    ProfilePictureViewBuilder.ViewHolder profilePicture;

    @BindView(R.id.mom_name)
    TextView mom_name;

    @BindView(R.id.view_count_text)
    TextView view_count_text;

    @BindView(R.id.motw_profile_image)
    View motw_profile_image;

    public MomLeaderboardItemView(View v,Activity activity) {
        super(v);
        rootView = v;
        this.activity = activity;
        ButterKnife.bind(this, rootView);
        // Must come after ButterKnife.bind, which sets motw_profile_image; in the other order a
        // null view would be passed.
        profilePicture = new ProfilePictureViewBuilder.ViewHolder(motw_profile_image,activity);

    }

    public static View inflate(Activity activity){
        View v = LayoutInflater.from(activity).inflate(R.layout.item_mom_leaderboard,null);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // These margin values are pixels, not density-independent units.
        layoutParams.setMargins(0,10,0,10);
        v.setLayoutParams(layoutParams);
        v.setTag(new MomLeaderboardItemView(v,activity));
        return v;
    }

    public void bind(final MomLeaderBoardObj item){
        // The entry's user must be non-null; fromJson leaves it null when "user" is missing, and
        // this line would then throw.
        String name = item.getUser().name;
        mom_name.setText(name);
        // s comes from formatLikeCount, e.g. 1500 likes give "1.5k".
        String s = item.formatLikeCount();
        view_count_text.setText(StringUtils.chooseText(s,s+" Answer Likes"));
        bindProfilePicture(item.getUser());

        // The listener is replaced on every bind, so a reused row opens the profile of the entry
        // it currently shows.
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
        // The size is set again on each bind before the picture is bound.
        profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.medium_65);
        profilePicture.bind(user.profilePic, user.name, user.isMale, null);
    }
}
