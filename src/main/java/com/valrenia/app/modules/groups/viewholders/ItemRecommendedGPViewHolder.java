/*
 * Shows a row of up to two recommended groups. create inflates the layout and tags the view with
 * the holder; the constructor binds groupViews (group1, group2) and wraps each in a
 * GroupViewHolder in that order. bind gives slot i the group at index i or hides the slot when the
 * list is shorter. Each filled slot opens the group page on tap, and its Join button calls
 * GroupsNetworkController.joinGroup, guarded by a per-slot joining flag, then shows a dialog that
 * closes itself after two seconds when the join comes back as JOINED.
 */
package com.valrenia.app.modules.groups.viewholders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.app.R;
import com.valrenia.app.modules.groups.GpJoinedDialog;
import com.valrenia.app.modules.groups.GroupsFragmentAdapter;
import com.valrenia.app.modules.groups.GroupsNetworkController;
import com.valrenia.app.modules.groups.eachgroup.GroupPageActivity;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;
import java.util.List;

public class ItemRecommendedGPViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder{
    Activity activity;

    @BindViews({R.id.group1, R.id.group2})
    List<View> groupViews;
    /**
     * Index order matches groupViews, so index 0 is group1 and index 1 is group2.
     */
    ArrayList<GroupViewHolder> groupHolders;

    public static View create(Activity activity){
        View view = LayoutInflater.from(activity).inflate(R.layout.item_groups_recommended, null);
        ItemRecommendedGPViewHolder item = new ItemRecommendedGPViewHolder(view, activity);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(item);
        return view;
    }

    private ItemRecommendedGPViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // groupViews is null until this bind call, so the loop below must come after it.
        ButterKnife.bind(this, itemView);
        groupHolders = new ArrayList<>();
        for(View view:groupViews) {
            groupHolders.add(new GroupViewHolder(view));
        }
    }

    @Override
    public void bind(GroupsFragmentAdapter.Type type, List<GroupObject> set) {
        // Example: a set of one group binds slot 0 and resets slot 1; three groups fill both slots
        // and the third is ignored; an empty set resets both.
        for(int i=0;i<groupHolders.size();i++) {
            if (i < set.size()) {
                groupHolders.get(i).bind(set.get(i));
            } else {
                groupHolders.get(i).reset();
            }
        }
    }

    class GroupViewHolder {
        @BindView(R.id.gradient)
        View gradient;

        @BindView(R.id.img_gp)
        ImageView imgGroup;
        @BindView(R.id.tv_gpName)
        TextView tvGPName;
        @BindView(R.id.tv_membersCount)
        TextView tvMembersCount;

        @BindView(R.id.btn_join)
        TextView btnJoin;

        View itemView;
        /**
         * Per slot, and set back to false only when the join callback arrives.
         */
        boolean joining = false;

        /**
         * The empty drawable stands in while loading, for a missing URL and on failure;
         * resetViewBeforeLoading clears the previous image on a reused slot; the 500 ms fade runs
         * only for images fetched from the network, not from disk or memory cache.
         */
        private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
            this.itemView = view;
        }

        /**
         * btnJoin keeps its click listener, but setContentVisible hides it so it cannot be tapped.
         */
        public void reset() {
            setContentVisible(false);
            itemView.setOnClickListener(null);
        }

        public void bind(final GroupObject group) {
            // This makes btnJoin visible, and the membership check below then decides its final
            // state.
            setContentVisible(true);

            tvGPName.setText(group.name);
            // Example: memberCount 12 shows "12 Members".
            tvMembersCount.setText(group.memberCount + " Members");

            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(group.coverPic, ImageController.Size.s500), imgGroup, imageOptions);

            btnJoin.setText("Join");

            // ADMIN and JOINED hide the button; PENDING, LEFT, REMOVED and NONE show Join.
            if (group.membership.isActive()) {
                btnJoin.setVisibility(View.GONE);
            } else {
                btnJoin.setVisibility(View.VISIBLE);
            }

            // Each bind replaces the earlier listener, so a tap opens the group of the latest bind
            // and tags the visit as coming from recommended groups.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new GroupPageActivity.IntentBuilder()
                            .setGroupId(group.groupId)
                            .setCallingFeature(FeatureId.FB_RECOMMENDED_GROUPS)
                            .createIntent(activity);

                    activity.startActivity(intent);
                }
            });

            btnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinGroup(group);
                }
            });
        }

        void setContentVisible(boolean isVisible) {
            int vis = isVisible?View.VISIBLE:View.GONE;
            imgGroup.setVisibility(vis);
            gradient.setVisibility(vis);
            btnJoin.setVisibility(vis);
            tvMembersCount.setVisibility(vis);
            tvGPName.setVisibility(vis);
        }

        void joinGroup(final GroupObject group) {
            // Repeated taps while a request is in flight return here without a second call.
            if(joining) {
                return;
            }

            joining = true;
            // Hiding the button straight away removes the tap target until the callback decides
            // its state.
            btnJoin.setVisibility(View.GONE);

            GroupsNetworkController.joinGroup(group.groupId, new GroupsNetworkController.GroupMembershipChangeCallback() {
                @Override
                public void onChanged(GroupObject.Membership membership) {
                    joining = false;
                    // On any reported membership the button stays hidden; only JOINED goes on to
                    // the dialog, so PENDING ends with no button and no message.
                    btnJoin.setVisibility(View.GONE);

                    // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
                    // isFinishing alone before showing a dialog on the activity.
                    if(membership == GroupObject.Membership.JOINED && !activity.isFinishing()
                            && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                        final Dialog dialog = new GpJoinedDialog(activity).setMessage("Joined " + group.name + " successfully");
                        dialog.show();
                        // The delay is posted on the outer row view, and the dismiss runs only if
                        // the activity is not finishing and the dialog is still showing.
                        ItemRecommendedGPViewHolder.this.itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing()) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onError() {
                    ToastMain.showToast("Unable to join", "Error in joining group");
                    joining = false;
                    btnJoin.setVisibility(View.VISIBLE);
                    btnJoin.setText("Join");
                }
            });
        }
    }
}
