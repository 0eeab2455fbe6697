/*
 * Shows a feed card with a horizontal, nested list of open groups and carries out the actions
 * taken from it. bindCard turns card.groups into HorizontalCardObject items through createCards,
 * then passes them, together with this holder, to a new GroupsAdapter. The adapter can therefore
 * reach the public methods for joining a group, opening a chat or group details, and loading group
 * images. joinGroup first announces the join over a local broadcast, then posts it through
 * MainApplication and reports the outcome to the caller's callback. Every screen is started from
 * the Activity given to the constructor.
 */
package com.valrenia.core.views.FeedViews;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.groupdetails.GroupDetailsActivity;
import com.valrenia.core.activities.settings.CommunityGuidelines;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.NetworkController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.ExploreGroupCard;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.views.FeedViews.adapter.AdapterBase;
import com.valrenia.core.views.FeedViews.adapter.GroupsAdapter;
import com.valrenia.core.views.HorizontalCardObject;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreGroupCardViewHolder extends RecyclerView.ViewHolder
{
    private TextView nameView, statusView, cancelView;
    private ImageView  imageView, statusImage,cancelImage;
    private View statusLayout,cancelLayout,upStatusView;
    public View rootView;
    private final int layoutId = R.layout.post_card_exploregroups;
    Activity activity;
    View seeAllView;
    HorizontalCardObject cardObject;
    ArrayList<Object> items;
    AdapterBase adapter;



    /**
     * Looks the child views up once per holder; RecyclerView reuses the holder for later binds, so
     * the lookups are not repeated.
     */
    ExploreGroupCardViewHolder(View itemView, Activity activity)
    {
        super(itemView);
        this.activity = activity;
        rootView = itemView;

        nameView = (TextView)rootView.findViewById(R.id.hv_name);
        statusView = (TextView)rootView.findViewById(R.id.hv_status);
        cancelView = (TextView)rootView.findViewById(R.id.hv_cancel);
        imageView = (ImageView)rootView.findViewById(R.id.hv_image);

        statusImage = (ImageView)rootView.findViewById(R.id.hv_status_img);
        cancelImage = (ImageView)rootView.findViewById(R.id.hv_cancel_img);
        statusLayout = rootView.findViewById(R.id.hv_status_layout);
        cancelLayout = rootView.findViewById(R.id.hv_cancel_layout);
        upStatusView = rootView.findViewById(R.id.hv_up_status);

        seeAllView = rootView.findViewById(R.id.see_all);
    }


    /**
     * Builds one card object per group, in the order of card.groups; an empty or missing group
     * list gives an empty list. The view inflated in each pass is given layout params but is never added to the
     * result.
     */
    private ArrayList<Object> createCards(ExploreGroupCard card) {
        ArrayList<Object> cards = new ArrayList<>();
        if (card.groups == null) return cards;
        for (OpenGroupObject groupCard : card.groups) {
            View dummyView = LayoutInflater.from(activity).inflate(R.layout.dummy_card_horizontalview, null);
            dummyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // The cardObject field is overwritten on each pass, so after the loop it refers to the
            // last group's card; with no groups it keeps whatever an earlier bind left there.
            cardObject = new HorizontalCardObject(groupCard.name, "Join Group", "Go to group", groupCard, activity);
            cards.add(cardObject);
        }

        return cards;
    }



    /**
     * Logs the see-all event, then resolves an EXPLORE_GROUPS content node into an Intent through
     * the deeplink controller and starts it.
     */
    public void openExploreGroups() {
        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedGroups.seeAll);
        ContentNode node = new ContentNode(FeatureId.EXPLORE_GROUPS);
        Intent i = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
        activity.startActivity(i);
    }


    public void bindCard(ExploreGroupCard card)
    {
        // Start time in milliseconds; the closing debug log subtracts it to report how long the
        // bind took.
        Long ts = new Date().getTime();
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostCard.cardViewed, "Name", "ExploreGroupCard");
        Logg.logDebug("EXPLOREGROUPSVIEWHOLDER", "Inflating data in ");


        // items and adapter are replaced on every bind, so a recycled holder never shows the
        // groups of an earlier card.
        items = createCards(card);

        // The list gets a fresh horizontal LinearLayoutManager on each bind, and nested scrolling
        // is turned off so the inner list does not join the parent's nested scroll.
        RecyclerView mRecyclerview = (RecyclerView)rootView.findViewById(R.id.rv_suggested_groups);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerview.setNestedScrollingEnabled(false);

        adapter = new GroupsAdapter(activity, this, items);

        mRecyclerview.setAdapter(adapter);
        // setOnScrollListener replaces any listener from an earlier bind instead of adding
        // another. onScrollStateChanged fires on each state change (dragging, settling, idle), so
        // one swipe can log the swipe event more than once.
        mRecyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedGroups.swipe);
            }
        });


        seeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExploreGroups();
            }
        });

        Logg.logDebug("EXPLOREGROUPSVIEWHOLDER", "Inflating data in " + (new Date().getTime() - ts) + " msecs");
    }




























































    public void joinGroup(final String groupId, final AdapterBase.Callback callback) {
        //notify locally that the group was joined, then send the join request to the server
        String url = Router.OpenGroup.joinGroup();
        JSONObject postData = new JSONObject();
        // The put comes first, so if it throws, no broadcast has gone out: the user gets a toast,
        // the callback gets onFailure and no request is sent.
        try {
            postData.put("groupId", groupId);
            // Carries the group id, the ACTION_JOIN type and GROUP_CARD as the calling feature. It
            // is sent before the request, so receivers hear of the join before the server has
            // answered.
            Intent intent = new Intent(LocalBroadcastHandler.GROUP_ACTION);
            intent.putExtra("GROUP_ID", groupId);
            intent.putExtra("ACTION_TYPE", "ACTION_JOIN");
            intent.putExtra(Constants.CALLING_ACTIVITY_KEY, FeatureId.GROUP_CARD);
            LocalBroadcastHandler.send(intent);
            UserSessionHandler.getInstance().recordUserAction(UserAction.CHAT_JOIN_GROUP);
        } catch (JSONException e) {
            ToastMain.showToast(null, "Oops, there was an error in joining this group!");
            e.printStackTrace();
            if (callback != null) callback.onFailure();
            return;
        }


        // Three outcomes are wired: the success listener, the error listener, and a DialogCallback
        // that receives PopupData. The callback's onSuccess comes only from the first, and
        // onFailure from either of the other two.
        MainApplication.getInstance().sendRequestWithDialog(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only after the server accepts the join is it recorded again, now with true, and
                // is the group added to the chat favourites.
                UserSessionHandler.getInstance().recordUserAction(UserAction.CHAT_JOIN_GROUP, true);
                ChatMainDataHandler.getInstance().addFavorite(groupId);
                if (callback != null) callback.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A plain network error is logged here and reported to the callback as a failure.
                Logg.logDebug("ERROR", "Failed to join open group : " + error.getLocalizedMessage());
                if (callback != null) callback.onFailure();
            }
        }, "Error joining group", new NetworkController.DialogCallback() {
            @Override
            public void onPopup(PopupData popupData) {
                popupData.button.setClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent i = new Intent(activity, CommunityGuidelines.class);
                        activity.startActivity(i);
                    }
                });
                new GenericBigDialog(activity, FeatureId.POSTS).bindPopupData(popupData).setConfirmButtonVisible(true).showDialog(true);
                // onFailure runs as soon as the dialog is shown, not when the user leaves it.
                if (callback != null) callback.onFailure();
            }
        });
    }














































    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an EachChatActivity already in the task has the activities
     * above it closed and receives the intent. Its result reaches the activity's onActivityResult
     * under request code 200.
     */
    public void openChat(String threadId) {
        Intent i = new EachChatActivity.IntentBuilder().setThreadId(threadId).buildIntent(activity);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(i, 200);
    }

    /**
     * The result returns under request code 201, which keeps it apart from the chat's 200.
     */
    public void openGroupDetails(String groupId)  {
        Intent i = new Intent(activity, GroupDetailsActivity.class);
        i.putExtra("groupId", groupId);
        activity.startActivityForResult(i, 201);
    }

    /**
     * Static, so it needs no holder. The same square placeholder shows while loading, for an empty
     * URL and on failure. Images are cached in memory and on disk, with EXIF orientation applied.
     */
    public static void loadGroupImage(ImageView iv, String imageUrl) {
        MImageLoader.getInstance().displayImage(imageUrl, iv,
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.dummy_group_square)
                        .showImageForEmptyUri(R.drawable.dummy_group_square)
                        .showImageOnFail(R.drawable.dummy_group_square)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build());
    }
}
