/*
 * Builds a one-line search result row that shows a user's name and opens that user's profile on
 * tap. createSearchItemView inflates the row and tags it with a SearchItemHolder; bind then sets
 * the name and the tap handler for one DictionaryUser.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

public class ServiceSearchItemViewBuilder {
    
    public static View createSearchItemView(Activity activity) {
        // Inflated with no parent, so full-width, wrap-height params are set by hand.
        View view =  activity.getLayoutInflater().inflate(R.layout.services_search_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(new SearchItemHolder(view,activity));
        return view;
    }
    
    public static class SearchItemHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View rootView;
        Activity activity;

        /**
         * Looks up the name view once, so bind does not search the layout each time.
         */
        public SearchItemHolder(View view,Activity activity) {
            super(view);
            
            this.rootView=view;
            
            nameText =(TextView)view.findViewById(R.id.sa_name);

            this.activity = activity;
        }

        /**
         * Each call replaces the row's click listener, so a recycled row always opens the user it
         * was last bound to.
         */
        public void bind(final DictionaryUser user) {
            nameText.setText(user.name);
            rootView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Offline taps show a message and start nothing; online taps resolve a PROFILE
                    // deeplink for the user's id and start it.
                    if(!NetworkUtils.isNetworkAvailable()) {
                        DialogUtils.showLoadingDialog(activity, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                    } else {
                        ContentNode node = new ContentNode(FeatureId.PROFILE, user.userId);
                        Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }
}
