/*
 * Builds the reviews header: the view shows the page's overall star rating and review count, plus
 * two editable star rows and a text field unless it is read-only. An editable holder listens for a
 * local "review submitted" broadcast. On that broadcast it validates the input and either posts a
 * new review or updates the review passed to bind(), since bind() switches the holder into edit
 * mode. On a successful response it folds the scores into the shared PagesData rating,
 * rebroadcasts the review as added, unregisters itself and finishes the activity. ReviewsCallback
 * is told when each network call starts and finishes.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ReviewObject;
import com.valrenia.core.modules.services.Activities.ServiceReviewsActvity;
import com.valrenia.core.modules.services.Models.PagesData;
import com.valrenia.core.networkers.OthersProfileNetworker;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.ScreenUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewHeaderViewBuilder {

    public static View createReviewHeader(Activity activity, PagesData pagesData, String providerId, boolean readOnly, ServiceReviewsActvity.ReviewsCallback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.sa_ratings_header, null);
        RecyclerView.LayoutParams lp1 = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
                lp1.setMargins(15,20,15,10);

        // The header is inflated without a parent, so it gets RecyclerView params of full width
        // and content height here.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));


        ReviewHeaderHolder holder = new ReviewHeaderHolder(view, activity, pagesData, providerId, readOnly,callback);
        // The holder is kept as the view's tag so whoever receives the returned view can reach it.
        view.setTag(holder);

        return view;
    }

    public static class ReviewHeaderHolder extends RecyclerView.ViewHolder {


        View itemView;
        Activity activity;
        PagesData data;
        boolean readOnly;
        String providerId;

        EditText reviewEditText;
        TextView reviewCountText;
        LinearLayout overallRatingStars;
        View ratingView;
        /**
         * Assigned only by bindEditableRatings, so in read-only mode these stay null and bind()
         * must not be called.
         */
        FiveStarRatingViewHolder serviceRatingHolder, valueRatingHolder, overallRatingHolder;

        /**
         * Collects the user's picks; each chosen dimension gets a count of 1 so it can be merged
         * into the page rating as a single vote.
         */
        PagesData.Rating newRating;
        ServiceReviewsActvity.ReviewsCallback callback;
        ReviewHeaderHolder self;
        boolean ratingChanged;
        /**
         * Chooses update over submit when the broadcast arrives; only bind() sets it to true.
         */
        boolean editing;
        int reviewIndex;
        ReviewObject existingReview;

        public ReviewHeaderHolder(View itemView, Activity activity, PagesData data, String providerId, boolean readOnly, ServiceReviewsActvity.ReviewsCallback callbackref) {
            super(itemView);
            this.itemView = itemView;
            this.activity = activity;
            this.data = data;
            this.providerId = providerId;
            this.readOnly = readOnly;
            this.callback = callbackref;
            newRating = new PagesData.Rating();
            self = this;
            ratingChanged = false;
            editing = false;
            reviewIndex = 0;

            // bindViews reads readOnly, data and activity, so it has to run after those fields are
            // assigned.
            bindViews();
        }

        private void bindViews() {
            reviewCountText = (TextView) itemView.findViewById(R.id.review_count_text);
            overallRatingStars = (LinearLayout) itemView.findViewById(R.id.overall_rating_stars);

            ratingView = itemView.findViewById(R.id.rating_view);
            reviewEditText = (EditText) itemView.findViewById(R.id.et_review);

            if (readOnly) {
                reviewEditText.setVisibility(View.GONE);
                bindReadOnlyRatings();
            } else {
                reviewEditText.setVisibility(View.VISIBLE);
                bindEditableRatings();

                // Only editable headers listen, because submission is triggered from outside by
                // this broadcast; the receiver must be released through unregisterReceiver.
                LocalBroadcastHandler.register(reviewReceiver, LocalBroadcastHandler.SERVICEADMIN_REVIEW_SUBMITTED);
            }

            reviewEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.reviewsReview);
                }
            });
            // The count comes from data.sortOrder, which submitNewReview raises by one after a
            // successful post.
            reviewCountText.setText(data.sortOrder + " Reviews");
        }

        private void bindReadOnlyRatings() {
            View serviceRatingView = ratingView.findViewById(R.id.service_holder);
            View valueRatingView = ratingView.findViewById(R.id.value_holder);
            // Scores are rounded to whole stars, e.g. 3.5 shows 4 and 3.49 shows 3; star size is
            // 20dp converted to pixels.
            new FiveStarRatingViewHolder(serviceRatingView, activity, (int) Math.round(data.rating.serviceScore), false, null, (int) ScreenUtils.dpToPx(20.0F, activity));
            new FiveStarRatingViewHolder(valueRatingView, activity, (int) Math.round(data.rating.valueScore), false, null, (int) ScreenUtils.dpToPx(20.0F, activity));
            new FiveStarRatingViewHolder(overallRatingStars, activity, (int) Math.round(data.rating.getAverage()), false, null, (int) ScreenUtils.dpToPx(20.0F, activity));
        }

        public void unregisterReceiver() {
            LocalBroadcastHandler.unregister(reviewReceiver);
        }

        BroadcastReceiver reviewReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // bind() decides the branch: a header given an existing review updates it,
                // otherwise a new review is posted.
                if (editing) {
                    updateExistingReview();
                } else {
                    submitNewReview();
                }
            }
        };

        private void bindEditableRatings() {
            View serviceRatingView = ratingView.findViewById(R.id.service_holder);
            View valueRatingView = ratingView.findViewById(R.id.value_holder);

            // Editable rows start at zero stars; zero is what validateReview treats as "not
            // chosen".
            serviceRatingHolder = new FiveStarRatingViewHolder(serviceRatingView, activity, 0, true, new FiveStarRatingViewHolder.RatingCallback() {
                @Override
                public void onRatingSelected(int rating) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.SPServices.reviewsRatings, "service", "" + rating);
                    self.newRating.serviceScore = rating;
                    self.newRating.serviceCount = 1;
                    self.ratingChanged = true;
                }
            }, (int) ScreenUtils.dpToPx(20.0F, activity));

            valueRatingHolder = new FiveStarRatingViewHolder(valueRatingView, activity, 0, true, new FiveStarRatingViewHolder.RatingCallback() {
                @Override
                public void onRatingSelected(int rating) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.SPServices.reviewsRatings, "value", "" + rating);
                    self.newRating.valueScore = rating;
                    self.newRating.valueCount = 1;
                    self.ratingChanged = true;
                }
            }, (int) ScreenUtils.dpToPx(20.0F, activity));

            // The overall row stays non-interactive even in editable mode and shows the page's
            // current average.
            overallRatingHolder = new FiveStarRatingViewHolder(overallRatingStars, activity, (int) Math.round(data.rating.getAverage()), false, null, (int) ScreenUtils.dpToPx(20.0F, activity));
        }

        private void submitNewReview() {
            // Trimmed so that whitespace-only text counts as empty in validation.
            final String reviewText = reviewEditText.getText().toString().trim();
            if (!validateReview()) {
                return;
            }

            // Each start is matched by onFetchFinished in both the success and failure paths.
            callback.onFetchStarted();

            OthersProfileNetworker.submitReview(providerId, newRating, reviewText, new OthersProfileNetworker.NetworkCallBack() {
                @Override
                public void onSuccess(JSONObject json) {
                    Logg.logDebug("Review success", "review submitted successfully");
                    try {
                        // Called before parsing so the loading state ends even if the JSON
                        // handling throws.
                        callback.onFetchFinished();
                        if (json.has("result")) {
                            JSONObject result = json.getJSONObject("result");
                            if (result.has("review")) {
                                // The review is parsed from the result object; its rating is the
                                // mean of its two scores, e.g. service 4 and value 3 give 3.5.
                                ReviewObject reviewObject = ReviewObject.fromJson(result);
                                reviewObject.rating = (reviewObject.service + reviewObject.value) / 2.0;

                                //calculate new rating
                                PagesData.Rating mRating = PagesData.Rating.merge(newRating, data.rating);
                                Double averageRating = mRating.average;


                                // The shared PagesData is updated so the list, count and aggregate
                                // reflect the new review.
                                data.reviews.add(reviewObject);
                                data.sortOrder = data.sortOrder + 1;
                                data.rating = mRating;

                                //submit as broadcast

                                HashMap<String, String> reviewData = ReviewObject.toMap(reviewObject, averageRating,false, data.rating);
                                LocalBroadcastHandler.sendWithExtras(LocalBroadcastHandler.SERVICEADMIN_REVIEW_ADDED, reviewData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Any success response closes the screen, even one without a review inside or
                    // one whose parsing failed.
                    unregisterReceiver();
                    activity.finish();
                }

                @Override
                public void onFailure() {
                    // On failure the receiver stays registered and the activity stays open, so the
                    // user can submit again.
                    callback.onFetchFinished();

                    Logg.logDebug("Review set failure", "review submssion failed");
                    ToastMain.showToast("failed to set review :( Please try again");
                }
            });
        }

        private boolean validateReview() {
            // Both dimensions are required. A low rating also needs text: service 2 and value 2
            // average 2.0 and are rejected with empty text, while 3 and 2 average 2.5 and pass.
            if (newRating.valueScore == 0 || newRating.serviceScore == 0) {
                ToastMain.showToast("", "Please help us by providing a complete rating.");
                return false;
            } else {
                double rating = (newRating.valueScore + newRating.serviceScore) / 2.0;
                String reviewText = reviewEditText.getText().toString().trim();

                if (rating <= 2.0 && reviewText.length() == 0) {
                    ToastMain.showToast("", "Please provide us with a reason for your review.");
                    return false;
                }
            }
            return true;
        }

        private void updateExistingReview() {
            final String reviewText = reviewEditText.getText().toString().trim();
            if (!validateReview()) {
                return;
            }

            callback.onFetchStarted();
            // Requires bind() to have set existingReview; the update is keyed by that review's id.
            OthersProfileNetworker.updateReview(existingReview.reviewId, newRating, reviewText, new OthersProfileNetworker.NetworkCallBack() {
                @Override
                public void onSuccess(JSONObject json) {
                    callback.onFetchFinished();
                    Logg.logDebug("Review success", "review submitted successfully");
                    try {
                        if (json.has("result")) {
                            JSONObject result = json.getJSONObject("result");
                            if (result.has("review")) {


                                // The old scores are removed from each average by undoing it, e.g.
                                // serviceScore 4.0 over a count of 3 with an old service score of
                                // 3 becomes (12 − 3) / 2 = 4.5. A count of 1 resets the score to 0
                                // instead of dividing by zero.
                                existingReview.reviewText = reviewText;
                                // take the old review's scores out of the averages
                                if (data.rating.serviceCount != 1)
                                    data.rating.serviceScore = ((data.rating.serviceScore * data.rating.serviceCount) - existingReview.service) / (data.rating.serviceCount - 1);
                                else
                                    data.rating.serviceScore = 0;

                                if (data.rating.valueCount != 1)
                                    data.rating.valueScore = ((data.rating.valueScore * data.rating.valueCount) - existingReview.value) / (data.rating.valueCount - 1);
                                else
                                    data.rating.valueScore = 0;

                                // Counts drop only after both scores are recomputed, because the
                                // formulas above need the old counts.
                                data.rating.serviceCount--;
                                data.rating.valueCount--;


                                //recalculate rating given earlier
                                existingReview.service = newRating.serviceScore;
                                existingReview.value = newRating.valueScore;
                                existingReview.rating = (newRating.serviceScore + newRating.valueScore) / 2.0;
                                // applyReviewRatings copies scores but not counts, so an untouched
                                // dimension still has count 0 here; raising it to 1 makes the
                                // edited review count as one vote again in the merge.
                                if (newRating.serviceCount == 0) newRating.serviceCount++;
                                if (newRating.valueCount == 0) newRating.valueCount++;


                                //merge new rating with old one
                                PagesData.Rating mRating = PagesData.Rating.merge(newRating, data.rating);
                                Double averageRating = mRating.average;

                                data.rating = mRating;
                                // The edited review's time is set locally to now rather than taken
                                // from the response.
                                existingReview.timestamp = System.currentTimeMillis();


                                // The true flag marks this broadcast as an edit rather than a new
                                // review.
                                HashMap<String, String> reviewData = ReviewObject.toMap(existingReview, averageRating, true, data.rating);

                                LocalBroadcastHandler.sendWithExtras(LocalBroadcastHandler.SERVICEADMIN_REVIEW_ADDED, reviewData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    unregisterReceiver();
                    activity.finish();
                }

                @Override
                public void onFailure() {
                    callback.onFetchFinished();

                    Logg.logDebug("Review set failure", "review submssion failed");
                    ToastMain.showToast("failed to set review :( Please try again");
                }
            });
        }

        /**
         * Seeds newRating with the existing scores, so a dimension the user leaves alone still
         * passes validation; the stars show them rounded to whole numbers.
         */
        private void applyReviewRatings(ReviewObject reviewObject) {
            newRating.serviceScore = reviewObject.service;
            newRating.valueScore = reviewObject.value;

            serviceRatingHolder.setRating((int) Math.round(reviewObject.service));
            valueRatingHolder.setRating((int) Math.round(reviewObject.value));
        }

        public void bind(ReviewObject review) {
            this.existingReview = review;
            editing = true;
            applyReviewRatings(review);
            // The literal string "null" is treated as no text, as is a real null, leaving the
            // field empty.
            if(review.reviewText != null && !review.reviewText.equals("null")) {
                reviewEditText.setText(review.reviewText);
            }
        }
    }
}
