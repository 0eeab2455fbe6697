package com.valrenia.core.services;

import android.content.Context;
import android.content.Intent;

import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.BaseLoginHandler;
import com.valrenia.core.controllers.ChatMsgsNetworkHandler;
import com.valrenia.core.controllers.NotificationsDataHandlerOld;
import com.valrenia.core.controllers.StatusbarNotificationDisplayer;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.services.XmppService.XmppClientService;
import com.valrenia.core.storage.DbPrefs;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Dialogs.DialogActivity;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.DeviceUtils;

import org.json.JSONException;

public class SysCommandHandler {
    enum SysCommand {
        LOGOUT,
        CONNECT_OPENFIRE,
        RECONNECT_FIREBASE_FORCED,
        UPDATE_USER,
        PUSH_USER_DATA,
        RESEND_PHONE_CONTACTS,
        CLEAR_NOTIFICATIONS,
        BLOCK_USER,
        UNBLOCK_USER,
        KILL_APP,
        RELAUNCH_APP,
        UPDATE_USER_AND_KILL,
        PULL_CHAT_GROUPS,
        UNKNOWN
    }

    static void dispatchCommand(Context context, SysCommand sysCommand) {
        switch (sysCommand) {
            case CONNECT_OPENFIRE:
                ConnectFirebase.connectOpenfire(context);
                break;

            case RECONNECT_FIREBASE_FORCED:
                ReconnectFirecaseForces.reconnectFirebaseForced(context);
                break;

            case UPDATE_USER:
                PullUserDataFromServer.pullUserData();
                break;

            case RESEND_PHONE_CONTACTS:
                ResendPhoneContacts.resendPhoneContacts();
                break;

            case CLEAR_NOTIFICATIONS:
                ClearNotifications.clearNotifications();
                break;

            case PUSH_USER_DATA:
                PushUserData.pushUserData();
                break;

            case BLOCK_USER:
                BlockUser.blockUser();
                break;

            case UNBLOCK_USER:
                UnblockUser.unblockUser();
                break;

            case KILL_APP:
                KillApp.killApp();
                break;

            case LOGOUT:
                Logout.logout();
                break;

            case UPDATE_USER_AND_KILL:
                PullUserDataFromServerAndKillApp.pullUserDataAndKillApp();
                break;

            case PULL_CHAT_GROUPS:
                PullChatGroups.pullChatGroups();
                break;

            // add more commands here

            default:
                break;
        }
    }

    private static void broadcastCommand(SysCommand sysCommand) {
        Intent intent = new Intent(LocalBroadcastHandler.CMD_TO_ACTIVITY);
        intent.putExtra("cmd_param_var", sysCommand);
        LocalBroadcastHandler.send(intent);
    }

    private static void broadcastCommandOnSecondaryChannel(SysCommand sysCommand) {
        Intent intent = new Intent(LocalBroadcastHandler.CMD_TO_SERVICE);
        intent.putExtra("cmd_param_var", sysCommand);
        LocalBroadcastHandler.send(intent);
    }

    /*
    1. Add command to enum above
    2. Add the handle in dispatchCommand function
     */

    private static class ConnectFirebase {
        private static long reconnectIntervalMillis = 300 * 1000;

        static void connectOpenfire(Context context) {
            if (DeviceUtils.isPowerSaveMode(context)) { // if power save, just update notification. No openfire in background
                StatusbarNotificationDisplayer.getInstance().showChatNotification();
            } else {
                if (XmppClientService.getInstance() == null) {
                    context.startService(new Intent(context, XmppClientService.class));
                } else {
                    boolean shouldFirebaseSync = false;
                    if (System.currentTimeMillis() - XmppClientService.getInstance().getFirebaseSyncState() > reconnectIntervalMillis) {
                        shouldFirebaseSync = true;
                    }
                    XmppClientService.getInstance().setFirebaseSync(shouldFirebaseSync);
                }
            }

            Logg.logDebug("SysCMDHandler", "Received command from Server to connect to Openfire : " + (XmppClientService.getInstance() == null));
            ToastMain.showToast("Received cmd : connect_openfire : " + DeviceUtils.isPowerSaveMode(context), null);
        }
    }

    private static class ReconnectFirecaseForces {
        static void reconnectFirebaseForced(Context context) {
            if (DeviceUtils.isPowerSaveMode(context)) { // if power save, just update notification. No openfire in background
                StatusbarNotificationDisplayer.getInstance().showChatNotification();
            } else {
                if (XmppClientService.getInstance() == null) {
                    context.startService(new Intent(context, XmppClientService.class));
                } else {
                    XmppClientService.getInstance().setFirebaseSync(true);
                }
            }

            Logg.logDebug("SysCMDHandler", "Received command from Server to connect to Openfire : " + (XmppClientService.getInstance() == null));
            ToastMain.showToast("Received cmd : reconnect_firebase_forced : " + DeviceUtils.isPowerSaveMode(context), null);
        }
    }

