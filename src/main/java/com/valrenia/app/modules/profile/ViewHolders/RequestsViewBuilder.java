/*
 * Builds the friend-requests card of the user profile. createView inflates the row at full width
 * and tags it with a RequestsViewHolder, which looks up its views once in the constructor.
 * bindData lists up to two requests, shows a see-all button from three total requests on, hides
 * the whole card when there are none, and refreshes the badge. The badge count comes from the
 * shared notifications handler, and each tap that proceeds resets it to zero before opening the
 * friends screen on its requests tab.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.app.R;
import com.valrenia.app.modules.friends.FriendsActivity;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.NotificationsDataHandlerOld;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.FriendViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.List;

public class RequestsViewBuilder {
    public static class RequestsViewHolder extends RecyclerView.ViewHolder {

        TextView requestsText, requestsBadge, noRequests, seeAllButton;
        LinearLayout requestsList;
        View itemView,requestsContainer,dotView,requestsTextContainer;
        Activity activity;

        public RequestsViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            this.itemView = itemView;
            // Each lookup runs once per holder, so bindData can run again without searching the
            // layout.
            requestsText = (TextView) this.itemView.findViewById(R.id.requests_text);
            requestsBadge = (TextView) this.itemView.findViewById(R.id.requests_badge);
            noRequests = (TextView) this.itemView.findViewById(R.id.no_requests);
            requestsList = (LinearLayout) this.itemView.findViewById(R.id.requests_list);
            seeAllButton = (TextView) this.itemView.findViewById(R.id.see_all_requests);
            requestsContainer = this.itemView.findViewById(R.id.view_requests);
            dotView = this.itemView.findViewById(R.id.view_dot);
            requestsTextContainer = this.itemView.findViewById(R.id.cont_requests_text);
        }

        public void bindData(List<FriendObject> requestsData, int totalRequests) {
            Logg.logDebug("RequestsViewBuilder", "inflateData");

            // Clearing first keeps rebinding from stacking rows.
            requestsList.removeAllViews();

            // Show at most two requests inline
            int i=0;
            // requestsData may hold more entries than are shown; only indexes 0 and 1 are
            // rendered, and an empty list renders none.
            while(i < 2 && i < requestsData.size()){
                View v = FriendViewBuilder.createView(activity);
                // Each row is a new FriendViewBuilder view whose tag holds the holder that
                // populate fills with this request.
                FriendObject requestdata = requestsData.get(i);
                ((FriendViewBuilder.FriendViewHolder) v.getTag()).populate(requestdata, true, false);

                requestsList.addView(v);
                i++;
            }

            Logg.logDebug("RequestsViewBuilder", "request list size" + Integer.toString(requestsData.size()));
            // Visibility follows totalRequests, not the list size: with a total of 2 the button
            // hides, and with 3 it shows even though only two rows are drawn.
            if (totalRequests < 3)
                seeAllButton.setVisibility(View.GONE);
            else {
                Logg.logDebug("RequestsViewBuilder", "Visible see more button");
                seeAllButton.setVisibility(View.VISIBLE);
            }

            // A total of zero hides the container whatever was added to the list.
            if(totalRequests == 0){
                requestsContainer.setVisibility(View.GONE);
            } else {
                requestsContainer.setVisibility(View.VISIBLE);
            }
            // The badge reads the shared handler, so it can differ from totalRequests.
            updateBadge();

            // Listeners are reassigned on each bind, replacing those from earlier calls.
            setupClickListeners();
        }

        void setupClickListeners() {
            requestsTextContainer.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // When the connectivity check fails, the tap stops here and the badge is left
                    // as it is.
                    if(!DialogUtils.checkInternetToast())
                        return;

                    Logg.logDebug("RequestsViewBuilder", "clearing requests");
                    if (activity != null)
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.requestsClicked, "", "");
                    // Zeroing the shared count before updateBadge hides the badge and the dot
                    // before the new screen opens.
                    NotificationsDataHandlerOld.getInstance().setBadgeCount(0);
                    updateBadge();

                    Intent i = new FriendsActivity.IntentBuilder()
                            .setProfileId(MainApplication.getInstance().data.userMain.getUserId())
                            .setDefaultTab(FriendsActivity.FriendsTabType.REQUESTS)
                            .build(activity);

                    activity.startActivity(i);
                }
            });

            // Unlike the text container, this path skips the connectivity check and the analytics
            // event but opens the same screen.
            seeAllButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    NotificationsDataHandlerOld.getInstance().setBadgeCount(0);
                    updateBadge();

                    Intent i = new FriendsActivity.IntentBuilder()
                            .setProfileId(MainApplication.getInstance().data.userMain.getUserId())
                            .setDefaultTab(FriendsActivity.FriendsTabType.REQUESTS)
                            .build(activity);

                    activity.startActivity(i);
                }
            });
        }

        /**
         * A positive count shows both the number and the dot, and zero or less hides both.
         * Example: a count of 4 shows badge text 4 plus the dot.
         */
        private void updateBadge() {
            int count = NotificationsDataHandlerOld.getInstance().getBadgeCount();
            if (count > 0) {
                requestsBadge.setVisibility(View.VISIBLE);
                requestsBadge.setText(count + "");
                dotView.setVisibility(View.VISIBLE);
            } else {
                requestsBadge.setVisibility(View.GONE);
                dotView.setVisibility(View.GONE);
            }
        }
    }

    public static View createView(Activity activity) {
        Logg.logDebug("RequestsViewBuilder", "getRewardsView");

        View v = LayoutInflater.from(activity).inflate(R.layout.item_userprofile_request, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);

        // Callers cast getTag to RequestsViewHolder to call bindData.
        v.setTag(new RequestsViewHolder(v, activity));

        return v;
    }
}
