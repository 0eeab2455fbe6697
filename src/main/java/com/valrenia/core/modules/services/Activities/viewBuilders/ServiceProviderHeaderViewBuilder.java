/*
 * Builds the profile header of a service provider page and keeps it in step with follow and review
 * broadcasts. createHeaderView inflates the layout and hands it to SPHeaderViewHolder, whose
 * constructor binds the views and fills the name, picture, follow label and rating. It then picks
 * the doctor or the plain provider layout, decides who sees the follow or edit button, attaches
 * click handlers and registers two local broadcast receivers. Follow and back taps go out through
 * the SPCallback, while picture and edit taps start other screens. The receivers stay registered
 * until unregisterReceivers is called, and they update both the shown text and the shared
 * ParentProfileData.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.models.Expert_Types;
import com.valrenia.core.activities.main.ViewPicture;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.modules.services.Activities.ServiceProviderProfileFragment;
import com.valrenia.core.modules.services.Models.PagesData;
import com.valrenia.core.modules.services.UIHelper;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

public class ServiceProviderHeaderViewBuilder {
    
    public static View createHeaderView(Activity activity, ParentProfileData profileUser, ServiceProviderProfileFragment.SPCallback callback){
        // Inflated with no parent, so the layout's own root params are not applied; the
        // full-width, wrap-height params are set by hand on the next line.
        View holder = activity.getLayoutInflater().inflate(R.layout.header_sp_profile, null);
        holder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        SPHeaderViewHolder spHeaderViewHolder = new SPHeaderViewHolder(holder,activity,profileUser,callback);
        // The holder is kept as the view's tag, which is how a caller can reach it later, for
        // example to call unregisterReceivers.
        holder.setTag(spHeaderViewHolder);

        return holder;
    }
    
    /**
     * Holds the header views and the profile they show; all binding happens once in the
     * constructor, and there is no bind method to refill it with another profile.
     */
    public static class SPHeaderViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        Activity activity;
        ParentProfileData profileData;

        @BindView(R.id.back)
        View back;
        @BindView(R.id.btn_follow)
        View btn_follow;
        @BindView(R.id.sp_profile_pic)
        View sp_profile_pic;
        @BindView(R.id.view_docDetails)
        View view_docDetails;
        @BindView(R.id.sp_edit_profile)
        View sp_edit_profile;
        @BindView(R.id.view_rating)
        View view_rating;

        @BindView(R.id.tv_header_profile)
        TextView tv_header_profile;
        @BindView(R.id.sp_name)
        TextView sp_name;
        @BindView(R.id.sp_desc)
        TextView sp_desc;
        @BindView(R.id.tv_follow)
        TextView tv_follow;
        @BindView(R.id.tv_exp)
        TextView tv_exp;
        @BindView(R.id.tv_questions_answered)
        TextView tv_questions_answered;
        @BindView(R.id.tv_thanks_received)
        TextView tv_thanks_received;
        @BindView(R.id.tv_rating)
        TextView tv_rating;
        @BindView(R.id.tv_rating_helper)
        TextView tv_rating_helper;
        @BindView(R.id.tv_fee)
        TextView tv_fee;

        @BindView(R.id.view3)
        View view3;
        @BindView(R.id.view4)
        View view4;
        @BindView(R.id.view5)
        View view5;

        ProfilePictureViewBuilder.ViewHolder profilePicHolder;
        ServiceProviderProfileFragment.SPCallback callback;

        public SPHeaderViewHolder(View rootView, Activity activity, ParentProfileData profileData, ServiceProviderProfileFragment.SPCallback callback){
            super(rootView);

            this.rootView=rootView;
            this.activity=activity;
            this.profileData = profileData;
            this.callback=callback;

            // Must run before any view field is touched; every field below is null until it does.
            ButterKnife.bind(this,this.rootView);

            // Chooses between bindDoctorDetails and bindServiceProviderDetails further down, from
            // what Expert_Types.containsExpertType reports for the page's category tags.
            boolean isDoctor = Expert_Types.containsExpertType(this.profileData.pagesData.categoryTags);

            //Profile Pic
            profilePicHolder = new ProfilePictureViewBuilder.ViewHolder(sp_profile_pic,activity);
            profilePicHolder.setSizeDp(70, 70);
            profilePicHolder.setBorderColor(activity.getResources().getColor(R.color.text_black_shade_1));
            profilePicHolder.setBorderWidth(2);
            profilePicHolder.bind(ImageController.getImageUrl(this.profileData.publicUser.profilePic, ImageController.Size.s100),this.profileData.publicUser.name,this.profileData.publicUser.isMale,null);

            //Name
            sp_name.setText(this.profileData.pagesData.companyName);

            //Follow
            if(this.profileData.publicUser.isFollowing){
                tv_follow.setText("Following");
            }
            else{
                tv_follow.setText("Follow");
            }

            //Rating
            if(this.profileData.pagesData.rating!=null){
                // Even with a rating object present, updateRating still hides the row when
                // sortOrder is zero.
                updateRating(this.profileData.pagesData.rating.getAverage(),this.profileData.pagesData.sortOrder);
            }
            else{
                // With no rating object, the rating row and its divider view4 are hidden, the same
                // outcome as a zero sortOrder.
                view_rating.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
            }

            if(isDoctor)
                bindDoctorDetails();
            else
                bindServiceProviderDetails();


            // The signed-in user viewing their own page gets the edit button instead of follow.
            if(MainApplication.getInstance().data.userMain.getUserId().equals(this.profileData.publicUser.userId)){
                btn_follow.setVisibility(View.GONE);
                sp_edit_profile.setVisibility(View.VISIBLE);
            }
            else {
                btn_follow.setVisibility(View.VISIBLE);
                sp_edit_profile.setVisibility(View.GONE);
            }

            // Runs after the ownership check, so it overrides it: a page that is not a premium
            // service admin never shows follow, whoever is viewing.
            if(!this.profileData.pagesData.premiumServiceAdmin){
                btn_follow.setVisibility(View.GONE);
            }

            setClickListeners();

            // Both receiver fields are already set here, because instance field initializers run
            // after super and before the rest of the constructor body.
            registerReceivers();
        }

        /**
         * Example: experience 12 with 40 answers and 5 likes shows "12 yrs", "40" and "5".
         */
        void bindDoctorDetails(){
            tv_header_profile.setText("Doctor's Profile");

            PagesData.DoctorData doctorData = this.profileData.pagesData.doctorData;

            String description = doctorData.description;
            // A null or empty doctor description falls back to bindDescription, which shows the
            // page's short address instead.
            if(description==null ||description.isEmpty())
                bindDescription();
            else
                sp_desc.setText(description);

            tv_exp.setText(doctorData.experience +" yrs");

            // String concatenation turns the counts into text; setText with a bare int would be
            // read as a resource id.
            tv_questions_answered.setText(""+doctorData.answersCount);

            tv_thanks_received.setText(""+doctorData.likesCount);

            // fee is a string; it shows when it holds a non-zero digit (such as "500" or "250.50").
            // A fee of "0" or "0.00", a fee with no number or a missing fee hides the fee row and
            // its divider.
            if(this.profileData.pagesData.fee != null && this.profileData.pagesData.fee.matches(".*[1-9].*")) {
                tv_fee.setText("Consultation Fee : Rs." + this.profileData.pagesData.fee + " per session");
            }
            else{
                tv_fee.setVisibility(View.GONE);
                view5.setVisibility(View.GONE);
            }
        }

        /**
         * Plain provider layout: the doctor stats block and its divider view3 stay hidden, and the
         * description always comes from the address.
         */
        void bindServiceProviderDetails(){
            tv_header_profile.setText("Service Provider Profile");

            view_docDetails.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            tv_fee.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);

            // The fee row was just hidden above; a fee sets its text and shows it again.
            if(profileData.pagesData.fee != null && profileData.pagesData.fee.matches(".*[1-9].*")){
                tv_fee.setText("Service fee is : Rs."+profileData.pagesData.fee);
                tv_fee.setVisibility(View.VISIBLE);
                view5.setVisibility(View.VISIBLE);
            }
            else{
                tv_fee.setVisibility(View.GONE);
                view5.setVisibility(View.GONE);
            }

            bindDescription();
        }

        /**
         * Visibility follows address while the text comes from shortAddress; with an empty address
         * the view is hidden but still gets the text. Nothing here makes it visible again.
         */
        void bindDescription(){
            if(TextUtils.isEmpty(profileData.pagesData.address)){
                sp_desc.setVisibility(View.GONE);
            }
            sp_desc.setText(profileData.pagesData.shortAddress);
        }

        void setClickListeners(){
            sp_profile_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-size picture viewer as a non-editable profile picture.
                    openProfilePicture(profileData.publicUser.profilePic, true, false);
                }
            });

            //Follow tv_follow
            btn_follow.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.profileFollow);
                    // Offline taps show a message and never reach onFollowClicked.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        DialogUtils.showLoadingDialog(activity, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                    } else {
                        callback.onFollowClicked();
                    }
                }
            });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onBackClicked();
                }
            });

            //edit profile
            sp_edit_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentNode n = new ContentNode(FeatureId.SERVICEADMIN_PROFILE_EDIT);
                    Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, n);
                    // The intent is built before this check, but it is never started when profile
                    // data is missing or no screen resolves for the edit.
                    if(intent==null || profileData==null || profileData.pagesData==null) return;
                    // The edit screen receives the current page data under the fragment's key.
                    intent.putExtra(ServiceProviderProfileFragment.extraPagesDataKey,profileData.pagesData);
                    if(intent!=null)
                        activity.startActivity(intent);
                }
            });
        }


        /**
         * Shows the average rounded to one decimal on a band background, and sortOrder as the
         * rating count in the caption. Example: rating 4.26 with sortOrder 3 gives
         * Math.round(42.6) = 43, then 43 / 10.0 = 4.3, and "Based on 3 ratings"; sortOrder 1 gives
         * "Based on 1 rating"; sortOrder 0 hides the row and view4 and leaves the old text in
         * place.
         */
        private void updateRating(double rating,int sortOrder){
            if(sortOrder == 0) {
                view_rating.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
            } else {
                // The cast makes the division by 10 a double division; without it the long would
                // divide as an integer, and 4.3 would come out as 4.
                tv_rating.setText("" + (double) Math.round(rating * 10) / 10);
                tv_rating.setBackground(UIHelper.getRatingBandDrawable(rating));
                String s = sortOrder == 1 ? " rating" : " ratings";
                tv_rating_helper.setText("Based on " + sortOrder + s);
            }
        }

        /**
         * Registers for follow changes and new reviews; unregisterReceivers must be called when
         * the header goes away, since nothing in this class calls it.
         */
        private void registerReceivers(){
            LocalBroadcastHandler.register(followReceiver,LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
            LocalBroadcastHandler.register(ratingReceiver,LocalBroadcastHandler.SERVICEADMIN_REVIEW_ADDED);
        }

        public  void unregisterReceivers(){
            LocalBroadcastHandler.unregister(followReceiver);
            LocalBroadcastHandler.unregister(ratingReceiver);
        }

        /**
         * Matches the broadcast's profileId against this page's user and, on a match, moves
         * followersCount up or down by one and flips the label. A missing isFollowing extra counts
         * as an unfollow.
         */
        BroadcastReceiver followReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String profileId = intent.getStringExtra("profileId");
                boolean isFollowing = intent.getBooleanExtra("isFollowing", false);
                if(profileId.equals(profileData.publicUser.userId)) {
                    if(isFollowing) {
                        profileData.followersCount++;
                        tv_follow.setText("Following");
                    } else {
                        profileData.followersCount--;
                        tv_follow.setText("Follow");
                    }
                }
            }
        };

        /**
         * Reacts to a review for this page's user: it starts from the current average and replaces
         * it with updatedRating when that extra is sent. It adds one to sortOrder only when the
         * intent has an isEdit extra and its isEdited boolean is true, then redraws through
         * updateRating.
         */
        BroadcastReceiver ratingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.hasExtra("userId")) {
                    String userId = intent.getStringExtra("userId");
                    if(profileData.publicUser.userId.equals(userId)) {
                        Double rating = profileData.pagesData.rating.getAverage();
                        if(intent.hasExtra("updatedRating")) {
                            // updatedRating arrives as a string and is parsed; a value that is not
                            // a number throws NumberFormatException.
                            rating = Double.parseDouble(intent.getStringExtra("updatedRating"));
                        }
                        if(intent.hasExtra("isEdit") && intent.getBooleanExtra("isEdited", false)) {
                            profileData.pagesData.sortOrder++;
                        }
                        updateRating(rating, profileData.pagesData.sortOrder);
                    }
                }
            }
        };

        /**
         * Starts the ViewPicture screen with the 500 size URL of the given picture;
         * PARAM_ISPROFILE is added only when isProfile is true, while the user picture, name and
         * gender extras are always added.
         */
        private void openProfilePicture(String avatar, Boolean isProfile, Boolean editable)
        {
            Intent i = new Intent(activity, ViewPicture.class);
            i.putExtra("BitmapImage", ImageController.getImageUrl(avatar, ImageController.Size.s500));
            i.putExtra("PARAM_ISEDITABLE",editable);

            if(isProfile)
                i.putExtra("PARAM_ISPROFILE",true);
            i.putExtra("PARAM_ISUSERPICTURE",true);
            i.putExtra("PARAM_USERNAME",profileData.publicUser.name);
            i.putExtra("PARAM_USERGENDER", profileData.publicUser.isMale);
            activity.startActivity(i);
        }

    }


}
