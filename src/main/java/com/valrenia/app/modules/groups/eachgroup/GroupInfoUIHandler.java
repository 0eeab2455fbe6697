/*
 * Owns the group info screen's views: it binds them with ButterKnife to the activity's layout,
 * fills them from a GroupObject, and wires the back, retry, members and leave actions.
 * GroupInfoActivity calls bindGroup after each load and showError to switch between content and
 * the error view. A tap on the error view calls back into the activity's loadGroup. Leaving goes
 * through confirmLeave, then a yes/no dialog, then GroupsNetworkController.leaveGroup under a
 * progress dialog, and the activity closes on success.
 */
package com.valrenia.app.modules.groups.eachgroup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.groups.GroupsNetworkController;
import com.valrenia.app.modules.groups.eachgroup.viewholders.GroupMemberViewHolder;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.User;
import com.valrenia.core.utils.Dialogs.DialogUtils;

public class GroupInfoUIHandler {

    public static int LAYOUT_RES = R.layout.activity_group_info;
    GroupInfoActivity activity;

    @BindView(R.id.view_group_info)
    View viewGroupInfo;

    @BindView(R.id.btn_back)
    View btnBack;

    @BindView(R.id.tv_header)
    TextView tvHeader;

    @BindView(R.id.img_group)
    ImageView imgGroup;

    @BindView(R.id.tv_name)
    TextView groupName;

    @BindView(R.id.tv_gp_info)
    TextView groupInfo;

    @BindView(R.id.tv_gpDesc)
    TextView groupDesc;

    @BindView(R.id.view_admins)
    LinearLayout adminLayout;

    @BindView(R.id.view_members)
    View gpMembers;

    @BindView(R.id.btn_leave)
    TextView btnLeave;

    @BindView(R.id.error_view)
    View errorView;

    public GroupInfoUIHandler(final GroupInfoActivity activity){
        this.activity = activity;
        ButterKnife.bind(this, activity);

        viewGroupInfo.setVisibility(View.GONE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupInfoUIHandler.this.activity.finish();
            }
        });

        // The error view hides itself before retrying; if the retry fails, the activity's onError
        // shows it again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                GroupInfoUIHandler.this.activity.loadGroup();
            }
        });
    }

    public void bindGroup(final GroupObject group){
        viewGroupInfo.setVisibility(View.VISIBLE);

        groupName.setText(group.name);

        // Set members other info
        String count = group.memberCount + " ";
        // With memberCount 1 this gives "1 Member" and with 3 it gives "3 Members"; 0 also takes
        // the singular form.
        String members = (group.memberCount > 1) ? "Members" : "Member";

        String publicOrPrivate = (group.isOpen()) ? "Open Group" : "Private Group";

        // Html.fromHtml turns the b tags into bold spans; for a 3-member open group the count,
        // word and bullet are bold, followed by "Open Group".
        String info = "<b>" + count + members + " </b><b>•</b> " + publicOrPrivate;
        groupInfo.setText(Html.fromHtml(info));

        // Group cover pic
        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(group.coverPic, ImageController.Size.s200), imgGroup);

        groupDesc.setText(group.description);

        renderMembers(group);
        bindActions(group);
    }

    private void renderMembers(GroupObject group){
        // Cleared first because bindGroup runs again after each reload and each member-removed
        // event; without this the admin rows would pile up.
        adminLayout.removeAllViews();

        for (User user : group.admins){
            View userView = GroupMemberViewHolder.inflateView(activity);
            ((GroupMemberViewHolder)userView.getTag()).bind(user);
            adminLayout.addView(userView);
        }
    }

    /**
     * The content view and the error view are always set to opposite visibility.
     */
    public void showError(boolean show){
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        viewGroupInfo.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The listeners are replaced on each bind and capture the group passed in, so they act on the
     * most recently bound copy.
     */
    private void bindActions(final GroupObject group){
        gpMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new GroupMembersActivity.IntentBuilder().setGroup(group).build(activity);
                activity.startActivity(intent);
            }
        });

        btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLeave(group);
            }
        });
    }

    /**
     * Admins are refused first, then anyone not pending or joined; only after both checks does the
     * yes/no dialog appear, and a negative answer does nothing.
     */
    void confirmLeave(final GroupObject group){
        if (group.membership == GroupObject.Membership.ADMIN){
            ToastMain.showToast("Cannot leave", "Since you are admin you can't leave group");
            return;
        }

        if (!group.isPendingOrJoined()){
            ToastMain.showToast("Cannot leave", "Cannot leave the group");
            return;
        }

        DialogUtils.showYesNoDialog(activity,
                "Do you want te leave", new DialogUtils.DialogUtilsBinaryCallback() {
            @Override
            public void onPositive() {
                leaveGroup(group.groupId);
            }

            @Override
            public void onNegative() {

            }
        });
    }

    private void leaveGroup(final String groupId){
        // The progress dialog is indeterminate and is dismissed in both callbacks.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "",
                "Leaving group. Please wait...", true);

        GroupsNetworkController.leaveGroup(groupId, new GroupsNetworkController.GroupMembershipChangeCallback() {
            @Override
            public void onChanged(GroupObject.Membership membership) {
                progressDialog.dismiss();
                // On success the whole screen is closed rather than refreshed.
                activity.finish();
            }

            @Override
            public void onError() {
                progressDialog.dismiss();
                ToastMain.showToast("Unable to leave", "Error in leaving group");
            }
        });
    }
}