    private static class ClearNotifications {
        static void clearNotifications() {
            NotificationsDataHandlerOld.getInstance().clearAll();
            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.NOTIF_COUNT_UPDATED);
        }
    }

    private static class PushUserData {

        static void pushUserData() {
            MainApplication.getInstance().data.userMain.syncUserWithServer();
        }
    }

    private static class ResendPhoneContacts {

        static void resendPhoneContacts() {
            UserMain userMain = MainApplication.getInstance().data.userMain;
            userMain.setPhoneContactsInitiated(false);
            userMain.saveToPrefs();
        }
    }

    private static class BlockUser {
        static void blockUser() {
            try {
                BaseLoginHandler.pullUserData(new UserMain.UserDataFilledCallback() {
                    @Override
                    public void onUserDataFilled(Boolean success) {
                        if (success) {
                            broadcastCommand(SysCommand.BLOCK_USER);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        static void blockUserInActivity(ValreniaActivity activity) {
            MainApplication.getMainController().getLoginHandler().onActivityLogin(activity, false);
        }
    }

    private static class UnblockUser {
        static void unblockUser() {
            try {
                BaseLoginHandler.pullUserData(new UserMain.UserDataFilledCallback() {
                    @Override
                    public void onUserDataFilled(Boolean success) {
                        if (success) {
                            broadcastCommand(SysCommand.UNBLOCK_USER);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        static void unblockUserInActivity(ValreniaActivity activity) {
            Intent levelsIntent = new Intent(activity, NavDrawerActivity.class);
            levelsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            levelsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(levelsIntent);
            activity.finish();
        }
    }

    private static class KillApp {
        static void killApp() {
            broadcastCommand(SysCommand.KILL_APP);
            broadcastCommandOnSecondaryChannel(SysCommand.KILL_APP);
        }

        static void killAppInActivity(ValreniaActivity activity) {
            Intent intent = new NavDrawerActivity.IntentBuilder()
                    .withFeature(FeatureId.APP_KILL)
                    .build(activity);
            activity.startActivity(intent);
            activity.finish();
        }

        static void killAppInService(XmppClientService xmppClientService) {
            xmppClientService.stopSelf();
            xmppClientService.startService(new Intent(xmppClientService, XmppClientService.class));
        }
    }

    public static class Relaunch {
        public static void relaunch() {
            broadcastCommand(SysCommand.RELAUNCH_APP);
        }

        static void relaunchInActivity(ValreniaActivity activity) {
            Intent mainActIntent = new Intent(activity, NavDrawerActivity.class);
            mainActIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            mainActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.finish();

            if (MainApplication.getInstance() != null) {
                MainApplication.getInstance().startActivity(mainActIntent);
            }
        }
    }

    private static class Logout {
        static void logout() {
            if(MainApplication.getInstance().data.userMain.hasUserId()) { // user has not logged out already
                MainApplication.getInstance().stopService(new Intent(MainApplication.getInstance(), XmppClientService.class));
                if (XmppClientService.getInstance() != null) XmppClientService.getInstance().disconnectFirebase();
                MainApplication.getInstance().data.userMain.clearUser();
                MainApplication.getInstance().data.kidHandler.clearKids();
                SharedPrefs.getInstance().clearAll();
                DbPrefs.getInstance().closeDatabases();

                if(MainApplication.getSessionFlag()) {
                    SysCommandHandler.broadcastCommand(SysCommand.LOGOUT);
                }
                else {
                    SharedPrefs.getInstance().setLogoutTriggered(true);
                    StatusbarNotificationDisplayer.getInstance().showLogoutNotification();
                }
            }
        }

        static void logoutInActivity(ValreniaActivity activity) {
            Intent intent = new Intent(activity, DialogActivity.class);
            activity.startActivity(intent);
        }
    }

    private static class PullUserDataFromServerAndKillApp {
        static void pullUserDataAndKillApp() {
            try {
                MainApplication.getMainController().getLoginHandler();
                BaseLoginHandler.pullUserData(new UserMain.UserDataFilledCallback() {
                    @Override
                    public void onUserDataFilled(Boolean success) {
                        if (success) {
                            KillApp.killApp();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static class PullUserDataFromServer {
        static void pullUserData() {
            try {
                BaseLoginHandler.pullUserData(new UserMain.UserDataFilledCallback() {
                    @Override
                    public void onUserDataFilled(Boolean success) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static class PullChatGroups {
        static void pullChatGroups() {
            ChatMsgsNetworkHandler.getInstance().fetchMyChatGroups();
        }
    }

    public static void handleCommandInActivity(Intent intent, ValreniaActivity activity) {
        SysCommand sysCommand = (SysCommand) intent.getSerializableExtra("cmd_param_var");
        switch (sysCommand) {
            case KILL_APP:
                KillApp.killAppInActivity(activity);
                break;

            case LOGOUT:
                Logout.logoutInActivity(activity);
                break;

            case BLOCK_USER:
                BlockUser.blockUserInActivity(activity);
                break;

            case UNBLOCK_USER:
                UnblockUser.unblockUserInActivity(activity);
                break;

            case RELAUNCH_APP:
                Relaunch.relaunchInActivity(activity);
                break;

            default:
                break;
        }
    }

    public static void handleCommandInService(Intent intent, XmppClientService xmppClientService) {
        SysCommand sysCommand = (SysCommand) intent.getSerializableExtra("cmd_param_var");
        switch (sysCommand) {
            case KILL_APP:
                KillApp.killAppInService(xmppClientService);
                break;
            default:
                break;
        }
    }
}
