/*
 * Offers ways to invite members to the group being edited and records who was invited.
 * onCreateView builds a horizontal row of options: an in-app option, whichever of the Facebook and
 * WhatsApp share targets are installed, and a phone contacts option. The in-app and contacts
 * options open the invite screen for a result, and its JSON list of users is added to the shared
 * EditGroupDialogData. External apps get a plain-text share intent; because no result comes back,
 * the return to this fragment is itself treated as completion. Either way the parent dialog is
 * told with update type 1.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.EditGroupDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.ReferralAppUtils;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddGpMembersFrag extends Fragment {

    /**
     * Request code used to open the invite screen and matched in onActivityResult.
     */
    public static int inviteRequestCode = 15239;

    EditGroupDialogData data;
    LinearLayout inviteLayout;
    TextView invitedCountText;
    /**
     * Set when an external share starts; onResume consumes it to report the selection once the
     * user comes back.
     */
    private boolean resultPending = false;
    TextView descriptionText;
    /**
     * Static, so only one invite flow runs at a time across all instances; it is set on click and
     * cleared in onResume.
     */
    private static boolean inviteInProgress;
    EditGroupSelectionMadeListener listener;

    public AddGpMembersFrag() {

    }

    public void setData(EditGroupDialogData d) {
        this.data = d;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.logDebug("AddGpMembersFrag", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the invite screen is handled; cancelling records nothing.
        if (requestCode == inviteRequestCode && resultCode == Activity.RESULT_OK) {

            String usersArray = data.getStringExtra(InviteGeneralActivity.CONTACT_LIST_ARRAY_KEY);
            // Number of phone contacts invited, or 0 when the extra is missing.
            int contactsInvited = data.getIntExtra(Constants.PHONE_CONTACTS_KEY, 0);

            // A missing or empty user list skips everything, including the contact count, and the
            // dialog is not advanced.
            if (usersArray != null && !usersArray.isEmpty()) {
                try {
                    JSONArray jsonArray = new JSONArray(usersArray);
                    // Parsed users are merged into the shared data: their ids go into a set, so an
                    // id repeated across visits counts once, and the contact count is added to the
                    // running total.
                    ArrayList<DictionaryUser> dict = DictionaryUser.fromJsonArray(jsonArray);
                    this.data.addInvitees(dict, contactsInvited);

                    if(this.listener!= null){
                        this.listener.onSelectionMade(1);
                    }

                } catch (JSONException e) {
                    // A malformed list is logged and dropped; neither the data nor the dialog
                    // changes.
                    e.printStackTrace();
                }
            }
        }
    }


    public void onResume() {
        super.onResume();

        // Returning from any invite flow clears the guard, so another option can be tapped.
        inviteInProgress = false;

        // After an external share the fragment resumes with no result, so this is where the dialog
        // is advanced; clearing the flag keeps later resumes from advancing it again.
        if (resultPending && listener != null) {
            listener.onSelectionMade(1);
            resultPending = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_gp_members, container, false);

        inviteLayout = (LinearLayout) rootView.findViewById(R.id.hor_invite);
        invitedCountText = (TextView) rootView.findViewById(R.id.tv_invitedCount);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_description);

        String description;
        if (MainApplication.getInstance().data.userMain.isMale) {
            description = "Add dads from";
        } else {
            description = "Add moms from";
        }
        descriptionText.setText(description);

        addShareOptions();

        // The count comes from the shared data, so it survives this page's view being rebuilt; for
        // example, three stored ids show "You have invited 3". Contacts counted only by number are
        // not included.
        if (data != null) {
            if (data.getInvitedUserIds().size() > 0) {
                String inviteCountText = "You have invited " + Integer.toString(data.getInvitedUserIds().size());
                invitedCountText.setText(inviteCountText);
                invitedCountText.setVisibility(View.VISIBLE);
            }
        }


        // As on the other pages, the listener is the hosting dialog, found through the parent
        // fragment; it stays null if the cast fails.
        try {
            if (getParentFragment() != null)
                listener = (EditGroupSelectionMadeListener) getParentFragment();
        } catch (ClassCastException e) {
            Logg.logError("AddGpMembersFrag", "must implement EditGroupSelectionMadeListener");
        }

        return rootView;
    }


    void addShareOptions() {
        List<ShareExternalDialogBuilder.ShareOption> options = new ArrayList<>();
        ShareExternalDialogBuilder.ShareOption shareOption = new ShareExternalDialogBuilder.ShareOption();
        // The order of this list is the order in which the resolved apps appear in the row.
        ArrayList<ReferralAppUtils.ReferringApp> referringApps = new ArrayList<>();
        referringApps.add(ReferralAppUtils.ReferringApp.FACEBOOK);
        referringApps.add(ReferralAppUtils.ReferringApp.WHATSAPP);

        // Valrenia share
        options.add(createShareOption("Valrenia", R.drawable.invite_valrenia));
        // Installed apps sit between the in-app and contacts options; an app that is not installed
        // adds nothing.
        options.addAll(findReferringApps(getActivity(), referringApps));
        options.add(createShareOption("Contacts", R.drawable.invite_phone));

        for (int i = 0; i < options.size(); i++) {

            View shareView = createOptionView(options.get(i));
            inviteLayout.addView(shareView);
            // Copied into a final local so that each click handler keeps its own option.
            final ShareExternalDialogBuilder.ShareOption shareOption1 = options.get(i);

            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareOptionClicked(shareOption1);
                }
            });
        }
    }


    void onShareOptionClicked(ShareExternalDialogBuilder.ShareOption shareOption) {

        if (!DialogUtils.checkInternetDialog(getActivity())) return;

        String flurryParam = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\"}";
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.CreateGroup.addMembers, "Params", flurryParam);


        // Checked after the event is logged, so taps made while an invite flow is open are still
        // logged but do nothing else.
        if (inviteInProgress) return;
        inviteInProgress = true;

        // External options carry a package name; the share text is generated for the referring app
        // that this package maps to.
        if (shareOption.type == ShareExternalDialogBuilder.ShareOption.ShareType.EXTERNAL) {
            resultPending = true;
            Intent sendIntent = new Intent();
            sendIntent.setType("text/plain");
            sendIntent.setPackage(shareOption.packageName);
            final ReferralAppUtils.ReferringApp referringApp = ReferralAppUtils.ReferringApp.fromPackageName(shareOption.packageName);
            sendIntent.putExtra(Intent.EXTRA_TEXT, data.getShareText(referringApp));
            sendIntent.setAction(Intent.ACTION_SEND);
            // ACTION_SEND returns no result, which is why resultPending is used here instead of
            // startActivityForResult.
            startActivity(sendIntent);

        } else if (shareOption.label.equals("Contacts")) {
            // These labels must match the ones given in addShareOptions; the contacts option opens
            // the phone tab first and the in-app option opens the friends tab first.
            openInviteScreen(false);
        } else if (shareOption.label.equals("Valrenia")) {
            openInviteScreen(true);
        }
    }


    private void openInviteScreen(boolean friendsOnly) {

        InviteGeneralActivity.InviteTabOrder orderOfInvites;
        if (friendsOnly) {
            orderOfInvites = InviteGeneralActivity.InviteTabOrder.ORDER_FRIENDS_DEFAULT;
        } else {
            orderOfInvites = InviteGeneralActivity.InviteTabOrder.ORDER_PHONE_DEFAULT;
        }

        // The invite screen gets the group id from groupName and a deep link built from
        // groupDescription, and it returns its selection to this fragment's onActivityResult.
        Intent intent = new InviteGeneralActivity.IntentBuilder()
                .setTabOrder(orderOfInvites)
                .setShareText("Join this group : " + Router.DeepLink.inviteLink(data.groupDescription))
                .setActionType(InviteGeneralActivity.IntentBuilder.InviteType.GROUP_INVITE)
                .setGroupId(data.groupName)
                .setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.CREATE_GROUP_ACTIVITY)
                .createIntent(getActivity());

        startActivityForResult(intent, inviteRequestCode);
    }


    /**
     * Returns at most one share option per requested app, in the order given by which. It lists
     * every activity that accepts a plain-text ACTION_SEND. For each requested app it takes the
     * first activity whose package maps to a known referring app and contains that app's package
     * name, skipping activities whose class name contains SavePrivately. For example, with which =
     * [FACEBOOK, WHATSAPP] and only WhatsApp installed, the result holds one option labelled with
     * WhatsApp's activity label.
     */
    public List<ShareExternalDialogBuilder.ShareOption> findReferringApps(Context context, ArrayList<ReferralAppUtils.ReferringApp> which) {
        List<ShareExternalDialogBuilder.ShareOption> resolvedList = new ArrayList<>();

        PackageManager pm;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "test");
        sendIntent.setType("text/plain");

        pm = context.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(sendIntent, 0);

        // we have a list of all activities, but we want to give what's specified
        for (ReferralAppUtils.ReferringApp app : which) {

            for (ResolveInfo resolveInfo : activityList) {
                String packageName = resolveInfo.activityInfo.packageName;
                Logg.logDebug("PACKAGES", packageName);
                ReferralAppUtils.ReferringApp appIdentified = ReferralAppUtils.ReferringApp.fromPackageName(packageName);
                if (appIdentified != null) {
                    if (resolveInfo.activityInfo.packageName.contains(app.packageName)
                            && !resolveInfo.activityInfo.name.contains("SavePrivately")) {
                        // add name
                        ShareExternalDialogBuilder.ShareOption shareOption = new ShareExternalDialogBuilder.ShareOption();
                        // The label is the activity's own label; the package name is what
                        // onShareOptionClicked and createOptionView use later.
                        shareOption.label = resolveInfo.activityInfo.loadLabel(pm).toString();
                        shareOption.packageName = resolveInfo.activityInfo.packageName;
                        resolvedList.add(shareOption);
                        // Stops scanning after the first match for this app.
                        break;
                    }
                }
            }
        }

        return resolvedList;
    }


    /**
     * Builds an in-app option of type CUSTOM with a drawable icon; its label is what
     * onShareOptionClicked matches on.
     */
    public ShareExternalDialogBuilder.ShareOption createShareOption(String whom, int iconId) {
        ShareExternalDialogBuilder.ShareOption invitePhone = new ShareExternalDialogBuilder.ShareOption();
        invitePhone.label = whom;
        invitePhone.type = ShareExternalDialogBuilder.ShareOption.ShareType.CUSTOM;
        invitePhone.iconResId = iconId;
        return invitePhone;
    }


    View createOptionView(ShareExternalDialogBuilder.ShareOption shareOption) {
        // Inflated without a parent; addShareOptions adds it to the invite row.
        View optionView = this.getActivity().getLayoutInflater().inflate(R.layout.item_group_invite_member, null);
        ImageView shareIcon = (ImageView) optionView.findViewById(R.id.iv_share_icon);
        TextView shareName = (TextView) optionView.findViewById(R.id.tv_name);

        shareName.setText(shareOption.label);

        if (shareOption.type == ShareExternalDialogBuilder.ShareOption.ShareType.EXTERNAL) {
            try {
                // External apps show their installed application icon; if the package cannot be
                // found, the exception is printed and the icon is left unset.
                Drawable icon = this.getActivity().getPackageManager().getApplicationIcon(shareOption.packageName);
                shareIcon.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            shareIcon.setImageResource(shareOption.iconResId);
        }

        return optionView;
    }
}
