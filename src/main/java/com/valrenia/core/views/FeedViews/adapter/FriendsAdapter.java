/*
 * Binds suggested-people cards into the base adapter's horizontal row. Each card shows a name and
 * photo, plus either an add layout or a cancel-request layout chosen from the user's friend
 * status. Taps are forwarded to the FriendSuggestionsCardViewHolder, which sends, cancels or opens
 * things. The status written back onto each DictionaryUser after an action decides which layout a
 * later rebind shows. With showAllFirst set, the trailing "view all" card is left out.
 */
package com.valrenia.core.views.FeedViews.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.FriendsHandler;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.views.FeedViews.FriendSuggestionsCardViewHolder;

import java.util.ArrayList;

public class FriendsAdapter extends AdapterBase {

    /**
     * Only sent as the "isSocial" value on the add-friend analytics event.
     */
    private boolean isSocial;
    private final FriendSuggestionsCardViewHolder suggestionsHolder;
    /**
     * Drops the trailing "view all" slot from the count and turns on the profile-click analytics
     * event.
     */
    private boolean showAllFirst;


    public FriendsAdapter(Activity context, FriendSuggestionsCardViewHolder controller, ArrayList<Object> items,boolean isSocial,boolean showMore) {
        super(context,items);
        this.suggestionsHolder = controller;
        this.isSocial = isSocial;
        this.showAllFirst = showMore;
    }


    @Override
    void bindCard(final ViewHolder viewHolder, final Object o, boolean viewAll){
        if(viewAll){
            showViewAllCard(viewHolder.addMore,viewHolder.card);
        }else{
            // Items reaching here must wrap DictionaryUser data, or the cast throws
            // ClassCastException.
            bindFriendCard(viewHolder.addMore,viewHolder.card,viewHolder.name,viewHolder.image,viewHolder.statusLayout,viewHolder.cancelLayout,(DictionaryUser)o);
        }
    }

    @Override
    int getPrimaryIcon() {
        return R.drawable.dummycard_add;
    }

    @Override
    int getSecondaryIcon() {
        return R.drawable.dummycard_cancel;
    }

    /**
     * Reuses a card holder as the "view all" tile by hiding the normal card and showing the
     * addMore view.
     */
    private void showViewAllCard(View addMore,View card){
        addMore.setVisibility(View.VISIBLE);
        card.setVisibility(View.GONE);

        TextView viewAllName = (TextView)addMore.findViewById(R.id.view_all_text);

        viewAllName.setText("View all people");
        //set click listener to open all friend suggestions screen
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestionsHolder.openSuggestions();
            }
        });

    }

    /**
     * statusLayout is the add button and cancelLayout is the cancel-request button; both views
     * come from the shared card layout.
     */
    private void bindFriendCard(View addMore, final View card, TextView name, ImageView image, final View statusLayout, final View cancelLayout, final DictionaryUser user){
        addMore.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);
        name.setText(user.name);
        suggestionsHolder.loadFriendImage(image, user.profilePic, user.isMale);

        //updating status according to the status we have
        switch (user.friendStatus){
            // NONE and FRIEND_UNFRIENDED show the add button and REQUEST_SENT shows the cancel
            // button; any other status leaves both visibilities as the recycled view had them.
            case NONE:
            case FRIEND_UNFRIENDED: //normal condition
                statusLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                break;
            case REQUEST_SENT:
                statusLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.VISIBLE);
                break;
        }

        //add to friends on press add or req sent button
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedFriends.addFriend, "isSocial", isSocial?"true":"false");
                // show error dailog if not connected
                if(!DialogUtils.checkInternetDialog(getActivity())) return;

                // set views to required status , UI before actual server call
                statusLayout.setVisibility(View.GONE);
                // The layouts swap before the request is sent, so the card reads "sent" at once
                // whatever the server answers.
                cancelLayout.setVisibility(View.VISIBLE);

                //send out request to server
                suggestionsHolder.sendFriendRequest(user.userId);
                // Storing REQUEST_SENT on the shared user object makes a later rebind of this
                // position show the cancel layout too.
                user.friendStatus = FriendObject.FriendStatus.REQUEST_SENT;
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedFriends.cancelRequest);

                // show error dailog if not connected
                if(!DialogUtils.checkInternetDialog(getActivity())) return;

                // Unlike adding, the UI and stored status change only after the server confirms
                // the cancel.
                suggestionsHolder.cancelFriendRequest(user.userId, new FriendsHandler.FriendsHandlerCallBack() {
                    @Override
                    public void onSuccess() {
                        statusLayout.setVisibility(View.VISIBLE);
                        cancelLayout.setVisibility(View.GONE);
                        user.friendStatus = FriendObject.FriendStatus.NONE;
                    }

                    @Override
                    public void onFailure() {

                    }
                });


            }
        });

        //openProfile on image click
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show error dailog if not connected
                if(!DialogUtils.checkInternetDialog(getActivity())) return;

                suggestionsHolder.openProfile(user.userId,false);
                // The event is tied to showAllFirst, so profile taps from the other mode are not
                // logged.
                if(showAllFirst) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Friends.FriendsFragment.userProfileClicked);
                }
            }
        });
    }

    @Override
    public int getItemCount(){
        // For example, five items give five positions when showAllFirst is true, and six otherwise
        // with the "view all" card last.
        return showAllFirst?items.size():items.size() + 1;
    }

}
