/*
 * Binds suggested-group cards into the base adapter's horizontal row, with a trailing "view all
 * groups" tile. Each card shows the group's name and image. A group's isPart flag decides whether
 * the join button or the chat button with its joined marker is shown, and what tapping the image
 * does. Actions go through the ExploreGroupCardViewHolder. A successful join sets isPart on the
 * shared group object, so later rebinds show the member state.
 */
package com.valrenia.core.views.FeedViews.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.views.FeedViews.ExploreGroupCardViewHolder;

import java.util.ArrayList;

public class GroupsAdapter extends AdapterBase {

    private final ExploreGroupCardViewHolder suggestionsHolder;

    public GroupsAdapter(Activity context, ExploreGroupCardViewHolder controller, ArrayList<Object> items) {
        super(context,items);
        this.suggestionsHolder = controller;
    }


    @Override
    void bindCard(final ViewHolder viewHolder, final Object o, boolean viewAll){
        if(viewAll){
            showViewAllCard(viewHolder.addMore,viewHolder.card);
        }else{
            // Items reaching here must wrap OpenGroupObject data, or the cast throws
            // ClassCastException.
            bindGroupCard(viewHolder.addMore,viewHolder.card,(OpenGroupObject)o,viewHolder.name,viewHolder.image,viewHolder.statusLayout,viewHolder.cancelLayout,viewHolder.upStatus);
        }
    }

    /**
     * Both icons use the same drawable, so the status and cancel images look alike on group cards.
     */
    @Override
    int getSecondaryIcon() {
        return R.drawable.dummycard_topicon_friends;
    }

    @Override
    int getPrimaryIcon() {
        return R.drawable.dummycard_topicon_friends;
    }

    private void showViewAllCard(View addMore,View card){
        addMore.setVisibility(View.VISIBLE);
        card.setVisibility(View.GONE);

        TextView viewAllName = (TextView)addMore.findViewById(R.id.view_all_text);

        viewAllName.setText("View all groups");
        //set click listener to open all group suggestions screen
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestionsHolder.openExploreGroups();
            }
        });

    }

    /**
     * joinBtn, chatBtn and joinStatus are the holder's statusLayout, cancelLayout and upStatus
     * views, reused for group actions.
     */
    private void bindGroupCard(View addMore, final View card, final OpenGroupObject group, TextView name, ImageView image, final View joinBtn, final View chatBtn, final View joinStatus){
        addMore.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);

        //setting name and loading group image
        name.setText(group.name);
        // The picture is requested at the s200 size through a static loader, so no holder instance
        // is needed.
        ExploreGroupCardViewHolder.loadGroupImage(image, ImageController.getImageUrl(group.groupPic, ImageController.Size.s200));

        //openGroupDetails on image click
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show error dailog if not connected
                if(!DialogUtils.checkInternetDialog(getActivity())) return;

                suggestionsHolder.openGroupDetails(group.groupId);
            }
        });

        //update button and on click actions according to joined status
        if (group.isPart){
            // For members, a second image listener is set below and replaces the details listener
            // above, so tapping the image opens the chat instead.
            joinBtn.setVisibility(View.GONE);
            chatBtn.setVisibility(View.VISIBLE);
            joinStatus.setVisibility(View.VISIBLE);

            //open chat screen when image is clicked
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show error dailog if not connected
                    if(!DialogUtils.checkInternetDialog(getActivity())) return;

                    suggestionsHolder.openChat(group.groupId);
                }
            });

        } else{
            // All three views are set on each bind because recycled holders may still carry a
            // member's visibility.
            joinStatus.setVisibility(View.GONE);
            joinBtn.setVisibility(View.VISIBLE);
            chatBtn.setVisibility(View.GONE);
        }

        // registering actions for join group button
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show error dailog if not connected
                if(!DialogUtils.checkInternetDialog(getActivity())) return;

                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedGroups.join);

                // The buttons switch only after success; the image listener is not updated, so it
                // keeps opening details until the card is bound again.
                suggestionsHolder.joinGroup(group.groupId, new Callback() {
                    @Override
                    public void onSuccess() {
                        group.isPart = true;
                        joinBtn.setVisibility(View.GONE);
                        chatBtn.setVisibility(View.VISIBLE);
                        joinStatus.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });

        // registering actions for chat with group button
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // show error dailog if not connected
                if(!DialogUtils.checkInternetDialog(getActivity())) return;

                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedGroups.goToGroup);

                // Opens the same chat screen as a member's image tap.
                suggestionsHolder.openChat(group.groupId);
            }
        });

    }
}
