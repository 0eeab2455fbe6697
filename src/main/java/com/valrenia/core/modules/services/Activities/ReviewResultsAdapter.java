/*
 * Feeds a RecyclerView whose first row is a review header and whose other rows are reviews. Row n
 * shows reviews[n-1]. The header row also shows the caller's own review once one is supplied, and
 * it gets an error treatment once showError is called. Every setter replaces state and redraws all
 * rows.
 */
package com.valrenia.core.modules.services.Activities;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.models.ReviewObject;
import com.valrenia.core.modules.services.Activities.viewBuilders.ReviewHeaderViewBuilder;
import com.valrenia.core.modules.services.Activities.viewBuilders.ReviewItemViewBuilder;
import com.valrenia.core.modules.services.Models.PagesData;

import java.util.ArrayList;

public class ReviewResultsAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private PagesData pagesData;
    ReviewObject review;
    /**
     * These are the values getItemViewType returns and onCreateViewHolder switches on.
     */
    private final int headerType = 0;
    private final int itemType = 1;
    private ArrayList<ReviewObject> reviews = new ArrayList<>();
    ServiceReviewsActvity.ReviewsCallback callback;
    private String serviceName;
    private boolean canEdit;

    private boolean hasReview;
    boolean hasError;

    public ReviewResultsAdapter(Activity activity,PagesData pagesData, String serviceName, boolean canEdit,ServiceReviewsActvity.ReviewsCallback callback) {
        this.activity = activity;
        this.pagesData = pagesData;
        this.serviceName = serviceName;
        this.canEdit = canEdit;
        this.callback = callback;
        hasReview = false;
        hasError = false;
    }


    public void setReviews (ArrayList<ReviewObject> reviews) {
        this.reviews = reviews;
        notifyDataSetChanged();
    }

    public void showError() {
        hasError = true;
        notifyDataSetChanged();
    }

    public void setReview(ReviewObject review) {
        this.review = review;
        hasReview = true;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each builder returns a view that carries its ViewHolder in its tag, and this method
        // returns that tag.
        View t=null;
        if(viewType == headerType)
            t =  ReviewHeaderViewBuilder.createReviewHeader(activity,pagesData,serviceName,canEdit,callback);
        if(viewType == itemType)
            t= ReviewItemViewBuilder.createReviewItem(activity,callback);

        if(t != null) {
            return (RecyclerView.ViewHolder)t.getTag();
        }
        else
            return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any row after the first is a review item, bound to the review one index back.
        if(position > 0) {
            ((ReviewItemViewBuilder.ReviewItemHolder) holder).bind(getReview(position));

        }


        // hasError wins over hasReview. After showError the header is never bound to a review, and
        // its receiver is unregistered each time the header is rebound.
        if( (position == (0)) && (hasReview) && (!hasError) )
            ((ReviewHeaderViewBuilder.ReviewHeaderHolder)holder).bind(review);

        if ( (position == (0)) && (hasError) )
            ((ReviewHeaderViewBuilder.ReviewHeaderHolder)holder).unregisterReceiver();

    }

    /**
     * With 3 reviews this gives 4 rows, and positions 1 to 3 map to list indices 0 to 2.
     */
    @Override
    public int getItemCount() {
        // one extra row for the header
        return reviews.size()+1;
    }

    /**
     * Returns null for the header position 0.
     */
    public ReviewObject getReview(int position) {
        if( position > 0)
            return reviews.get(position-1);
        else return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return headerType;
        else return itemType;
    }
}
