/*
 * Builds the list card for one service provider and keeps its rating live. createItemView inflates
 * the card and attaches a ServiceProviderItemViewHolder as its tag. bind then takes a
 * DictionaryUser and fills the name, picture, location, rating, profile tap and chat button. The
 * holder listens for review broadcasts only while the card is attached to a window, and the
 * provider set by the latest bind decides which broadcasts apply, so a recycled card follows its
 * current provider.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

public class ServiceProviderItemViewBuilder {

    public static View createItemView(Activity activity, DictionaryUser provider){

        LayoutInflater inflater= LayoutInflater.from(activity);
        // Inflated with no parent, so layout params are set by hand; the 12 passed to setMargins
        // is a top margin in pixels.
        View rootView= inflater.inflate(R.layout.item_service_provider,null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, 12, 0, 0);

        rootView.setLayoutParams(params);

        ServiceProviderItemViewHolder serviceProviderItemViewHolder = new ServiceProviderItemViewHolder(rootView,activity,provider);
        // The holder rides on the view's tag so whoever receives this view can reach it and call
        // bind.
        rootView.setTag(serviceProviderItemViewHolder);

        return rootView;
    }

    public static class ServiceProviderItemViewHolder extends RecyclerView.ViewHolder{

        ImageView coverImage;
        TextView nameText,ratingText, locationText;
        View chatButton, starView;
        Activity activity;

        View rootView;

        DictionaryUser provider;

        ProfilePictureViewBuilder.ViewHolder profilePicHolder;

        /**
         * Only looks up views and wires attach handling; nothing is shown until bind runs.
         */
        public ServiceProviderItemViewHolder(View itemView, Activity activity,DictionaryUser provider) {
            super(itemView);

            this.activity = activity;

            this.rootView = itemView;

            coverImage = (ImageView)this.rootView.findViewById(R.id.iv_cover_sp);

            nameText = (TextView)this.rootView.findViewById(R.id.tv_sp_name);

            locationText = (TextView)this.rootView.findViewById(R.id.tv_sp_location);

            ratingText = (TextView)this.rootView.findViewById(R.id.num_rating_holder);

            chatButton = this.rootView.findViewById(R.id.btn_chat);

            starView = this.rootView.findViewById(R.id.star);

            profilePicHolder = new ProfilePictureViewBuilder.ViewHolder(this.rootView.findViewById(R.id.sp_profile_pic), this.activity);

            // The rating receiver is held only while the card is attached, so a recycled card or a
            // destroyed list releases it.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    registerReceiver();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The flag is reset before unregistering so the next attach registers again.
                    receiverRegistered = false;
                    LocalBroadcastHandler.unregister(ratingReceiver);
                }
            });
        }


        /**
         * May run many times on one holder as the card is recycled; each call overwrites every
         * shown value and the click listener for the new provider.
         */
        public void bind(final DictionaryUser provider) {

            this.provider = provider;

            //Name
            nameText.setText(provider.name);

            //Profile Picture
            profilePicHolder.setSizeDp(70, 70);
            profilePicHolder.setBorderColor(activity.getResources().getColor(R.color.text_black_shade_1));
            profilePicHolder.setBorderWidth(2);
            profilePicHolder.bind(ImageController.getImageUrl(provider.profilePic, ImageController.Size.s50),provider.name, provider.isMale, null);

            //ShortAddress
            String address = provider.shortAddress;
            // shortAddress must not be null here. An empty one hides the location, and a non-empty
            // one sets the text and shows it again, since a recycled card may have hidden it.
            if(address.isEmpty()){
                locationText.setVisibility(View.GONE);
            }else{
                locationText.setText(address);
                locationText.setVisibility(View.VISIBLE);
            }

            //Ratings
            if(provider.averageRating == 0) {
                ratingText.setText("--");
                ratingText.setVisibility(View.VISIBLE);
                starView.setVisibility(View.VISIBLE);
            }else{
                ratingText.setVisibility(View.VISIBLE);
                starView.setVisibility(View.VISIBLE);
                updateRating(provider.averageRating);
            }


            //Rootview
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.providerClicked);
                    if(!NetworkUtils.isNetworkAvailable()) {
                        DialogUtils.showLoadingDialog(activity, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                    } else {
                        // Opens the provider's profile through the deeplink controller; offline
                        // taps only show the message above.
                        ContentNode node = new ContentNode(FeatureId.PROFILE, provider.userId);
                        Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
                        activity.startActivity(intent);
                    }
                }
            });

            bindChatButton();
        }

        private void bindChatButton() {
            // Chat is offered only to a signed-in user and a provider marked activeOnChat;
            // otherwise the button is hidden and no new listener is set.
            if(!MainApplication.getInstance().data.userMain.isLoggedIn() || !provider.activeOnChat) {
                chatButton.setVisibility(View.GONE);
                return;
            }
            chatButton.setVisibility(View.VISIBLE);

            chatButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new EachChatActivity.IntentBuilder().setThreadId(provider.userId).buildIntent(activity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starts the chat thread keyed by the provider's user id, with request code
                    // 200 and a new-task flag.
                    activity.startActivityForResult(intent,200);
                }
            });
        }


        private void updateRating(double rating) {
            ratingText.setVisibility(View.VISIBLE);
            starView.setVisibility(View.VISIBLE);
            // The cast makes the division double, keeping one decimal: 4.26 becomes 43 / 10.0 =
            // 4.3.
            ratingText.setText(""+((double) Math.round(rating * 10) / 10));
        }

        /**
         * True while ratingReceiver is registered; it guards against registering twice when attach
         * fires again without a detach in between.
         */
        private boolean receiverRegistered;

        private void registerReceiver(){
            if(receiverRegistered) {
                return;
            }
            receiverRegistered = true;
            LocalBroadcastHandler.register(ratingReceiver, LocalBroadcastHandler.SERVICEADMIN_REVIEW_ADDED);
        }

        BroadcastReceiver ratingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.hasExtra("userId")) {
                    String userId = intent.getStringExtra("userId");
                    // Compares against the provider from the latest bind, and only a broadcast
                    // that carries updatedRating changes the shown number.
                    if(provider.userId.equals(userId)) {
                        if(intent.hasExtra("updatedRating")) {
                            Double rating = Double.parseDouble(intent.getStringExtra("updatedRating"));
                            updateRating(rating);
                        }
                    }
                }
            }
        };
    }
}
