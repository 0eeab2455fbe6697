/*
 * Shows a feed card of suggested friends in a horizontal, nested list and handles the actions
 * taken on it. bindCard builds one HorizontalCardObject per user in card.users. When there are
 * none, it hides the card's container; otherwise it installs a FriendsAdapter that receives this
 * holder, along with the scroll and see-all listeners. The public methods open a profile or the
 * full suggestions list, load a friend picture, and send or cancel friend requests through
 * FriendsHandler, tagging each with POSTS_CARD. Whether suggestionsLayout is set decides both a
 * flag handed to the adapter and whether swipes are logged.
 */
package com.valrenia.core.views.FeedViews;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendSuggestionCard;
import com.valrenia.core.models.FriendsHandler;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.FeedViews.adapter.AdapterBase;
import com.valrenia.core.views.FeedViews.adapter.FriendsAdapter;
import com.valrenia.core.views.HorizontalCardObject;

import java.util.ArrayList;
import java.util.Date;

public class FriendSuggestionsCardViewHolder extends RecyclerView.ViewHolder
{
    View seeAllView;
    ArrayList<Object> items;
    AdapterBase adapter;
    RecyclerView recyclerView;
    LinearLayout suggestionsLayout;

    public View rootView;
    private final int layoutId = R.layout.post_card_recommendedfriends;
    Activity activity;

    /**
     * Keeps only the activity and root view; bindCard looks up the other views on every bind.
     */
    public FriendSuggestionsCardViewHolder(View view, Activity context)
    {
        super(view);

        this.activity = context;
        rootView = view;
    }





    /**
     * card.users must not be null. An empty list gives an empty result, which makes bindCard hide
     * the container. Each card pairs the user's name with the "Add Friend" and "Cancel" labels.
     */
    public ArrayList<Object> createCards(FriendSuggestionCard card) {
        ArrayList<Object> cards = new ArrayList<>();
        for (DictionaryUser friendCard : card.users) {
            HorizontalCardObject cardObject = new HorizontalCardObject(friendCard.name, "Add Friend", "Cancel", friendCard, activity);
            cards.add(cardObject);
        }
        return cards;
    }






    public void bindCard(final FriendSuggestionCard card, boolean shouldAnimate)
    {
        Long ts = new Date().getTime();
        final View recontainer = rootView.findViewById(R.id.recomended_friends);
        seeAllView = rootView.findViewById(R.id.see_all);


        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostCard.cardViewed, "Name", "FriendSuggestionCard");
        Logg.logDebug("FRIENDSUGGESTVIEWHOLDER", "Inflating data in ");

        items = createCards(card);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_suggested_friends);
        recyclerView.setNestedScrollingEnabled(false);

        if (items.size() == 0) {
            // The container is set back to VISIBLE on a later bind that has items, so a recycled
            // holder that was once hidden is shown again.
            recontainer.setVisibility(View.GONE);
            // Returning here skips the timing log and leaves any adapter and listeners from an
            // earlier bind on the hidden list.
            return;
        }
        else {
            recontainer.setVisibility(View.VISIBLE);
            // The adapter is rebuilt on each bind that has items, with shouldAnimate passed
            // straight through to it.
            setupAdapter(shouldAnimate);
            setupListeners();
        }

        Logg.logDebug("FRIENDSUGGESTVIEWHOLDER", "Inflating data in " + (new Date().getTime() - ts) + " msecs");
    }



    private void setupAdapter(boolean shouldAnimate) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        // The fourth argument is true only when suggestionsLayout has been set, the same condition
        // that turns on swipe logging.
        adapter = new FriendsAdapter(activity, this, items, (suggestionsLayout != null), shouldAnimate);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        // setOnScrollListener replaces the listener from an earlier bind, so listeners don't pile
        // up on a recycled holder.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (suggestionsLayout != null) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedFriends.swipe);
                }
            }
        });
        // The see-all view is wired only when the layout contains one.
        if (seeAllView != null)
        {
            seeAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSuggestions();
                }
            });
        }
    }

    /**
     * Builds a size-200 image URL from the file name. isMale picks the male or female placeholder,
     * which shows while loading, for an empty URL and on failure.
     */
    public void loadFriendImage(ImageView iv, String imgFileName, boolean isMale) {
        if (isMale) {
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(imgFileName, ImageController.Size.s200), iv,
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.friend_dummy_male)
                            .showImageForEmptyUri(R.drawable.friend_dummy_male)
                            .showImageOnFail(R.drawable.friend_dummy_male)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true).build());
        } else {
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(imgFileName, ImageController.Size.s200), iv,
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.friend_dummy_female)
                            .showImageForEmptyUri(R.drawable.friend_dummy_female)
                            .showImageOnFail(R.drawable.friend_dummy_female)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true).build());
        }
    }

    public void openProfile(String userId, boolean allowTap) {
        // Returns without navigating when checkInternetDialog returns false. Otherwise it resolves
        // a USER_PROFILE node for the id through the deeplink controller.
        if (!DialogUtils.checkInternetDialog(activity)) return;

        ContentNode node = new ContentNode(FeatureId.USER_PROFILE, userId);
        Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
        activity.startActivity(intent);
    }


    public void openSuggestions() {
        if (!DialogUtils.checkInternetDialog(activity)) return;

        // The see-all event is logged only after the internet check passes; the target is the
        // FRIENDS feature with its SUGGESTIONS sub-feature.
        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedFriends.seeAll);

        NavDrawerActivity.IntentBuilder builder = new NavDrawerActivity.IntentBuilder();
        Intent intent = builder.withNode(new ContentNode(FeatureId.FRIENDS, Constants.SubFeatureId.SUGGESTIONS)).build(activity);
        activity.startActivity(intent);
    }

    /**
     * Asks for confirmation and then cancels a pending friend request.
     * Cancelling the dialog does nothing.
     */
    public void cancelFriendRequest(final String userId, final FriendsHandler.FriendsHandlerCallBack callback) {
        DialogUtils.showCancelRequestDialog(activity, new DialogUtils.DialogUtilsBinaryCallback() {
            @Override
            public void onPositive() {
                // Only the positive choice reaches FriendsHandler, and the caller's callback is
                // passed through unchanged.
                FriendsHandler.cancelFriendRequest(userId, activity, callback, FeatureId.POSTS_CARD);
            }

            @Override
            public void onNegative() {
                // do nothing
            }
        });
    }

    /**
     * Sends a friend request. Its callbacks ignore both the result and any
     * failure.
     */
    public void sendFriendRequest(final String userId) {

        FriendsHandler.FriendsHandlerCallBack callback = new FriendsHandler.FriendsHandlerCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {

            }
        };

        // POSTS_CARD is passed as the feature id, as in the cancel path.
        FriendsHandler.sendFriendRequest(userId, activity, callback, FeatureId.POSTS_CARD);

    }
}
