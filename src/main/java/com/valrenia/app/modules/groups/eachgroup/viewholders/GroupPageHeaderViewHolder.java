/*
 * Builds and binds the top header of a group page: cover, name and a member-count subtitle through
 * InfoHeaderHolder, then action buttons, description, join button and admin list that depend on
 * the viewer's membership. The join button, the options dialog, the invite button and the info
 * button each route to a network call or another activity. joinGroup and leaveGroup share
 * joinPending, so while either request is outstanding a second tap returns without a call. On a
 * join or leave result the holder updates the GroupObject it was bound with and calls bind again,
 * so the displayed state comes from that object.
 */
package com.valrenia.app.modules.groups.eachgroup.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.groups.GroupsNetworkController;
import com.valrenia.app.modules.groups.eachgroup.GroupInfoActivity;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.User;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.views.SingleClickListener;

public class GroupPageHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shared by every instance; inflateView uses it for the root layout.
     */
    static int layoutRes = R.layout.item_grouppage_header;

    @BindView(R.id.header_admin) View adminHeader;
    @BindView(R.id.gp_info_header) View infoHeader;
    @BindView(R.id.seperator) View seperator;
    @BindView(R.id.view_admins)
    LinearLayout adminLayout;

    @BindView(R.id.btn_addMembers)
    View btnAddMembers;
    @BindView(R.id.view_actions)
    View viewActions;
    @BindView(R.id.btn_options)
    View btnOptions;

    @BindView(R.id.btn_info)
    View btnInfo;

    @BindView(R.id.btn_join)
    TextView btnJoin;
    @BindView(R.id.tv_gpDesc)
    TextView tvGPDescription;

    Activity activity;

    /**
     * Created in the constructor from infoHeader, so it depends on ButterKnife.bind having run
     * first.
     */
    InfoHeaderHolder infoHolder;






    public static View inflateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(layoutRes, null);
        GroupPageHeaderViewHolder holder = new GroupPageHeaderViewHolder(view,activity);
        // The root is inflated without a parent, so width and height are set here.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setTag(holder);
        return view;
    }


    String logTag = "GroupPageHeaderViewHolder";

    public GroupPageHeaderViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this,itemView);
        infoHolder = new InfoHeaderHolder(infoHeader);
    }

    class InfoHeaderHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_gp_info)
        TextView tvGPInfo;
        @BindView(R.id.img_group)
        ImageView imgGroup;
        InfoHeaderHolder(View view){
            ButterKnife.bind(this,view);
        }

        void bindInfo(GroupObject group){
            tvName.setText(group.name);

            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(group.coverPic, ImageController.Size.s500),imgGroup);
            // The count and the label are joined into one string that buildSubtitle trims. Any
            // count not above one takes the singular, so 1 gives "1 Member" and 0 gives "0
            // Member".
            String memberCount = group.memberCount+" ";

            if(group.memberCount>1){
                memberCount = memberCount + "Members";
            } else {
                memberCount = memberCount + "Member";
            }
            // Only isOpen decides the label; anything not open is shown as private.
            String type = group.isOpen()?"Open Group":"Private Group";
            tvGPInfo.setText(buildSubtitle(memberCount,type));

        }

    }

    public void bind(final GroupObject group) {

        // Members see the action row; non-members see the description, the join button and the
        // separator.
        if(group.isMember()){
            viewActions.setVisibility(View.VISIBLE);
            tvGPDescription.setVisibility(View.GONE);
            btnJoin.setVisibility(View.GONE);
            seperator.setVisibility(View.GONE);
        } else {
            viewActions.setVisibility(View.GONE);
            tvGPDescription.setVisibility(View.VISIBLE);
            btnJoin.setVisibility(View.VISIBLE);
            seperator.setVisibility(View.VISIBLE);
        }


        infoHolder.bindInfo(group);




        // The background goes back to green before the switch so that a grey background from an
        // earlier REMOVED bind does not carry over.
        btnJoin.setBackground(btnJoin.getResources().getDrawable(R.drawable.rounded_btn_green));
        switch (group.membership){

            case JOINED:
                btnJoin.setText("Leave group");
                break;
            case NONE:
                btnJoin.setText("Join Group");
                break;
            case LEFT:
                btnJoin.setText("Join Group");
                break;
            case PENDING:
                btnJoin.setText("Cancel Join Request");
                break;
            case REMOVED:
                btnJoin.setText("Removed from group");
                btnJoin.setBackground(btnJoin.getResources().getDrawable(R.drawable.rounded_btn_grey));
                break;
            // Any membership without a case here, such as ADMIN, hides the join button even though
            // the non-member branch above showed it.
            default:
                btnJoin.setVisibility(View.GONE);
                break;
        }



        tvGPDescription.setText(group.description);

        // Old admin rows are cleared first so that repeated binds, for example after join or
        // leave, do not pile up duplicates.
        adminLayout.removeAllViews();
        // The admin list is shown only to non-members and only when the group has at least one
        // admin.
        if (group.admins.size() > 0 && !group.isMember()) {
            adminHeader.setVisibility(View.VISIBLE);
            adminLayout.setVisibility(View.VISIBLE);
            bindAdminMembers(group);
        } else {
            adminHeader.setVisibility(View.GONE);
            adminLayout.setVisibility(View.GONE);

        }

        setClickListeners(group);

    }

    void bindAdminMembers(GroupObject group) {
        for(User user: group.admins){
            // Each admin gets a fresh row through the member holder's inflateView, and the holder
            // comes back from the tag. Plain bind is used, so no remove button appears here.
            View memberView = GroupMemberViewHolder.inflateView(activity);
            GroupMemberViewHolder memberHolder = (GroupMemberViewHolder) memberView.getTag();
            memberHolder.bind(user);
            adminLayout.addView(memberView);
        }
    }


    void setClickListeners(final GroupObject group) {
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // REMOVED stops here with a toast before any request is sent.
                if(group.membership== GroupObject.Membership.REMOVED){
                    ToastMain.showToast("Cannot join","You have been removed from the group by admin");
                    return;
                }
                // Both checks run in turn on the same membership; if leaveGroup has just set
                // joinPending, joinGroup returns without sending a request.
                if(group.isPendingOrJoined()){
                    leaveGroup(group);
                }
                if(group.canJoin()){
                    joinGroup(group);
                }
            }
        });

        btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog(group);
            }
        });

        btnAddMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteMembers(group);
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the group id is passed; the info screen gets everything else itself.
                Intent intent = new GroupInfoActivity.IntentBuilder().setGroupId(group.groupId).build(activity);
                activity.startActivity(intent);
            }
        });



    }












    void showLeaveDialog(final GroupObject group) {
        // The dialog is placed at the centre of the options button's screen rectangle.
        Rect rect = DialogUtils.getScreenRect(btnOptions);
        ListDialog dialog = new ListDialog(activity);
        dialog.addItem("Leave group", new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Pending or joined users can leave; admins get their own message, and every other
                // state gets a generic refusal.
                if(group.isPendingOrJoined()){
                    leaveGroup(group);
                } else if(group.membership==GroupObject.Membership.ADMIN){
                    ToastMain.showToast("Cannot leave","Since you are admin you can't leave group");
                } else {
                    ToastMain.showToast("Cannot leave","Cannot leave the group");
                }
            }
        });

        dialog.setGravity(Gravity.TOP | Gravity.LEFT).setPosition(rect.centerX(),rect.centerY());
        dialog.show();
    }


    private void inviteMembers(GroupObject group) {
        Intent intent = new InviteGeneralActivity.IntentBuilder()
                .setTabOrder(InviteGeneralActivity.InviteTabOrder.ORDER_FRIENDS_ONLY)
                .setShareText("Join this group")
                .setActionType(InviteGeneralActivity.IntentBuilder.InviteType.FB_GROUP_INVITE)
                .setGroupId(group.groupId)
                .setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.FB_GROUP_PAGE)
                .createIntent(activity);


        // The result comes back to the hosting activity under Constants.requestCodeFourth.
        activity.startActivityForResult(intent, Constants.requestCodeFourth);
    }




   /**
    * Joins the trimmed member count and group type with a bold middle-dot entity and returns it
    * parsed as HTML. For "3 Members" and "Open Group" the text is "3 Members  <b>&middot</b>  Open
    * Group"; an empty count leaves only the type, with no separator.
    */
   Spanned buildSubtitle(String memberCount, String type) {

        boolean addDot = false;
        String localMemberCount = memberCount.trim();
        String localType = type.trim();

        String text = "";
        if (!localMemberCount.isEmpty()) {
            text = text + localMemberCount;
            addDot = true;
        }

        if (addDot) {
            text = text + "  <b>&middot</b>  ";
        }

        text = text + localType.trim();

        return Html.fromHtml(text);
    }

    /**
     * Shared by join and leave, so both requests count as a single outstanding membership change
     * per holder.
     */
    boolean joinPending = false;
    void joinGroup(final GroupObject group) {
        if(joinPending){
            return;
        } else {
            joinPending = true;
        }
        // The flag is cleared in both callbacks; if neither runs, later taps on join or leave are
        // ignored.
        GroupsNetworkController.joinGroup(group.groupId, new GroupsNetworkController.GroupMembershipChangeCallback() {
            @Override
            public void onChanged(GroupObject.Membership membership) {
                joinPending = false;
                // Only JOINED updates the local model and the count and tells the rest of the app.
                // Any other result is treated as a pending request: the local membership becomes
                // PENDING and the button text changes.
                if(membership== GroupObject.Membership.JOINED){
                    group.membership = membership;
                    group.memberCount++;
                    // The whole header is rebound, so the button text, the action row and the
                    // member count in the subtitle all reflect the new state.
                    bind(group);
                    Intent intent = new Intent(LocalBroadcastHandler.GP_MEMBERSHIP_CHANGED);
                    // Receivers get the group id and the enum's toString under the keys "groupId"
                    // and "membership".
                    intent.putExtra("groupId",group.groupId);
                    intent.putExtra("membership",membership.toString());
                    LocalBroadcastHandler.send(intent);
                } else {
                    group.membership = GroupObject.Membership.PENDING;
                    btnJoin.setText("Cancel Join Request");
                }
            }
            @Override
            public void onError() {
                joinPending = false;
                ToastMain.showToast("Unable to join","Error in joining group");
            }
        });
    }

    void leaveGroup(final GroupObject group) {
        if(joinPending){
            return;
        } else {
            joinPending = true;
        }

        GroupsNetworkController.leaveGroup(group.groupId, new GroupsNetworkController.GroupMembershipChangeCallback() {
            @Override
            public void onChanged(GroupObject.Membership membership) {
                // Every success is treated as LEFT, whatever membership the callback reports; the
                // count goes down unless a pending request was cancelled.
                joinPending = false;
                // For example, JOINED with 5 members becomes LEFT with 4, while PENDING stays at 5
                // and becomes LEFT.
                if(group.membership != GroupObject.Membership.PENDING)
                    group.memberCount--;
                group.membership = GroupObject.Membership.LEFT;
                bind(group);
            }
            @Override
            public void onError() {
                joinPending = false;
                // The local membership and count are left unchanged on error, so the button keeps
                // its previous text.
                ToastMain.showToast("Unable to leave","Error in leaving group");
            }
        });
    }




}
