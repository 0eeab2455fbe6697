/*
 * Shows one group's details. It reads the group id from its launch intent and closes if the id is
 * missing or empty; otherwise it fetches the group through GroupsNetworkController and hands it to
 * GroupInfoUIHandler to display. The loaded group stays in a field, so a later failed reload
 * leaves it on screen. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, lowers the member count when a member is removed from this group.
 */
package com.valrenia.app.modules.groups.eachgroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrenia.app.R;
import com.valrenia.app.modules.groups.GroupsNetworkController;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;

public class GroupInfoActivity extends ValreniaActivity {

    public static int LAYOUT_RES = R.layout.activity_group_info;

    GroupInfoUIHandler uiHandler;
    String groupId;
    GroupObject group;
    /**
     * Guards loadGroup so that a retry tapped while a request is in flight starts no second
     * request; both callbacks reset it.
     */
    boolean loading = false;

    /**
     * These overrides turn analytics off for this screen and give the base class no content node
     * and no default view.
     */
    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_RES);

        // Created right after setContentView, because the handler binds views from the layout just
        // set.
        uiHandler = new GroupInfoUIHandler(this);

        // fromIntent returns "" when the extra is absent, so the isEmpty check covers both a
        // missing id and an empty one.
        groupId = IntentBuilder.fromIntent(getIntent()).groupId;

        if (TextUtils.isEmpty(groupId)){
            ToastMain.showToast("Invalid group data");
            finish();
        }

        loadGroup();
        LocalBroadcastHandler.register(groupChangeReceiver, LocalBroadcastHandler.GP_MEMBER_REMOVED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHandler.unregister(groupChangeReceiver);
    }

    /**
     * Builds the intent that opens this screen and reads it back; build and fromIntent must use
     * the same "intent_groupId" key.
     */
    public static class IntentBuilder{
        GroupInfoActivity.IntentBuilder.IntentData intentData = new GroupInfoActivity.IntentBuilder.IntentData();

        public Intent build(Context context){
            Intent intent = new Intent(context, GroupInfoActivity.class);
            intent.putExtra("intent_groupId", intentData.groupId);
            return intent;
        }

        public GroupInfoActivity.IntentBuilder setGroupId(String groupId){
            intentData.groupId = groupId;
            return this;
        }

        public static GroupInfoActivity.IntentBuilder.IntentData fromIntent(Intent intent){
            GroupInfoActivity.IntentBuilder.IntentData intentData = new GroupInfoActivity.IntentBuilder.IntentData();

            if (intent.hasExtra("intent_groupId")){
                intentData.groupId = intent.getStringExtra("intent_groupId");
            }

            return intentData;
        }

        public static class IntentData{
            public String groupId = "";
        }
    }

    public void loadGroup(){
        if (loading){
            return;
        }

        loading = true;

        GroupsNetworkController.fetchGroupDetails(groupId, new GroupsNetworkController.GroupDetailsCallback() {
            @Override
            public void onLoaded(GroupObject group) {
                uiHandler.showError(false);
                loading = false;
                // A null result keeps the earlier group. If nothing was ever loaded, the error
                // view is shown instead of binding.
                if (group != null){
                    GroupInfoActivity.this.group = group;
                    Logg.logDebug("TSACTIVITY", GroupInfoActivity.this.group.name);
                }
                if (GroupInfoActivity.this.group != null){
                    uiHandler.bindGroup(GroupInfoActivity.this.group);
                } else {
                    uiHandler.showError(true);
                }
            }

            @Override
            public void onError() {
                loading = false;
                uiHandler.showError(GroupInfoActivity.this.group == null);
                Logg.logDebug("TSACTIVITY", "Error fetching group data");
            }
        });
    }

    /**
     * Set up as a field initializer, so it exists before onCreate registers it. Events for another
     * group, or events that arrive before any group has loaded, are ignored.
     */
    BroadcastReceiver groupChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String groupId = "";

            if (intent.hasExtra("groupId")) {
                groupId = intent.getStringExtra("groupId");
            }

            if (group == null){
                return;
            }

            if (TextUtils.isEmpty(groupId) || !group.groupId.equals(groupId)){
                return;
            }

            // The count is changed locally instead of reloading: each matching event subtracts
            // one, so 5 members becomes 4 and the info line is redrawn.
            group.memberCount--;
            if (uiHandler != null){
                uiHandler.bindGroup(group);
            }
        }
    };
}
