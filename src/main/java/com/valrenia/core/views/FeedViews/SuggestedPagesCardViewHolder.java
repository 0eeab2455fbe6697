/*
 * Shows suggested pages as a horizontally scrolling strip inside a feed card. `bind` wraps each
 * page in a `HorizontalCardObject` and hands the list, together with this holder, to a new
 * `SPPagesAdapter`. It also attaches listeners for swipe analytics and the "see all" link, which
 * opens the services feature. `toggleFollow` is static and flips a page's follow state locally
 * first. It then sends PUT to follow or DELETE to unfollow on the same URL, and flips the state
 * back if the request fails.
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
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.SPPageObject;
import com.valrenia.core.models.SuggestedPagesCard;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.views.FeedViews.adapter.AdapterBase;
import com.valrenia.core.views.FeedViews.adapter.SPPagesAdapter;
import com.valrenia.core.views.HorizontalCardObject;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class SuggestedPagesCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Rebuilt on every bind, so a recycled holder never keeps the previous card's pages.
     */
    ArrayList<Object> items;
    /**
     * Holds only the last object created by `buildItems`; it is overwritten on each loop pass.
     */
    HorizontalCardObject card;
    AdapterBase adapter;

    private final int layoutId = R.layout.post_card_suggestedpages;
    Activity activity;
    public View cardView;

    public TextView name, status, cancel;
    public ImageView image, statusImage, cancelImage;
    public View statusLayout, cancelLayout, upStatus;
    RecyclerView suggestedPagesList;
    View seeAll;
    public SuggestedPagesCardViewHolder(View v, Activity act) {
        super(v);
        this.activity = act;
        cardView = v;

        name = (TextView)v.findViewById(R.id.hv_name);
        status = (TextView)v.findViewById(R.id.hv_status);
        cancel = (TextView)v.findViewById(R.id.hv_cancel);
        image = (ImageView)v.findViewById(R.id.hv_image);
        statusImage = (ImageView)v.findViewById(R.id.hv_status_img);
        cancelImage = (ImageView)v.findViewById(R.id.hv_cancel_img);
        statusLayout = v.findViewById(R.id.hv_status_layout);
        cancelLayout = v.findViewById(R.id.hv_cancel_layout);
        upStatus = v.findViewById(R.id.hv_up_status);
        suggestedPagesList = (RecyclerView)v.findViewById(R.id.rv_suggested_pages);
        seeAll = v.findViewById(R.id.see_all);
    }

    /**
     * Produces one item per page, in the same order; a card with no pages gives an empty list and
     * an empty strip.
     */
    public ArrayList<Object> buildItems(SuggestedPagesCard data) {
        ArrayList<Object> items = new ArrayList<>();
        for (SPPageObject page : data.pages)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.dummy_card_horizontalview, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Each item carries the page plus its "Follow" and "Following" button labels.
            card = new HorizontalCardObject(page.name, "Follow", "Following", page, activity);
            items.add(card);
        }
        return items;
    }

    public void bind(final SuggestedPagesCard data) {

        Long startTime = new Date().getTime();


        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostCard.cardViewed, "Name", "SuggestedPagesCard");


        Logg.logDebug("SUGGESTEDPAGESVIEWHOLDER", "Inflating data in ");

        // A new layout manager and adapter are set on each bind, replacing whatever a previous
        // post left on this recycled list.
        items = buildItems(data);
        suggestedPagesList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Stops the inner horizontal list from taking part in the parent's nested scrolling.
        suggestedPagesList.setNestedScrollingEnabled(false);
        adapter = new SPPagesAdapter(activity, this, items);
        suggestedPagesList.setAdapter(adapter);
        // `setOnScrollListener` keeps a single listener, so rebinding replaces it rather than
        // stacking listeners. The swipe event is logged on every state change; one fling can pass
        // through dragging, settling and idle, logging up to three events.
        suggestedPagesList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logg.logDebug("SUGGESTEDPAGESVIEWHOLDER", "Scroll state changed");
                super.onScrollStateChanged(recyclerView, newState);
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedPages.swipe);
            }
        });

        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAllPages();
            }
        });

        Logg.logDebug("SUGGESTEDPAGESVIEWHOLDER", "Inflating data in " + (new Date().getTime() - startTime) + " msecs");
    }

    public void openAllPages() {
        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedPages.seeAll);

        // The "see all" target is the `SERVICES` feature, resolved through the deeplink
        // controller.
        ContentNode n = new ContentNode(FeatureId.SERVICES);
        Intent i = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, n);
        activity.startActivity(i);
    }

    /**
     * The local state flips at once, before the server answers; on error the flag and count are
     * flipped back.
     */
    public static void toggleFollow(SPPageObject data, FollowToggleCallback callback) {

        // Defaults to PUT (follow); unfollow switches to DELETE. Both use the same follow URL for
        // the current user and the page's `userId`.
        int method = Request.Method.PUT;
        String followUrl = "";
        // Example: following with 10 followers becomes not following with 9, and the request is
        // sent as DELETE.
        if (data.isFollowing) {
            data.isFollowing = false;
            data.followersCount--;
            followUrl = Router.User.followUser(MainApplication.getInstance().data.userMain.getUserId(), data.userId);
            method = Request.Method.DELETE;
        }
        else {
            data.isFollowing = true;
            data.followersCount++;
            followUrl = Router.User.followUser(MainApplication.getInstance().data.userMain.getUserId(), data.userId);
            // The follow action is recorded before the server answers and is not undone if the
            // request fails.
            UserSessionHandler.getInstance().recordUserAction(UserAction.PAGES_FOLLOW, true);
        }


        // Sends an empty JSON body. `callback.onComplete` runs only on success, so the caller gets
        // no call on error.
        MainApplication.getInstance().sendRequest(method, followUrl, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                callback.onComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The undo reads the current flag and reverses it. For example, a failed follow
                // that left (true, 11) returns the page to (false, 10).
                if (data.isFollowing) {
                    data.isFollowing = false;
                    data.followersCount--;
                }
                else {
                    data.isFollowing = true;
                    data.followersCount++;
                }
            }
        }, "Could not unfollow!");
    }


    /**
     * The profile id is passed twice: inside the content node and as the `profileId` extra on the
     * resolved intent.
     */
    public void openUserProfile(String id) {
        ContentNode node = new ContentNode(FeatureId.USER_PROFILE, id);
        Intent i = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
        i.putExtra("profileId", id);
        activity.startActivity(i);
    }

    /**
     * Loads the `s200` size variant. Options are built per call, with the square group placeholder
     * for loading, empty and failed states.
     */
    public void loadImage(ImageView view, String url) {
        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(url, ImageController.Size.s200), view,
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.dummy_group_square)
                        .showImageForEmptyUri(R.drawable.dummy_group_square)
                        .showImageOnFail(R.drawable.dummy_group_square)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build());
    }

    /**
     * Notified only when a follow or unfollow request succeeds.
     */
    public interface FollowToggleCallback {
        void onComplete();
    }
}
