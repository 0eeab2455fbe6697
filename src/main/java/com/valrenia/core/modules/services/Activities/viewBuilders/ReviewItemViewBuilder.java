/*
 * Builds one row of the review list: createReviewItem inflates the row and tags it with a
 * ReviewItemHolder. The holder's bind fills in the reviewer name, text, date and a one-decimal
 * rating badge. Tapping the name opens the reviewer's profile through the deeplink controller. The
 * edit button appears only on the signed-in user's own review and passes that review to
 * ReviewsCallback.onReviewSelected.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.ReviewObject;
import com.valrenia.core.modules.services.Activities.ServiceReviewsActvity;
import com.valrenia.core.modules.services.UIHelper;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

public class ReviewItemViewBuilder {

    public static View createReviewItem(Activity activity, ServiceReviewsActvity.ReviewsCallback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_review_holder, null);
        RecyclerView.LayoutParams lp1 = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
        lp1.setMargins(15,30,15,30);

        // Inflated without a parent, so the row gets full-width, content-height RecyclerView
        // params here.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));


        ReviewItemHolder holder = new ReviewItemHolder(view, activity, callback);
        view.setTag(holder);

        return view;
    }


    public static class ReviewItemHolder extends RecyclerView.ViewHolder {

        View itemView;
        Activity activity;

        TextView providerName;
        TextView reviewDate;
        TextView reviewText;
        TextView ratingText;
        TextView editButton;
        ServiceReviewsActvity.ReviewsCallback callback;

        public ReviewItemHolder(View itemView, Activity activity, ServiceReviewsActvity.ReviewsCallback callbackref) {
            super(itemView);
            this.activity = activity;
            this.itemView = itemView;
            this.callback = callbackref;

            providerName = (TextView) this.itemView.findViewById(R.id.provider_name);
            reviewDate = (TextView) this.itemView.findViewById(R.id.review_date);
            reviewText = (TextView) this.itemView.findViewById(R.id.review_text);
            ratingText = (TextView) this.itemView.findViewById(R.id.num_rating_holder);
            editButton = (TextView) this.itemView.findViewById(R.id.edit_btn);
        }

        public void bind(final ReviewObject review) {
            providerName.setText(review.userName);
            providerName.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {

                    // Resolves an intent for the reviewer's profile node and also passes the id as
                    // a "profileId" extra; FLAG_ACTIVITY_NEW_TASK is added before starting.
                    Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity,new ContentNode(FeatureId.USER_PROFILE,review.reviewerId));
                    intent.putExtra("profileId", review.reviewerId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }

            });
            // A null or literal "null" text is cleared rather than skipped, because holders are
            // rebound and would otherwise keep the previous review's text.
            if(review.reviewText != null && !review.reviewText.equals("null")) {
                reviewText.setText(review.reviewText);
            } else {
                reviewText.setText("");
            }
            reviewDate.setText(StringUtils.formatDate(review.timestamp, false));

            setRatingValue(review.rating);

            // Ownership is decided by comparing ids, so reviewerId must be non-null here.
            if (review.reviewerId.equals(MainApplication.getInstance().data.userMain.getUserId())) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        callback.onReviewSelected(review);
                    }
                });
            } else {
                // Hidden explicitly for other users' reviews, since a rebound holder may have been
                // shown as editable before.
                editButton.setVisibility(View.GONE);
            }
        }

        private void setRatingValue(double rating) {
            // Rounds to one decimal: 3.66 × 10 = 36.6, which rounds to 37, and 37 / 10.0 = 3.7; a
            // whole score such as 4 prints as "4.0".
            ratingText.setText("" + Math.round(rating * 10.0) / 10.0);
            // The badge background is chosen from the unrounded rating.
            ratingText.setBackground(UIHelper.getRatingBandDrawable(rating));
        }

    }
}
