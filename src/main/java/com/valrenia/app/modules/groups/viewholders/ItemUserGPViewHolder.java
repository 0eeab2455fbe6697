/*
 * Shows a row of up to three groups the user has joined, one per slot. bind walks groupHolders:
 * slot i gets the group at index i, and slots past the end of the set are hidden with their click
 * removed. Unlike the recommended row, this constructor neither binds groupViews nor sets
 * activity, and GroupViewHolder declares no constructor, so its itemView, parent and imageOptions
 * stay null until assigned. A filled slot shows the group name and a size s200 cover and opens the
 * group page tagged as coming from joined groups, starting it from parent.activity.
 */
package com.valrenia.app.modules.groups.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.app.R;
import com.valrenia.app.modules.groups.GroupsFragmentAdapter;
import com.valrenia.app.modules.groups.eachgroup.GroupPageActivity;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;
import java.util.List;

public class ItemUserGPViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder{
    /**
     * Read by each slot through parent.activity when the slot is tapped.
     */
    Activity activity;

    @BindViews({R.id.group1, R.id.group2, R.id.group3})
    List<View> groupViews;
    ArrayList<GroupViewHolder> groupHolders;

    protected ItemUserGPViewHolder(View itemView) {
        // groupHolders is never assigned in this class, so bind needs it filled from elsewhere
        // first.
        super(itemView);
    }

    @Override
    public void bind(GroupsFragmentAdapter.Type type, List<GroupObject> set) {
        // Example: a set of two with three holders binds slots 0 and 1 and resets slot 2.
        for(int i=0;i<groupHolders.size();i++) {
            if (i < set.size()) {
                groupHolders.get(i).bind(set.get(i));
            } else {
                groupHolders.get(i).reset();
            }
        }
    }

    class GroupViewHolder {
        @BindView(R.id.img_gp)
        ImageView imgGroup;
        @BindView(R.id.tv_gpName)
        TextView tvGPName;
        View itemView;
        /**
         * A slot tap reads activity through this reference, so it must be set before any click.
         */
        ItemUserGPViewHolder parent;

        private DisplayImageOptions imageOptions;

        public void reset() {
            setContentVisible(false);
            // Removing the listener stops a hidden slot from opening a stale group.
            itemView.setOnClickListener(null);
        }

        public void bind(final GroupObject group) {
            setContentVisible(true);
            tvGPName.setText(group.name);
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(group.coverPic, ImageController.Size.s200), imgGroup, imageOptions);
            // Each bind replaces the previous listener, so a tap opens the group from the latest
            // bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new GroupPageActivity.IntentBuilder()
                            .setGroupId(group.groupId)
                            .setCallingFeature(FeatureId.FB_JOINED_GROUPS)
                            .createIntent(parent.activity);
                    parent.activity.startActivity(intent);
                }
            });
        }

        /**
         * Only image and name exist in this slot, so these two views are all that is toggled.
         */
        void setContentVisible(boolean isVisible) {
            int vis = isVisible?View.VISIBLE:View.GONE;
            imgGroup.setVisibility(vis);
            tvGPName.setVisibility(vis);
        }
    }
}
