/*
 * Shows the signed-in user's gamification level in a list row, with share buttons and a tappable
 * level badge. inflateItem builds the row and stores a holder as its tag. bindLevel reads the
 * level from the application-wide user data, fills the texts, icon and progress bar, attaches
 * share handlers and hides share targets whose apps are not installed. The WhatsApp and Facebook
 * buttons send a plain-text ACTION_SEND straight to that app, while the more button and the
 * popup's button open a share dialog. Each share tap is logged as an analytics event first.
 */
package com.valrenia.core.activities.gamification;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Gamification.LevelObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.ShareContentObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.ReferralAppUtils;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class AchievementHolder {
    /**
     * This is the activity that launches share intents and hosts the dialogs; bindLevel takes its
     * text colour from its own parameter instead.
     */
    Activity activity;
    public View itemView;

    @BindView(R.id.option_share_whatsapp)
    View option_share_whatsapp;
    @BindView(R.id.option_share_fb)
    View option_share_fb;

    @BindView(R.id.option_share_more)
    View option_share_more;

    @BindView(R.id.level_name)
    TextView level_name;
    @BindView(R.id.level_number)
    TextView level_number;
    @BindView(R.id.activity)
    TextView tv_activity;
    @BindView(R.id.level_progress_user)
    ProgressBar level_progress_user;
    @BindView(R.id.level_image)
    ImageView level_image;
    @BindView(R.id.user_level_layout)
    View user_level_layout;

    ParentProfileData profileData;

    /**
     * Static so that inflateItem can inflate the row before any holder exists.
     */
    static int layoutId = R.layout.gamification_item_achievement;

    public AchievementHolder(View itemView, Activity activity) {
        this.activity = activity;
        this.itemView = itemView;
        // Fills the @BindView fields from itemView through AchievementHolder_ViewBinding; a
        // missing id or wrong view type throws here.
        ButterKnife.bind(this, itemView);
    }

    public static View inflateItem(Activity activity) {
        // The row is inflated with no parent, so its layout params are set by hand below:
        // AbsListView.LayoutParams suits a ListView or GridView row, full width and as tall as its
        // content.
        View item = LayoutInflater.from(activity).inflate(layoutId, null);
        item.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Storing the holder as the tag lets an adapter reuse the row and get its holder back with
        // getTag.
        item.setTag(new AchievementHolder(item, activity));
        return item;
    }

    /**
     * The Facebook and WhatsApp buttons show only when that app's package is installed, because
     * their intents target that package alone. The more button keeps the visibility its layout
     * gives it.
     */
    private void updateShareButtons() {
        if (PackageManagerController.getInstance().isAppInstalled(ReferralAppUtils.ReferringApp.FACEBOOK.packageName)) {
            option_share_fb.setVisibility(View.VISIBLE);
        } else {
            option_share_fb.setVisibility(View.GONE);
        }
        if (PackageManagerController.getInstance().isAppInstalled(ReferralAppUtils.ReferringApp.WHATSAPP.packageName)) {
            option_share_whatsapp.setVisibility(View.VISIBLE);
        } else {
            option_share_whatsapp.setVisibility(View.GONE);
        }
    }

    public void bindLevel(Activity activity) {
        // With no level, the whole level block is hidden and nothing else is bound, so listeners
        // and texts keep whatever an earlier bind set.
        if (MainApplication.getInstance().data.userMain.levelObject == null) {
            user_level_layout.setVisibility(View.GONE);
            return;
        }
        user_level_layout.setVisibility(View.VISIBLE);
        profileData = new ParentProfileData();
        setupShareListeners(MainApplication.getInstance().data.userMain.levelObject);
        updateShareButtons();
        tv_activity.setText("Level");
        tv_activity.setTextColor(activity.getResources().getColor(R.color.forum_darker_text_color));
        tv_activity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Loading, an empty URL and a failed load all show the same placeholder icon, and the
        // image is cached in memory and on disk.
        MImageLoader.getInstance().displayImage(
                MainApplication.getInstance().data.userMain.levelObject.activeIconUrl,
                level_image,
                new DisplayImageOptions.Builder().showImageOnLoading(
                        R.drawable.dummy_level_icon).showImageForEmptyUri(R.drawable.dummy_level_icon).showImageOnFail(R.drawable.dummy_level_icon).cacheInMemory(true).cacheOnDisk(true).build()
        );
        level_number.setText("Level " + MainApplication.getInstance().data.userMain.levelObject.level);
        level_name.setText("" + MainApplication.getInstance().data.userMain.levelObject.title);
        // levelProgress is applied as it is, so it must already be on the progress bar's scale.
        level_progress_user.setProgress(MainApplication.getInstance().data.userMain.levelProgress);
    }

    /**
     * Builds the share dialog with level and title texts from TextHandler and shows it over the
     * holder's activity; both the more button and the level popup use it.
     */
    public void showShareDialog(LevelObject levelObject) {
        new ShareExternalDialogBuilder()
                .setTitle("Share with your friends")
                .setIncludeValrenia(false)
                .setSeeMoreLimit(3)
                .setTextGenerator(TextHandler.GamificationLevel.createLevelShareWithTitle(levelObject.level, levelObject.title))
                .setSubjectGenerator(TextHandler.GamificationLevel.createLevelTitleShare(levelObject.title))
                .createDialog(activity).show();
    }

    private void setupShareListeners(final LevelObject levelObject) {
        option_share_whatsapp.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                FlurryObject.logEvent(FlurryObject.App.UserProfile.MyProfile.levelShareWhatsapp);
                // Setting the package sends the text straight to WhatsApp without a chooser. If
                // the app is absent, startActivity throws ActivityNotFoundException, which is why
                // updateShareButtons hides this button then.
                Intent whatsappIntent = new Intent();
                whatsappIntent.setType("text/plain");
                whatsappIntent.setPackage(ReferralAppUtils.ReferringApp.WHATSAPP.packageName);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, TextHandler.GamificationLevel.buildLevelShare(
                        ReferralAppUtils.ReferringApp.WHATSAPP,
                        "" + levelObject.level,
                        levelObject.title)
                );
                whatsappIntent.setAction(Intent.ACTION_SEND);
                activity.startActivity(whatsappIntent);
            }
        });

        option_share_fb.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                FlurryObject.logEvent(FlurryObject.App.UserProfile.MyProfile.levelShareFacebook);
                Intent fbIntent = new Intent();
                fbIntent.setType("text/plain");
                fbIntent.setPackage(ReferralAppUtils.ReferringApp.FACEBOOK.packageName);
                fbIntent.putExtra(Intent.EXTRA_TEXT, TextHandler.GamificationLevel.buildLevelShare(
                        ReferralAppUtils.ReferringApp.FACEBOOK,
                        "" + levelObject.level,
                        levelObject.title)
                );
                fbIntent.setAction(Intent.ACTION_SEND);
                activity.startActivity(fbIntent);
            }
        });

        option_share_more.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                FlurryObject.logEvent(FlurryObject.App.UserProfile.MyProfile.levelShareIcon);
                showShareDialog(levelObject);
            }
        });

        // The level badge becomes clickable only for levels above zero. level is a numeric string,
        // and parseInt throws NumberFormatException if it is not; "3" enables the popup and "0"
        // does not.
        if (levelObject != null &&
                Integer.parseInt(levelObject.level) > 0) {
            level_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a level-up popup showing the active level icon and title, whose Share
                    // button opens the same share dialog as the more button.
                    PopupData popupData = new PopupData();
                    popupData.popupType = PopupData.Type.GAMIFICATION_LEVEL_UP;
                    popupData.popupTitle = "You are a " + levelObject.title + " !";
                    popupData.popupMessage = "Congrats! Share this achievement with your friends :D";
                    popupData.popupImageUrls = new ArrayList<String>();
                    popupData.popupImageUrls.add(levelObject.activeIconUrl);
                    popupData.popupSmallTitle = null;
                    popupData.hasShare = true;
                    popupData.shareContent = new ShareContentObject(
                            null,
                            null,
                            TextHandler.GamificationLevel.createLevelShareWithTitle(levelObject.level, levelObject.title),
                            TextHandler.GamificationLevel.createLevelTitleShare(levelObject.title)
                    );
                    popupData.button.setText("Share");
                    popupData.button.setClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            showShareDialog(levelObject);
                        }
                    });
                    new GenericBigDialog(activity, FeatureId.PROFILE)
                            .bindPopupData(popupData)
                            .showDialog(true);
                }
            });
        }
    }
}
