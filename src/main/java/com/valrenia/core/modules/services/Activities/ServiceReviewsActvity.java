/*
 * Shows a profile's reviews in a paged list, or lets the user write or edit a review, depending on
 * the "action" extra. onCreate reads the intent extras, which set readOnly and editMode, then
 * builds the views and a ReviewResultsAdapter; in edit mode it also fetches the review from the
 * server and hands it to the adapter. In read mode, loadReviews requests pages of pageSize reviews
 * and appends them to the shared reviews list. A scroll listener asks for the next page when the
 * list is scrolled to its end, until the server reports endReached. The adapter reports back
 * through ReviewsCallback, which toggles the refresh spinner and reopens this activity in edit
 * mode for a chosen review.
 */
package com.valrenia.core.modules.services.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ReviewObject;
import com.valrenia.core.modules.services.Models.PagesData;
import com.valrenia.core.networkers.OthersProfileNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReviewsActvity extends ValreniaActivity {


    public static String TAG = "ServiceReviewsActivity";

    /**
     * Intent extra keys; readIntentExtras reads the action through ACTION_KEY but looks up the
     * profile id by the literal "profileId".
     */
    public static String PROFILE_ID_KEY = "profileId";
    public static String ACTION_KEY = "action";


    PagesData profileData;
    String profileId;
    String action;
    ReviewObject review;
    ImageView cancelButton;
    TextView submitButton;
    RecyclerView reviewsList;
    SwipeRefreshLayout refreshLayout;
    ReviewResultsAdapter adapter;
    Activity activity;
    /**
     * True only for the "read" action; it decides whether reviews are loaded, whether paging by
     * scroll is set up and whether the submit button is shown.
     */
    boolean readOnly;


    //// model variables
    PagesData.Rating rating;
    /**
     * Reviews loaded so far; its size is the offset of the next page requested in loadReviews, and
     * the adapter is handed this same list.
     */
    ArrayList<ReviewObject> reviews = new ArrayList<ReviewObject>();

    /**
     * Number of reviews asked for in each page request.
     */
    int pageSize = 10;
    boolean isLoading = false;
    /**
     * Copied from the server's endReached flag; once true, loadReviews and the scroll listener
     * stop asking for pages.
     */
    boolean endReached = false;
    /**
     * True only for the "edit" action; it makes setupViews pass the intent's review to the adapter
     * and makes onCreate fetch that review from the server.
     */
    boolean editMode = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        rating = new PagesData.Rating();
        isLoading = false;
        endReached = false;

        setContentView(R.layout.activity_sp_ratings);
        // Extras must be read before setupViews, which branches on readOnly and editMode.
        readIntentExtras();
        setupViews();



        // Runs after setupViews because the fetch callback writes into the adapter created there;
        // edit mode relies on the intent carrying a review.
        if(editMode){
            fetchReview(review.reviewId);
        }
    }

    private void readIntentExtras() {
        Intent i = getIntent();

        // Expects a "values" bundle holding the serialized profileData and review; the review is
        // only used in edit mode.
        Bundle b = i.getBundleExtra("values");
        profileData = (PagesData) b.getSerializable("profileData");
        review = (ReviewObject) b.getSerializable("review");


        // A missing action defaults to "read".
        action = i.hasExtra(ACTION_KEY)? i.getStringExtra(ACTION_KEY): "read";
        profileId = i.hasExtra("profileId")? i.getStringExtra("profileId"): null;


        // An action other than these three leaves readOnly and editMode at their default false, so
        // the screen behaves as in write mode.
        switch (action){
            case "write":
                readOnly = false;
                break;
            case "read":
                readOnly = true;
                break;
            case "edit":
                readOnly = false;
                editMode = true;
                break;

        }

    }

    private void fetchReview(String id) {

        OthersProfileNetworker.fetchReviewById(id, new OthersProfileNetworker.NetworkCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A missing "result" object becomes an empty one, so the review check below
                    // fails and the current review stays.
                    JSONObject res = result.has("result")? result.getJSONObject("result") : new JSONObject();
                    JSONObject r = res.has("review") ? res.getJSONObject("review") : null;

                    // Only a response that contains a "review" object replaces the review shown by
                    // the adapter.
                    if(r != null){
                        review = ReviewObject.fromJson(res);
                        adapter.setReview(review);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }

    private void setupViews() {
        cancelButton = (ImageView)findViewById(R.id.cancel_button);
        submitButton = (TextView) findViewById(R.id.upper_submit);
        reviewsList = (RecyclerView) findViewById(R.id.rlv_reviews);

        reviewsList.setHasFixedSize(true);
        reviewsList.setLayoutManager(new LinearLayoutManager(activity));
        reviewsList.setItemAnimator(new DefaultItemAnimator());

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.reviews_refresh_cont);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.showError();
                finish();
            }
        });



        setupAdapter();

        // Shows the review from the intent right away; fetchReview may replace it later with the
        // server's copy.
        if(editMode) {
            if (review != null) {
                adapter.setReview(review);
            }
        }
        // Read mode loads the first page at once and hides submit; write and edit modes show
        // submit instead.
        if(readOnly){
            loadReviews();
            submitButton.setVisibility(View.GONE);
        } else {

            submitButton.setVisibility(View.VISIBLE);
            submitButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.reviewsSubmit);

                    // When offline, a dialog is shown and nothing is broadcast.
                    if(!NetworkUtils.isNetworkAvailable()){
                        DialogUtils.showLoadingDialog(activity, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                        return;
                    }
                        // The submission is only announced as a local broadcast; no request is
                        // sent from this screen.
                        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.SERVICEADMIN_REVIEW_SUBMITTED);
                }
            });
        }


        // Pull-to-refresh only clears the spinner; it does not reload any reviews.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });



    }





    private void setupAdapter() {

        ReviewsCallback callback = new ReviewsCallback(){
            @Override
            public void onReviewSelected(ReviewObject review) {
                // Reopens this activity in edit mode for the chosen review, passing on profileData
                // and profileId; this instance finishes before the new one starts.
                Bundle b = new Bundle();
                b.putSerializable("profileData", profileData);
                b.putSerializable("review", review);
                Intent i = new Intent(activity, ServiceReviewsActvity.class);
                i.putExtra("values", b);
                i.putExtra("action", "edit");
                i.putExtra("profileId", profileId);
                adapter.showError();
                finish();
                startActivity(i);
            }

            @Override
            public void onFetchStarted() {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onFetchFinished() {
                refreshLayout.setRefreshing(false);
            }
        };



        adapter = new ReviewResultsAdapter(activity, this.profileData, profileId, readOnly, callback);
        adapter.setReviews(reviews);
        reviewsList.setAdapter(adapter);

        // Paging by scroll is set up only in read mode.
        if(readOnly){

            reviewsList.addOnScrollListener(new RecyclerView.OnScrollListener(){

                @Override
                public void onScrollStateChanged(RecyclerView rcv, int newState) {
                    // While the spinner shows, a page is in flight, so no further page is
                    // requested.
                    if(refreshLayout.isRefreshing()) return;

                    LinearLayoutManager lm = (LinearLayoutManager) rcv.getLayoutManager();
                    // The check below holds when the item count equals the visible child count
                    // plus the first visible position, meaning the last item is on screen; e.g. 10
                    // items, 4 visible children and first visible position 6 give 10 == 4 + 6, so
                    // the next page is loaded.
                    int currentFirstVisible = lm.getChildCount();
                    int currentLastVisible = lm.getItemCount();
                    int totalItemCount = lm.findFirstVisibleItemPosition();

                    switch (newState){

                        // scrolling has stopped
                        case 0:{

                            if(endReached) {break;}

                            // load the next page once the end of the list is reached
                            if ((currentLastVisible == (currentFirstVisible + totalItemCount))) {
                                // The spinner is turned on before the request so that later scroll
                                // stops hit the isRefreshing check above until the response clears
                                // it.
                                refreshLayout.setRefreshing(true);
                                loadReviews();
                            }
                            break;
                        }
                    }

                }
            });
        }

    }

    private void loadReviews() {

        Logg.logDebug(TAG, "fetching reviews");
        // This guard also covers the first read-mode call from setupViews, which does not go
        // through the scroll listener.
        if(endReached){
            return;
        }

        // The offset is the number already loaded: after two pages of 10 the request starts at 20.
        OthersProfileNetworker.fetchReviews(profileId, this.reviews.size(), pageSize, new OthersProfileNetworker.NetworkCallBack()  {
            @Override
            public void onSuccess(JSONObject result) {

                try {


                    Logg.logDebug("successfully fetched review results:", result.toString());

                    if (result.has("list")) {
                        ArrayList<ReviewObject> reviews = ReviewObject.listFromJson(result.getJSONArray("list"));
                        // New reviews are appended, and the adapter is given the whole accumulated
                        // list again.
                        ServiceReviewsActvity.this.reviews.addAll(reviews);

                        if (adapter == null) {
                            setupAdapter();
                        }else {
                            adapter.setReviews(ServiceReviewsActvity.this.reviews);
                        }
                    }

                    // endReached only changes when the server includes the flag in its response.
                    if(result.has("endReached")){ endReached = result.getBoolean("endReached");  }

                    refreshLayout.setRefreshing(false);

                } catch (Exception e) {
                    // Any parse failure clears the spinner so the scroll listener can request the
                    // page again.
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                }

                }

            @Override
            public void onFailure() {
                // On failure the spinner is cleared so the scroll listener can request the page again.
                Logg.logDebug(TAG, "error fetching reviews");
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.showError();
    }

    @Override
    public com.valrenia.core.utils.AppState.View getDefaultView() {
        return null;
    }

    @Override
    public Context provideContext() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }


    /**
     * Implemented in setupAdapter and passed to ReviewResultsAdapter; the fetch callbacks turn the
     * shared refresh spinner on and off.
     */
    public interface ReviewsCallback{
        void onReviewSelected(ReviewObject review);
        void onFetchStarted();
        void onFetchFinished();
    }

}
