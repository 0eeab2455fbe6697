/*
 * Shows one gamification item, which is a badge, a level or a reward, in a shared list row.
 * Callers set display flags through the setters and then call one of the three bind methods. Each
 * bind sets up the click handling first and then renders, and the flags decide which of the
 * subtitle, long title, description, right text and count views are visible. The flags stay on the
 * holder between binds, so they must be set before binding a recycled row. Tapping a badge opens a
 * dialog built from the badge, with share content when shareable and a button that forwards to the
 * listener given to setShareAction.
 */
package com.valrenia.core.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.R;
import com.valrenia.core.activities.postscreen.PostsFragmentAdapter;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Gamification.BadgeObject;
import com.valrenia.core.models.Gamification.LevelObject;
import com.valrenia.core.models.Gamification.RewardObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.ShareContentObject;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;

public class GamificationViewHolder  extends RecyclerView.ViewHolder
{

    private static String logTag = "GAMIFICATION_VIEW_HOLDER";



    FeatureId featureId;
    int viewType;
    View view;
    Activity activity;

    private final int layoutRes = R.layout.item_gamification_list;
    public  ImageView badgeImage;
    private LinearLayout badgeLayout;
    private LinearLayout descriptiveLayout;
    private TextView subtitleView;
    private TextView longTitleView;
    private TextView longDescView;
    private TextView rightSmallText;
    private TextView badgeNumberView;

    /**
     * All display flags start off, so a holder with no setters called shows only the image.
     */
    private boolean showSubtitle = false;
    private boolean showDescription = false;
    private boolean badgeTappable = false;
    private boolean showRightText = false;
    private boolean showBadgeNumber = false;


    /**
     * Share and click settings for the badge dialog: an empty shareTitle makes the button text
     * "Share badge", and a null clickListener makes the button do nothing.
     */
    private boolean shareable = false;
    private boolean showShareText = true;
    private boolean clickable = true;
    private SingleClickListener clickListener = null;
    private String shareTitle = "";


    /**
     * Zero keeps the subtitle size from the layout; any other value is applied in sp when a badge
     * is rendered.
     */
    private int textSize = 0;


    public GamificationViewHolder(View v, Activity activity)
    {
        super(v);

        this.activity = activity;
        view = v;
        viewType = PostsFragmentAdapter.CustomViewHolder.defaultState;
        badgeImage = (ImageView) v.findViewById(R.id.badge_image);
        badgeLayout = (LinearLayout) v.findViewById(R.id.badge_layout);
        descriptiveLayout = (LinearLayout) v.findViewById(R.id.descriptive_layout);
        subtitleView = (TextView) v.findViewById(R.id.badge_subtitle);
        longTitleView = (TextView) v.findViewById(R.id.badge_long_title);
        longDescView = (TextView) v.findViewById(R.id.badge_long_desc);
        rightSmallText = (TextView) v.findViewById(R.id.right_small_text);
        badgeNumberView = (TextView) v.findViewById(R.id.tv_badge_number);
    }


    public void setShowSubtitle(boolean showSubtitle) {
        this.showSubtitle = showSubtitle;

    }


    public void setClickable(boolean clickable){
        this.clickable = clickable;
    }


    /**
     * The listener runs when the badge dialog's button is tapped; an empty title keeps the default
     * button text.
     */
    public void setShareAction(SingleClickListener clickListener, String shareTitle){
        this.clickListener = clickListener;
        this.shareTitle = shareTitle;
    }



    /**
     * When false, the dialog button's text is cleared after every other text has been set.
     */
    public void setShowShareText(boolean showShareText){
        this.showShareText = showShareText;
    }

    public void setShowRightText(boolean showRightText){
        this.showRightText = showRightText;
    }

    public void setShareable(boolean shareable){
        this.shareable = shareable;
    }
    public void setShowBadgeNumber(boolean showBadgeNumber){
        this.showBadgeNumber = showBadgeNumber;
    }

    public void setFeatureId(FeatureId featureId) {this.featureId = featureId; }

    public void setShowDescription(boolean showDecription){
        this.showDescription = showDecription;
    }

    /**
     * Badge taps open the dialog only when both this and clickable are true.
     */
    public void setBadgeTappable(boolean tappable){
        this.badgeTappable = tappable;
    }



    /**
     * Sets up the click first and then renders the badge; bindLevel and bindReward follow the same
     * order.
     */
    public void bindBadge(BadgeObject badge){
        setupBadgeClick(badge);
        renderBadge(badge);
    }

    public void bindLevel(LevelObject level){
        setupLevelClick(level);
        renderLevel(level);
    }
    public void bindReward(RewardObject reward){
        setupRewardClick(reward);
        renderReward(reward);
    }


