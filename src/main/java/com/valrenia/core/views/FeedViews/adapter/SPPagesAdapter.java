/*
 * Binds suggested-page cards into the base adapter's horizontal row, with a trailing "view all
 * pages" tile. Each card shows the page's name and picture and either a follow or a following
 * button, chosen from isFollowing. Both buttons call the same static toggleFollow and swap
 * visibility only when its callback completes. Opening a profile and listing all pages go through
 * the SuggestedPagesCardViewHolder.
 */
package com.valrenia.core.views.FeedViews.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.SPPageObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.views.FeedViews.SuggestedPagesCardViewHolder;

import java.util.ArrayList;

public class SPPagesAdapter extends AdapterBase {

    private final SuggestedPagesCardViewHolder suggestionsHolder;

    public SPPagesAdapter(Activity context, SuggestedPagesCardViewHolder controller, ArrayList<Object> items) {
        super(context,items);
        this.suggestionsHolder = controller;
    }


    @Override
    void bindCard(final ViewHolder viewHolder, final Object o, boolean viewAll){
        if(viewAll){
            showViewAllCard(viewHolder.addMore,viewHolder.card);
        }else{
           // Items reaching here must wrap SPPageObject data, or the cast throws
           // ClassCastException.
           bindPageCard(viewHolder.addMore,viewHolder.card,viewHolder.name,viewHolder.image,viewHolder.statusLayout,viewHolder.cancelLayout,(SPPageObject)o);
        }
    }

    /**
     * The primary and secondary icons feed the shared status and cancel images, which here sit on
     * the follow and following buttons.
     */
    @Override
    int getSecondaryIcon() {
        return R.drawable.follow_done;
    }

    @Override
    int getPrimaryIcon() {
        return R.drawable.follow_do;
    }

    private void showViewAllCard(View addMore,View card){
        addMore.setVisibility(View.VISIBLE);
        card.setVisibility(View.GONE);

        TextView viewAllName = (TextView)addMore.findViewById(R.id.view_all_text);

        viewAllName.setText("View all pages");
        //set click listener to open all page suggestions screen
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestionsHolder.openAllPages();
            }
        });

    }

    /**
     * followBtn and followingBtn are the holder's statusLayout and cancelLayout, and exactly one
     * of them is left visible.
     */
    private void bindPageCard(View addMore, final View card, TextView name, ImageView image, final View followBtn, final View followingBtn, final SPPageObject page){
        addMore.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);

        //setting name and loading page image
        name.setText(page.name);
        suggestionsHolder.loadImage(image, page.profilePic);

        // Both branches set both views, because a recycled holder may still show the other page's
        // state.
        if(page.isFollowing){
            followBtn.setVisibility(View.GONE);
            followingBtn.setVisibility(View.VISIBLE);
        }else{
            followingBtn.setVisibility(View.GONE);
            followBtn.setVisibility(View.VISIBLE);
        }

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedPages.follow);
                // The same toggle call serves follow and unfollow; the direction comes from the
                // page object, and this card only updates its buttons when the toggle reports
                // completion.
                SuggestedPagesCardViewHolder.toggleFollow(page, new SuggestedPagesCardViewHolder.FollowToggleCallback() {
                    @Override
                    public void onComplete() {
                        followBtn.setVisibility(View.GONE);
                        followingBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        followingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SuggestedPages.unfollow);
                // Mirrors the follow listener; only the logged event and the final visibilities
                // differ.
                SuggestedPagesCardViewHolder.toggleFollow(page, new SuggestedPagesCardViewHolder.FollowToggleCallback() {
                    @Override
                    public void onComplete() {
                        followBtn.setVisibility(View.VISIBLE);
                        followingBtn.setVisibility(View.GONE);
                    }
                });
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show error dailog if not connected
                if(!DialogUtils.checkInternetDialog(getActivity())) return;
                // Opens the profile by the page's userId, and only after the internet check
                // passes.
                suggestionsHolder.openUserProfile(page.userId);
            }
        });

    }
}
