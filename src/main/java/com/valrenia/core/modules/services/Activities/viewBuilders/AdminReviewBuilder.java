/*
 * Builds the reviews card of a service provider profile and keeps it current when a review is
 * added. buildView inflates the layout and tags it with an AdminReviewHolder. The holder shows the
 * first review together with a count link, or hides the section when there are no reviews. It
 * listens on a local broadcast. When the current user's own review arrives, it updates the shared
 * rating fields in profileData and rebinds the card. unregister must be called to remove that
 * listener.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ReviewObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.modules.services.Activities.ServiceProviderProfileFragment;
import com.valrenia.core.modules.services.UIHelper;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

public class AdminReviewBuilder
{
    public static View buildView(final Activity activity, ParentProfileData profileData, ServiceProviderProfileFragment.SPCallback callback)
    {
        View view = activity.getLayoutInflater().inflate(R.layout.services_adapter_review_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(new AdminReviewHolder(view, activity, profileData, callback));

        return view;
    }

    public static class AdminReviewHolder extends RecyclerView.ViewHolder
    {
        Activity activity;
        ParentProfileData profileData;
        View rootView;

        TextView reviewHeader;
        TextView readReviewText;
        TextView writeReviewButton;
        View reviewHolder;

        TextView reviewText;
        TextView reviewerName;
        TextView ratingText;
        TextView dateText;

        ServiceProviderProfileFragment.SPCallback callback;

        /**
         * Precondition: profileData and profileData.publicUser must be non-null, since the user
         * ids are compared without checks.
         */
        public AdminReviewHolder(View v, Activity activity, final ParentProfileData profileData, ServiceProviderProfileFragment.SPCallback callback)
        {
            super(v);
            this.rootView = v;
            this.activity = activity;
            this.profileData = profileData;
            this.callback = callback;

            reviewHeader = (TextView) rootView.findViewById(R.id.review);

            readReviewText = (TextView) rootView.findViewById(R.id.read_review_text);
            writeReviewButton = (TextView) rootView.findViewById(R.id.write_review_button);
            reviewHolder = rootView.findViewById(R.id.item_review_holder);

            // review text
            reviewText = (TextView) reviewHolder.findViewById(R.id.review_text);

            // reviewer
            reviewerName = (TextView) reviewHolder.findViewById(R.id.reviewer_name);

            // rating
            ratingText = (TextView) reviewHolder.findViewById(R.id.num_rating_holder);

            dateText=(TextView)reviewHolder.findViewById(R.id.date);

            // If pagesData is null, nothing is bound or hidden, so the section keeps its
            // layout defaults.
            if (profileData.pagesData != null)
            {
                if (profileData.pagesData.reviews != null && profileData.pagesData.reviews.size() > 0)
                {
                    // Only the first review is shown. sortOrder, not the list size, supplies the
                    // count, so three loaded reviews with a sortOrder of 12 read "View all 12
                    // reviews".
                    bindReview(profileData.pagesData.reviews.get(0), profileData.pagesData.sortOrder,false);
                } else
                {
                    // A null or empty list hides the header, the link and the review block; they
                    // come back only when the broadcast receiver calls showReviews.
                    hideReviews();
                }
            }

            writeReviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.reviewsWriteClicked);
                    // When offline, a tap shows a message dialog instead of reaching the callback;
                    // the same check guards the other clicks in this card.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        DialogUtils.buildMessageDialog(AdminReviewHolder.this.activity, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                    } else {
                        AdminReviewHolder.this.callback.onWriteReviewClicked();
                    }
                }
            });

            // When the signed-in user's id equals the profile's public user id, the write button
            // is hidden.
            if (MainApplication.getInstance().data.userMain.getUserId().equals(profileData.publicUser.userId))
                writeReviewButton.setVisibility(View.GONE);

            // register
            LocalBroadcastHandler.register(reviewReceiver, LocalBroadcastHandler.SERVICEADMIN_REVIEW_ADDED);
        }

        private void hideReviews()
        {
            reviewHeader.setVisibility(View.GONE);
            readReviewText.setVisibility(View.GONE);
            reviewHolder.setVisibility(View.GONE);
        }

        private void showReviews()
        {
            reviewHeader.setVisibility(View.VISIBLE);
            readReviewText.setVisibility(View.VISIBLE);
            reviewHolder.setVisibility(View.VISIBLE);
        }

        /**
         * count fills the link text: 1 gives "View 1 review", 12 gives "View all 12 reviews", and
         * 0 or less leaves the previous text in place.
         */
        private void bindReview(final ReviewObject review, int count,boolean isInitial)
        {
            if (count == 1)
            {
                readReviewText.setText("View 1 review");
            }

            if (count > 1)
            {
                readReviewText.setText("View all "+count + " reviews");
            }



            reviewerName.setText(review.userName);

            // The literal string "null" is treated like missing text and hides the review body.
            if (review.reviewText != null && !review.reviewText.equals("null"))
            {
                reviewText.setVisibility(View.VISIBLE);
                reviewText.setText(review.reviewText);
            } else reviewText.setVisibility(View.GONE);

            dateText.setText(StringUtils.formatTimestamp(review.timestamp, false));
            // setOnClickListener replaces any earlier listener, so a rebind from the broadcast
            // leaves one listener pointing at the newest review.
            reviewerName.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        DialogUtils.buildMessageDialog(activity, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                    } else {
                        openProfile(review);
                    }
                }
            });
            showRating(review.rating);
            readReviewText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.reviewsViewClicked);
                    if (!NetworkUtils.isNetworkAvailable())
                    {
                        DialogUtils.buildMessageDialog(activity, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                    } else
                    {
                        callback.onReadReviewsClicked();
                    }
                }
            });

        }

        private void openProfile(ReviewObject review)
        {
            // Resolves a USER_PROFILE deep link for the reviewer, adds the same id again as
            // "profileId", and adds NEW_TASK to the intent's flags.
            Intent i = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, review.reviewerId));
            i.putExtra("profileId", review.reviewerId);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        }

        /**
         * Removes the receiver the constructor registered; nothing else in this class unregisters
         * it.
         */
        public void unregister()
        {
            LocalBroadcastHandler.unregister(reviewReceiver);
        }

        /**
         * Field initializers run before the constructor body, so this receiver already exists when
         * the constructor registers it.
         */
        BroadcastReceiver reviewReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Broadcasts that lack either reviewerId or reviewId are ignored.
                if (intent.hasExtra("reviewerId") && intent.hasExtra("reviewId"))
                {
                    Logg.logDebug("Broadcast received", "broadcast received");
                    // The sections are made visible even when the review belongs to another user,
                    // in which case nothing is rebound.
                    showReviews();
                    ReviewObject review = ReviewObject.fromIntent(intent);

                    // Only the current user's own review is bound, and its name and picture come
                    // from the local user record, not from the broadcast.
                    if (review.reviewerId.equals(MainApplication.getInstance().data.userMain.getUserId()))
                    {
                        review.userName = MainApplication.getInstance().data.userMain.name;
                        review.profilePic = MainApplication.getInstance().data.userMain.profilePic;
                        if (profileData.pagesData == null)
                            return;
                        // Each score arrives as a string extra and is parsed; a non-numeric value
                        // throws NumberFormatException inside onReceive. pagesData.rating must be
                        // non-null here.
                        if (intent.hasExtra("service"))
                            profileData.pagesData.rating.serviceScore = Double.parseDouble(intent.getStringExtra("service"));
                        if (intent.hasExtra("value"))
                            profileData.pagesData.rating.valueScore = Double.parseDouble(intent.getStringExtra("value"));
                        if (intent.hasExtra("valueCount"))
                            profileData.pagesData.rating.valueCount = Integer.parseInt(intent.getStringExtra("valueCount"));
                        if (intent.hasExtra("serviceCount"))
                            profileData.pagesData.rating.serviceCount = Integer.parseInt(intent.getStringExtra("serviceCount"));
                        if (intent.hasExtra("updatedRating"))
                            profileData.pagesData.rating.average = Double.parseDouble(intent.getStringExtra("updatedRating"));

                        // A null pagesData has already returned above, so this always holds
                        // here.
                        if (profileData.pagesData != null)
                        {
                            // an edited review does not add to the count
                            if(!review.isEdit)
                            profileData.pagesData.sortOrder += 1;
                            // Example: with sortOrder 3, a new review makes it 4 and the link
                            // reads "View all 4 reviews", while an edit keeps it at 3.
                            bindReview(review, profileData.pagesData.sortOrder,true);


                        }
                    }
                }
            }
        };

        private void showRating(double rating)
        {
            // Rounds to one decimal: 4.26 times 10 is 42.6, Math.round gives 43, and 43 divided by
            // 10 as a double gives 4.3. The background band uses the unrounded rating.
            ratingText.setText("" + (double) (Math.round(rating * 10)) / 10);
            ratingText.setBackground(UIHelper.getRatingBandDrawable(rating));
        }
    }



}
