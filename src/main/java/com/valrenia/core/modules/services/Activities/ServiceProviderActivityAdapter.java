/*
 * Lays out a service provider's profile as a list: five fixed rows (header, about, address, admin
 * review, posts header) followed by one row per post. Every row reads the same ParentProfileData
 * object, which the fragment changes in place before calling refreshData. The builders receive the
 * callback at creation time. After showError, the header and admin-review rows unregister their
 * receivers when they are rebound.
 */
package com.valrenia.core.modules.services.Activities;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.models.PostActivityObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.modules.services.Activities.viewBuilders.AboutViewBuilder;
import com.valrenia.core.modules.services.Activities.viewBuilders.AddressViewBuilder;
import com.valrenia.core.modules.services.Activities.viewBuilders.AdminReviewBuilder;
import com.valrenia.core.modules.services.Activities.viewBuilders.PostsHeaderViewBuilder;
import com.valrenia.core.modules.services.Activities.viewBuilders.ServiceProviderHeaderViewBuilder;
import com.valrenia.core.views.ProfilePostViewBuilder;

public class ServiceProviderActivityAdapter extends RecyclerView.Adapter{

    private final Activity activity;
    ParentProfileData profileData;
    ServiceProviderProfileFragment.SPCallback callback;
    boolean hasError;

    /**
     * These constants are view-type ids, not positions. aboutType sits at position 1 and
     * addressType at position 2.
     */
    private final int headerType = 0;
    private final int addressType = 1;
    private final int aboutType = 2;
    private final int adminReviewType = 3;
    private final int postsHeaderType = 4;
    private final int postType = 5;


    public ServiceProviderActivityAdapter(Activity activity, ParentProfileData profileData) {
        this.activity = activity;
        this.profileData = profileData;
        hasError = false;
    }

    /**
     * The callback is handed to the row builders only when view holders are created, so it has to
     * be set before the list first lays out its rows.
     */
    public void setCallback(ServiceProviderProfileFragment.SPCallback callback) {
        this.callback = callback;
    }

    public void showError() {
        hasError = true;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row from the profile data, which the fragment has changed in place.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View t = null;


        if(viewType == headerType)
            t = ServiceProviderHeaderViewBuilder.createHeaderView(activity,profileData,callback);

        if(viewType == addressType)
            t =  AddressViewBuilder.buildView(activity,profileData,callback);

        if(viewType == aboutType)
            t = AboutViewBuilder.buildView(activity,profileData,callback);

        if(viewType == adminReviewType)
            t =  AdminReviewBuilder.buildView(activity,profileData,callback);

        if(viewType == postsHeaderType)
            t =  PostsHeaderViewBuilder.createPostsHeader(activity);

        if(viewType == postType)
            t = ProfilePostViewBuilder.createView(activity);

        // Each builder stores the row's ViewHolder in the returned view's tag.
        return (RecyclerView.ViewHolder) t.getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both the holder class and the position are checked before binding a post, so a post
        // holder always binds to a row at position 5 or later.
        if(holder instanceof  ProfilePostViewBuilder.ViewHolder) {
            if(getItemViewType(position) == postType) {
                ((ProfilePostViewBuilder.ViewHolder) holder).bind(getPost(position),true);
            }
        }
        if(holder instanceof PostsHeaderViewBuilder.PostHeaderHolder) {
            // The posts header is hidden when there are no posts, whether the list is null or
            // empty.
            if(profileData.postActivities == null || profileData.postActivities.size() == 0)
                ((PostsHeaderViewBuilder.PostHeaderHolder) holder).setHeaderVisible(false);
            else ((PostsHeaderViewBuilder.PostHeaderHolder) holder).setHeaderVisible(true);
        }

        // Error handling only unregisters receivers on the header and admin-review rows. It does
        // not change the row count or what the other rows show.
        if (holder instanceof ServiceProviderHeaderViewBuilder.SPHeaderViewHolder ) {
            if(hasError)
                ((ServiceProviderHeaderViewBuilder.SPHeaderViewHolder) holder).unregisterReceivers();
        }

        if(holder instanceof AdminReviewBuilder.AdminReviewHolder) {
            if (hasError)
                ((AdminReviewBuilder.AdminReviewHolder) holder).unregister();
        }
    }

    @Override
    public int getItemCount() {
        // A null profile or null post list counts as zero posts. With 3 posts the count is 8, and
        // positions 5 to 7 hold the posts.
        int n = 0;
        if ((profileData != null) && (profileData.postActivities != null))
            n = profileData.postActivities.size() ;

        return 5+n;
    }

    public PostActivityObject getPost (int position) {
        // Positions 0 to 4 are the fixed rows and return null. Position 5 maps to post index 0.
        if (position > 4)
            return profileData.postActivities.get(position -5);
        else
            return null;
    }

    @Override
    public int getItemViewType(int position) {
        // the about section is shown before the address section
        if(position == 0)
            return headerType;
        if (position == 1)
            return aboutType;
        if(position == 2)
            return addressType;
        if( position == 3)
            return adminReviewType;
        if(position == 4)
            return postsHeaderType;

        return postType;


    }
}