    /**
     * Outside the tappable case a listener that does nothing is installed, which replaces a dialog
     * listener left on a recycled row.
     */
    private void setupBadgeClick(final BadgeObject badge){
        if(clickable && badgeTappable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Gamification.Badge.badgeClicked);
                    showBadgeShareDialog(badge);
                }
            });
        }
        else{
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {

                }
            });
        }
    }

    /**
     * When clickable is true the listener does nothing; when it is false no listener is set and
     * the view keeps the one it had before.
     */
    private void setupLevelClick(LevelObject level) {
        if (clickable){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private void setupRewardClick(RewardObject reward) {
        if (clickable){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }


    /**
     * showDescription controls both the long title and the long description for a badge. The count
     * background is pink for an achieved badge and grey otherwise.
     */
    private void renderBadge(BadgeObject badgeObject)
    {
        subtitleView.setVisibility(showSubtitle? View.VISIBLE: View.GONE);
        longDescView.setVisibility(showDescription ? View.VISIBLE : View.GONE);
        longTitleView.setVisibility(showDescription? View.VISIBLE : View.GONE);
        rightSmallText.setVisibility(showRightText? View.VISIBLE : View.GONE);
        badgeNumberView.setVisibility(showBadgeNumber ? View.VISIBLE: View.GONE);



        subtitleView.setText(badgeObject.title);
        if(textSize != 0)
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        longDescView.setText(badgeObject.description);
        longTitleView.setText(badgeObject.title);
        badgeNumberView.setText(badgeObject.count);
        badgeNumberView.setBackgroundResource(badgeObject.achieved ? R.drawable.rounded_pink : R.drawable.rounded_grey);
        // The badge icon uses the same placeholder while loading, for an empty URL and on failure.
        MImageLoader.getInstance().displayImage(badgeObject.iconUrl, badgeImage, defaultBadgeOptions());


    }

    /**
     * For levels the long description and count views are always hidden, and the right text reads,
     * for example, "At level 3" for level 3. The active icon is shown once the level is achieved,
     * and the inactive one until then.
     */
    private void renderLevel(LevelObject levelObject)
    {
        Logg.logDebug(logTag, "DEBUG inflating level");
        subtitleView.setVisibility(showSubtitle? View.VISIBLE: View.GONE);
        longTitleView.setVisibility(showDescription? View.VISIBLE : View.GONE);
        longDescView.setVisibility(View.GONE);
        rightSmallText.setVisibility(showRightText ? View.VISIBLE : View.GONE);
        badgeNumberView.setVisibility(View.GONE);

        subtitleView.setText(levelObject.title);
        longTitleView.setText(levelObject.title);
        rightSmallText.setText("At level " + levelObject.level);
        longDescView.setText(levelObject.achieved? "Achieved" : "");

        MImageLoader.getInstance().displayImage(levelObject.achieved ? levelObject.activeIconUrl :
                levelObject.inactiveIconUrl, badgeImage, defaultLevelOptions());

    }

    /**
     * For rewards the long description is always visible and reads "Available" or stays empty. The
     * icon uses the level image options, so its placeholder is the level icon.
     */
    private void renderReward(RewardObject rewardObject)
    {
        Logg.logDebug(logTag, "DEBUG inflating reward");
        subtitleView.setVisibility(showSubtitle? View.VISIBLE: View.GONE);
        longTitleView.setVisibility(showDescription? View.VISIBLE : View.GONE);
        longDescView.setVisibility(View.VISIBLE);
        rightSmallText.setVisibility(showRightText? View.VISIBLE : View.GONE);
        badgeNumberView.setVisibility(View.GONE);

        subtitleView.setText(rewardObject.title);
        longTitleView.setText(rewardObject.title);
        longDescView.setText(rewardObject.available? "Available" : "");

        MImageLoader.getInstance().displayImage(rewardObject.iconUrl, badgeImage, defaultLevelOptions());

    }



    /**
     * Cached on disk but not in memory, with the badge placeholder for loading, empty URI and
     * failure.
     */
    static DisplayImageOptions defaultBadgeOptions(){
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.dummy_badge_icon)
                .showImageForEmptyUri(R.drawable.dummy_badge_icon)
                .showImageOnFail(R.drawable.dummy_badge_icon)
                .build();
    }


    /**
     * Same caching as the badge options, with the level placeholder instead.
     */
    static DisplayImageOptions defaultLevelOptions(){
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.dummy_level_icon)
                .showImageForEmptyUri(R.drawable.dummy_level_icon)
                .showImageOnFail(R.drawable.dummy_level_icon)
                .build();
    }

    /**
     * The dialog's image options are the reverse of the list's, cached in memory and not on disk.
     * The badge goes in both as the single image URL and as the only entry of the badges list.
     * Share content is attached only when shareable is set.
     */
    private void showBadgeShareDialog(BadgeObject badge)
    {
        PopupData popupData = new PopupData();
        popupData.popupType = PopupData.Type.GAMIFICATION_BADGE;
        popupData.popupTitle = badge.title;
        popupData.popupMessage = badge.description;
        popupData.button.setText(shareTitle.equals("") ? "Share badge" : shareTitle);
        popupData.popupImageUrls = new ArrayList<>();
        popupData.popupImageUrls.add(badge.iconUrl);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.dummy_badge_icon)
                .showImageForEmptyUri(R.drawable.dummy_badge_icon)
                .showImageOnFail(R.drawable.dummy_badge_icon)
                .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                .build();
        popupData.imageOptions = options;

        popupData.button.setClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View button) {

                if(clickListener != null)
                    clickListener.onSingleClick(button);
            }
        });



        popupData.badges = new ArrayList<>();
        popupData.badges.add(badge);

        if(shareable)
        {
            popupData.hasShare = true;
            // The share text is built from the badge's title, count and type, and the share title
            // from its title alone; the first two constructor arguments are null.
            popupData.shareContent  = new ShareContentObject(null, null,
                    TextHandler.GamificationBadge.createBadgeShare(badge.title, badge.count, badge.type),
                    TextHandler.GamificationBadge.createBadgeTitleShare(badge.title)
                    );

        }
        else{
            popupData.hasShare = false;
        }

        if(!showShareText)
            popupData.button.setText("");




        // setMessageWidth receives true only for a badge that is not yet achieved, together with
        // 250.
        new GenericBigDialog(activity, FeatureId.GAMIFICATION_BADGE).bindPopupData(popupData).setMessageWidth(badge.achieved == false, 250)
                .showDialog(true);
        return;

    }
    

}
