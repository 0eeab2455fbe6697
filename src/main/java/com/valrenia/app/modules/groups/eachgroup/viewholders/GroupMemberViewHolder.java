/*
 * Renders one group member row with a square profile picture, a name, a description built from the
 * user's kids, and a tap that opens the user's profile through the deeplink controller. bind fills
 * the row; bindWithGroup also decides whether the viewer may remove this member and, if so, wires
 * a one-item dialog that sends a removal request. requestInProgress is per holder and blocks a
 * second removal until the network callback returns. On success the callback only dismisses the
 * loading dialog; the row and the group object are left as they are.
 */
package com.valrenia.app.modules.groups.eachgroup.viewholders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.groups.GroupsNetworkController;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.User;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.KidUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

public class GroupMemberViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set before the network call and cleared in both callbacks; while true, removeUser returns at
     * once.
     */
    Boolean requestInProgress = false;

    @BindView(R.id.profile)
    View profile;
    Activity activity;
    View rootView;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.tv_desc)
    TextView userDescription;
    @BindView(R.id.btn_remove)
    View btnRemove;

    ProfilePictureViewBuilder.ViewHolder profileHolder;


    public GroupMemberViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // Must run before profileHolder is built, since that holder wraps the bound profile view.
        ButterKnife.bind(this,itemView);
        this.rootView = itemView;
        profileHolder = new ProfilePictureViewBuilder.ViewHolder(profile,this.activity);
    }



    public static View inflateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_group_members, null);
        // Params are set here because inflating with a null parent leaves none on the root.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        GroupMemberViewHolder holder = new GroupMemberViewHolder(view,activity);
        view.setTag(holder);
        return view;
    }




    public void setProfileClickListener(final User user) {
        rootView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Returns early when checkInternetDialog reports no connection.
                if (!DialogUtils.checkInternetDialog(activity)) {
                    return;
                }
                Intent i = MainApplication.getMainController().getDeeplinkController()
                        .resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, user.userId));
                // NEW_TASK is added to the resolved intent before it is started.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }
        });
    }




    /**
     * btnRemove is hidden and the click listener replaced on every call, so a holder that was
     * bound earlier through bindWithGroup does not keep an old remove button or an old profile
     * target.
     */
    public void bind(User user) {

        bindProfilePicture(user);

        name.setText(StringUtils.truncate(user.name, 20));
        // Service admins get an empty description instead of the kids summary.
        if (user.userType != Constants.UserType.SERVICEADMIN) {
            userDescription.setText(KidUtils.describeParents(user.kids, user.isMale));
        } else {
            userDescription.setText("");
        }
        btnRemove.setVisibility(View.GONE);
        setProfileClickListener(user);
    }



    public void bindWithGroup(final User user, final GroupObject group) {
        bind(user);

        // The viewer's id comes from the application-wide user data and is compared with the
        // member and with each admin.
        String currentUserId = MainApplication.getInstance().data.userMain.getUserId();

        boolean isAdmin = false;
        boolean amIAdmin = false;
        // Every admin is scanned. For example, with viewer "a", member "b" and admins [a],
        // amIAdmin is true and isAdmin false, so the button shows; with admins [a, b] it stays
        // hidden.
        for(User admin: group.admins){
            if(admin.userId.equals(user.userId)){
                isAdmin = true;
            }
            if(admin.userId.equals(currentUserId)){
                amIAdmin = true;
            }
        }
        if(amIAdmin && !isAdmin && !user.userId.equals(currentUserId)){
            btnRemove.setVisibility(View.VISIBLE);
        } else {
            btnRemove.setVisibility(View.GONE);
        }

        // The listener is set even when the button is hidden, which is harmless because a gone
        // view takes no taps.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveDialog(group,user.userId);
            }
        });



    }


    void showRemoveDialog(final GroupObject group,final String userId) {
        // The dialog is placed at the centre of the remove button's on-screen rectangle.
        Rect rect = DialogUtils.getScreenRect(btnRemove);
        ListDialog dialog = new ListDialog(activity);
        dialog.addItem("Remove user", new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                removeUser(group,userId);

            }
        });

        dialog.setGravity(Gravity.TOP | Gravity.LEFT).setPosition(rect.centerX(),rect.centerY());
        dialog.show();
    }




    void removeUser(GroupObject group, String userId) {
        if(requestInProgress){return;}
        requestInProgress = true;
        // The loading dialog is dismissed in both callbacks, so each path also clears
        // requestInProgress.
        final Dialog loadingDialog = DialogUtils.showLoadingDialog(activity,"Removing user",true);
        loadingDialog.show();
        GroupsNetworkController.removeMember(group.groupId, userId, new GroupsNetworkController.GroupMembershipChangeCallback() {
            @Override
            public void onChanged(GroupObject.Membership membership) {
                requestInProgress = false;
                loadingDialog.dismiss();
            }
            @Override
            public void onError() {
                loadingDialog.dismiss();
                requestInProgress = false;
                ToastMain.showToast("Unable to leave","Error in leaving group");
            }
        });
    }


    private void bindProfilePicture(User user) {
        // Uses the medium_65 size with the circle mask turned off, so admins listed in the page
        // header and other member rows look the same.
        profileHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.medium_65);
        profileHolder.disableCircle();
        profileHolder.bind(user.profilePic,user.name, user.isMale,null);
    }


}
