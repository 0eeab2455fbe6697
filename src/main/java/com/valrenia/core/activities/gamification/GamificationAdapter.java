/*
 * Builds ListView rows for badges, levels or rewards from a shared GamificationData. The
 * constructor gives ArrayAdapter either the badge list or the level list, but getCount and getView
 * both pick their list from data.getType(), so the row count and the item bound at a position come
 * from the same list. Chainable setters set flags that are copied onto each row's
 * GamificationViewHolder. Achieved badges get a share listener that opens an external share
 * dialog.
 */
package com.valrenia.core.activities.gamification;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Gamification.BadgeObject;
import com.valrenia.core.models.Gamification.GamificationData;
import com.valrenia.core.models.Gamification.LevelObject;
import com.valrenia.core.models.Gamification.RewardObject;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.GamificationViewHolder;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

public class GamificationAdapter extends ArrayAdapter {
    private static String TAG = "GAMIFICATIONADAPTER";
    GamificationData data;
    ValreniaActivity activity;
    boolean showTitle = false;
    boolean showSubtitle = false;
    boolean showShare = false;
    boolean showDelete = false;
    /**
     * Has no setter, so rows get clickable set to true.
     */
    boolean showDefault = true;

    public GamificationAdapter(GamificationData data, ValreniaActivity activity, boolean showBadges) {
        // showBadges chooses the list handed to ArrayAdapter; the row count itself comes from the
        // getCount override below.
        super(activity, R.layout.item_gamification_list, showBadges ? data.getBadges() : data.getLevels());
        this.data = data;
        this.activity = activity;
    }

    /**
     * Each setter returns this so calls can be chained onto the constructor, as BadgesListFragment
     * does.
     */
    public GamificationAdapter setShowSubtitle(boolean showSubtitle) {
        this.showSubtitle = showSubtitle;
        return this;
    }

    public GamificationAdapter setShowShare(boolean showShare) {
        this.showShare = showShare;
        return this;
    }

    public GamificationAdapter setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public GamificationAdapter setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        return this;
    }

    /**
     * title and type go into the share text and subject; count goes into the share text. Choosing
     * an app logs an analytics event with the user id, a feature key and the chosen package name,
     * and the dialog does not close on an outside tap.
     */
    public SingleClickListener createShareListener(final String title, final String count, final String type) {
        return new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Dialog shareDialog = new ShareExternalDialogBuilder()
                        .setTitle("Add friends from")
                        .setSeeMoreLimit(3)
                        .setIncludeValrenia(false)
                        .setFeature(FeatureId.BADGES_LIST)
                        .setTextGenerator(TextHandler.GamificationBadge.createBadgeShare(title, count, type))
                        .setSubjectGenerator(TextHandler.GamificationBadge.createBadgeTitleShare(title))
                        .setSelectCallback(new ShareExternalDialogBuilder.OnSelectCallback() {
                            @Override
                            protected void onOptionSelected(ShareExternalDialogBuilder.ShareOption option) {
                                String flurryParam = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"CallingActivity\":\"" + FeatureId.GROUPDETAIL.getKey() + "\", \"AppChosen\":\"" + option.packageName + "\"}";
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupDetails.referralAppSelect, "params", flurryParam);
                            }
                        })
                        .createDialog(activity);
                shareDialog.show();
                shareDialog.setCanceledOnTouchOutside(false);
                if (activity != null) {
                    shareDialog.show();
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and holder are built on every call, so each row is set up from the current
        // flags rather than from the state of an earlier view.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_gamification_list, parent, false);
        GamificationViewHolder holder = new GamificationViewHolder(v, activity);
        holder.setShowDescription(showTitle);

        holder.setFeatureId(FeatureId.BADGES_LIST);
        holder.setShowSubtitle(showSubtitle);
        holder.setShareable(showShare);
        // The showDelete flag controls whether the holder shows the badge number.
        holder.setShowBadgeNumber(showDelete);
        holder.setClickable(showDefault);
        v.setTag(holder);
        switch (data.getType()) {
            case BADGE:
                Logg.logDebug(TAG, "DEBUG selected badge");
                holder = (GamificationViewHolder) v.getTag();
                // When the list has a header, HeaderViewListAdapter has already taken it out of
                // the position, so position indexes the badge list directly.
                BadgeObject item = data.getBadges().get(position);
                holder.setBadgeTappable(true);
                // Share text, right-hand text and the share listener appear only on achieved
                // badges.
                holder.setShowShareText(item.achieved);
                holder.setShowRightText(item.achieved);
                if (item.achieved) {
                    holder.setShareAction(createShareListener(item.title, item.count, item.type), "Share badge");
                }
                holder.bindBadge(item);
                break;
            case LEVEL:
                Logg.logDebug(TAG, "DEBUG selected level");
                holder = (GamificationViewHolder) v.getTag();
                LevelObject levelObject = data.getLevels().get(position);
                holder.bindLevel(levelObject);
                break;
            case REWARD:
                Logg.logDebug(TAG, "DEBUG selected rewards");
                holder = (GamificationViewHolder) v.getTag();
                RewardObject rewardObject = data.getRewards().get(position);
                holder.bindReward(rewardObject);
                break;
            default:
                break;
        }
        return v;
    }

    @Override
    public int getCount() {
        // Counts the same list getView reads for each type. The default case falls back to badges
        // or levels according to isShowingBadges.
        switch (data.getType()) {
            case BADGE:
                return data.getBadges().size();
            case LEVEL:
                return data.getLevels().size();
            case REWARD:
                return data.getRewards().size();
            default:
                return (data.isShowingBadges() ? data.getBadges() : data.getLevels()).size();
        }
    }
}
