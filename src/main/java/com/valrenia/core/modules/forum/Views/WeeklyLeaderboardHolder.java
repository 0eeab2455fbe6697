/*
 * Shows the user's weekly leaderboard card: their likes count, their rank, a hint about how many
 * more likes are needed, and a button that opens the card's deep link. The static inflate builds
 * the view, gives it full-width, wrap-content params, and stores a new holder as the view's tag,
 * so callers read the holder back from the tag and then call bind. Below five likes the rank shows
 * "-" and the hint counts up toward five instead.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorratec.android.mediapicker.Utils.SingleClickListener;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.forum.Model.WeeklyleaderboardCard;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.widget.CustomTextView;

public class WeeklyLeaderboardHolder extends RecyclerView.ViewHolder {
    private static final int layoutResId = R.layout.forum_leaderboard_card;

    public View rootView;

    @BindView(R.id.like_value) CustomTextView like_value;
    @BindView(R.id.rank_value) CustomTextView rank_value;
    @BindView(R.id.like_required_text) CustomTextView like_required_text;
    @BindView(R.id.btn_leaderboard) CustomTextView btn_leaderboard;
    Activity activity;

    public WeeklyLeaderboardHolder(View view, Activity act) {
        super(view);
        rootView = view;
        activity = act;
        ButterKnife.bind(this, rootView);
    }

    public static View inflate(Activity activity) {
        // Inflating with a null parent drops the root's layout_ attributes, which is why layout
        // params are set explicitly below.
        View view = activity.getLayoutInflater().inflate(layoutResId, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        // The tag is how callers get the holder back later.
        view.setTag(new WeeklyLeaderboardHolder(view, activity));
        return view;
    }

    public void bind(final WeeklyleaderboardCard card){
        // Concatenating with "" passes a String; passing the int straight to setText would treat
        // it as a string resource id.
        like_value.setText(card.likesCount+"");
        rank_value.setText(card.rank + "");

        String text = "Earn " +card.likesRequired+ " more likes to improve your rank";

        // Only a first-ranked user with zero likes required hides the hint; in every other case it
        // stays visible.
        if(card.likesRequired == 0 && card.rank == 1){
            like_required_text.setVisibility(View.GONE);
        }else{
            like_required_text.setVisibility(View.VISIBLE);
        }

        // Fewer than 5 likes means the user is not ranked yet
        if(card.likesCount < 5){
            // Example: likesCount 3 gives "Earn 2 more likes to feature on our leaderboard", and
            // likesCount 4 gives "Earn 1 more like to feature...". The "s " or " " choice keeps
            // one space before "to".
            text = "Earn "+(5 - card.likesCount)+" more like"+(5 - card.likesCount > 1?"s ":" ")+"to feature on our leaderboard";
            rank_value.setText("-");
        }

        like_required_text.setText(text);

        btn_leaderboard.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Nothing happens on click when the link is empty or does not resolve; the event
                // is logged only when an activity is about to start.
                if(!StringUtils.isEmpty(card.deeplinkUrl)){
                    ContentNode node = LinkAnalyzer.resolve(card.deeplinkUrl);
                    if(node != null){
                        FlurryObject.logEvent(FlurryObject.EventTags.WeeklyLeaderboard.card);
                        Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }
}
