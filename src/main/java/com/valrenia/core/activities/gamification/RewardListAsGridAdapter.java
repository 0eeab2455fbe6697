/*
 * Lays reward cards out in the ListAsGridBaseAdapter grid. Each cell is inflated from
 * reward_grid_item and shows the reward's milestone count, its title, its icon and a claim-state
 * overlay. bindClaimState picks which of four overlay views (locked, claim, in progress, claimed)
 * is visible and what a tap does. Claiming goes through showClaimDialog. Its button opens a chat
 * to the first system user with a forwarded claim message, posts an in_progress claim status to
 * the server, and marks the reward as processing locally. The holder field is shared state:
 * createItemView points it at the cell being bound, and bindClaimState writes through it.
 */
package com.valrenia.core.activities.gamification;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.AllChatsFragment;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Gamification.RewardObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.utils.utils.UserUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardListAsGridAdapter extends ListAsGridBaseAdapter {

    private final Activity activity;
    /**
     * Held by reference, so getItemCount and getItem see later changes to the caller's list once
     * the grid is refreshed.
     */
    private final List<RewardObject> rewards;
    private LayoutInflater inflater;

    public RewardListAsGridAdapter(final Activity activity, final List<RewardObject> rewards) {
        super(activity);
        this.activity = activity;
        this.rewards = rewards;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override public Object getItem(final int position) {
        return rewards.get(position);
    }

    @Override public long getItemId(final int position) {
        return position;
    }

    @Override public int getItemCount() {
        return rewards.size();
    }

    /**
     * Builds the reward popup from the reward's title, description and icon URL. Nothing is sent
     * until the popup's button is clicked.
     */
    public void showClaimDialog(final RewardObject reward) {
        PopupData popupData = new PopupData();

        popupData.popupTitle = "Surprise! You've won a " + reward.title;
        popupData.popupType = PopupData.Type.REWARD;
        popupData.popupMessage = reward.description;
        popupData.button.setText("Claim it now");
        popupData.popupImageUrls = new ArrayList<>();
        popupData.popupImageUrls.add(reward.iconUrl);
        popupData.button.setClickListener(new SingleClickListener() {
            @Override public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Gamification.Rewards.feedbackClaimSent);
                // The message names the reward and is addressed to the first system user, whose id
                // is also used as the chat thread id.
                ChatMessageObject chatMessageObject = ChatMessageObject.createMessage("I'd like to claim " +
                        "the " + reward.title, UserUtils.getFirstSystemUserId());
                Intent intent = new EachChatActivity.IntentBuilder().setThreadId(UserUtils.getFirstSystemUserId())
                        .addForwardedMessage(chatMessageObject).buildIntent(activity);
                // Uses the adapter's activity and chatRequestCode, so the chat result returns to
                // that activity.
                RewardListAsGridAdapter.this.activity.startActivityForResult(intent, AllChatsFragment.chatRequestCode);
                // The claim is posted and the reward is set to UNLOCKED_PROCESSING without waiting
                // for the response. notifyDataSetChanged then rebinds every visible cell from the
                // updated claimState.
                sendClaimRequest(reward);
                reward.claimState = RewardObject.ClaimState.UNLOCKED_PROCESSING;
                bindClaimState(reward);
                RewardListAsGridAdapter.this.notifyDataSetChanged();
            }
        });

        GenericBigDialog triangleDialog = new GenericBigDialog(activity, FeatureId.REWARDS_DETAILS).bindPopupData(popupData);
        triangleDialog.showDialog(true);
    }

    /**
     * Posts userId, rewardId and claimStatus "in_progress". The success callback only logs, and
     * neither callback touches the reward's local state.
     */
    public void sendClaimRequest(RewardObject reward) {
        String url = Router.Gamification.claimStatus();
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            obj.put("claimStatus", "in_progress");
            obj.put("rewardId", reward.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainApplication.getInstance().sendRequest(1, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logDebug("Query result", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, null);
    }

    /**
     * The position is an item index, not a row index. A view is inflated and given a ViewHolder
     * tag only when convertView is null; otherwise the passed view is reused.
     */
    @Override protected View createItemView(final int position, View convertView, ViewGroup parent) {
        final RewardObject level = rewards.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.reward_grid_item, null);
            holder = new ViewHolder();
            holder.itemView = convertView;
            holder.claimButton = convertView.findViewById(R.id.claim);
            holder.claimedButton = convertView.findViewById(R.id.claimed);
            holder.inProcessView = convertView.findViewById(R.id.in_process);
            holder.lockedView = convertView.findViewById(R.id.claim_locked);
            holder.milestone = (TextView) convertView.findViewById(R.id.milestone);
            holder.description = (TextView) convertView.findViewById(R.id.desc);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }
        // Reloading the holder from the tag makes the shared field point at this cell before
        // bindClaimState writes to it.
        holder = (ViewHolder) convertView.getTag();
        // Prepending "" turns the count into a String; setText with a bare int would be treated as
        // a string resource id.
        holder.milestone.setText("" + level.count);
        // Chooses the singular only for a count of exactly 1. For example, 1 gives "friend signed
        // up!" and 3 gives "friends signed up!".
        holder.description.setText(level.count == 1 ? "friend signed up!" : "friends signed up!");

        // INVISIBLE rather than GONE keeps the name's space, so locked and unlocked cards keep the
        // same layout.
        holder.name.setVisibility(level.unlocked ? View.VISIBLE : View.INVISIBLE);
        holder.name.setText(level.title);

        bindClaimState(level);

        if (level.unlocked) {
            // Unlocked icons are 120dp square and locked ones 60dp. Fresh LinearLayout params
            // replace whatever the layout file declared.
            int sizeInPx = (int) ScreenUtils.dpToPx(120, activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeInPx, sizeInPx);
            holder.icon.setLayoutParams(params);
        } else {
            int sizeInPx = (int) ScreenUtils.dpToPx(60, activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeInPx, sizeInPx);
            holder.icon.setLayoutParams(params);
        }

        // The placeholder icon shows while loading and for an empty or failed URL. Images are
        // cached on disk but not in memory.
        MImageLoader.getInstance().displayImage(level.iconUrl, holder.icon, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable
                .dummy_level_icon).showImageForEmptyUri(R.drawable.dummy_level_icon).cacheOnDisk(true).cacheInMemory(false)
                .showImageOnFail(R.drawable.dummy_level_icon).considerExifParams(true).build());
        return convertView;
    }

    ViewHolder holder;

    /**
     * Every branch sets both the overlay's and the whole card's click listener. Recycled cells
     * therefore never keep a listener from an earlier reward's state.
     */
    public void bindClaimState(final RewardObject reward) {
        // Locked rewards show only the lock overlay, and tapping it or the card shows a toast.
        if (!reward.unlocked) {
            holder.lockedView.setVisibility(View.VISIBLE);
            holder.lockedView.setOnClickListener(new SingleClickListener() {
                @Override public void onSingleClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Gamification.Rewards.itemButton, "Type", "Locked");
                    ToastMain.showToast("", "This reward is locked!");
                }
            });
            holder.itemView.setOnClickListener(new SingleClickListener() {
                @Override public void onSingleClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Gamification.Rewards.itemButton, "Type", "Locked");
                    ToastMain.showToast("", "This reward is locked!");
                }
            });
            holder.claimButton.setVisibility(View.GONE);
            holder.claimedButton.setVisibility(View.GONE);
            holder.inProcessView.setVisibility(View.GONE);
        } else {
            switch (reward.claimState) {
                // A reward the user is unaware of is treated the same as an unclaimed one: the
                // claim button opens the claim dialog.
                case USER_UNAWARE:
                case UNLOCKED_UNCLAIMED:
                    holder.lockedView.setVisibility(View.GONE);
                    holder.claimButton.setVisibility(View.VISIBLE);
                    holder.claimButton.setOnClickListener(new SingleClickListener() {
                        @Override public void onSingleClick(View v) {
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Gamification.Rewards.itemButton, "Type", "ClaimDialog");
                            showClaimDialog(reward);
                        }
                    });
                    // The card's listener is replaced with one that does nothing, so a recycled
                    // cell loses any earlier locked or processing toast.
                    holder.itemView.setOnClickListener(new SingleClickListener() {
                        @Override public void onSingleClick(View v) {

                        }
                    });
                    holder.claimedButton.setVisibility(View.GONE);
                    holder.inProcessView.setVisibility(View.GONE);
                    break;
                // Set by the claim dialog locally before the server answers. Tapping the overlay
                // or the card only shows a toast.
                case UNLOCKED_PROCESSING:
                    holder.lockedView.setVisibility(View.GONE);
                    holder.claimButton.setVisibility(View.GONE);
                    holder.claimedButton.setVisibility(View.GONE);
                    holder.inProcessView.setVisibility(View.VISIBLE);
                    holder.inProcessView.setOnClickListener(new SingleClickListener() {
                        @Override public void onSingleClick(View v) {
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Gamification.Rewards.itemButton, "Type", "Process");
                            ToastMain.showToast("", "Your reward is being processed");
                        }
                    });
                    holder.itemView.setOnClickListener(new SingleClickListener() {
                        @Override public void onSingleClick(View v) {
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Gamification.Rewards.itemButton, "Type", "Process");
                            ToastMain.showToast("", "Your reward is being processed");
                        }
                    });
                    break;
                // The claimed overlay and the card both answer taps with an already-claimed toast.
                case UNLOCKED_CLAIMED:
                    holder.lockedView.setVisibility(View.GONE);
                    holder.claimButton.setVisibility(View.GONE);
                    holder.claimedButton.setVisibility(View.VISIBLE);
                    holder.claimedButton.setOnClickListener(new SingleClickListener() {
                        @Override public void onSingleClick(View v) {
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Gamification.Rewards.itemButton, "Type", "Claimed" +
                                    " already");
                            ToastMain.showToast("", "You've already claimed this reward");
                        }
                    });
                    holder.itemView.setOnClickListener(new SingleClickListener() {
                        @Override public void onSingleClick(View v) {
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Gamification.Rewards.itemButton, "Type", "Claimed" +
                                    " already");
                            ToastMain.showToast("", "You've already claimed this reward");
                        }
                    });
                    holder.inProcessView.setVisibility(View.GONE);
                    break;
                // Any other state changes no visibility or listener, so the cell keeps what its
                // last bind set.
                default:
                    break;
            }
        }
    }

    /**
     * Caches the cell's view lookups and is stored as the view's tag, so a reused view skips
     * findViewById.
     */
    static class ViewHolder {
        public TextView name;
        public ImageView icon;
        public View itemView;
        public TextView milestone;
        public TextView description;
        public View claimButton;
        public View claimedButton;
        public View inProcessView;
        public View lockedView;
    }
}
