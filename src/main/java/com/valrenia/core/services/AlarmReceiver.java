/*
 * Turns scheduled alarm broadcasts into local notifications: onReceive reads the ALARM_TYPE extra
 * and sends it to one handler per type. Each handler first checks the user's kids, settings or
 * recorded session actions. Most handlers then build a Notification, pass it to
 * NotificationsDataHandler.saveNotification, and in its completion callback sync the status bar
 * and sometimes record a UserAction so the reminder is limited. The kid, notification-data and
 * session handler fields are assigned at the start of onReceive, so the send methods depend on
 * onReceive having run first on the same instance. The unsigned-user and quiz alarms go straight
 * to StatusbarNotificationDisplayer without saving a Notification.
 */
package com.valrenia.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.GcmIdController;
import com.valrenia.core.controllers.NotificationsController;
import com.valrenia.core.controllers.NotificationsDataHandler;
import com.valrenia.core.controllers.StatusbarNotificationDisplayer;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FlurryObject.App;
import com.valrenia.core.models.Notification;
import com.valrenia.core.models.Vaccine;
import com.valrenia.core.models.VaccineGroup;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Broadcast receiver handling the scheduled alarms for local notifications
 */

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Session handler used to check and record one-off reminder actions. It is assigned in
     * onReceive, so it stays null on an instance that never received a broadcast.
     */
    private UserSessionHandler sessionHandler;
    /**
     * Kid list source and notification store. Both are assigned in onReceive before any handler
     * runs.
     */
    KidHandler kidHandler;NotificationsDataHandler notificationsDataHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a context or intent are ignored before any field is assigned.
        if (context == null || intent == null)
            return;
        // These are re-read on every broadcast so the handlers below use the current application
        // data, not values from an earlier call.
        kidHandler = MainApplication.getInstance().data.kidHandler;
        notificationsDataHandler = NotificationsDataHandler.getInstance();
        sessionHandler = UserSessionHandler.getInstance();

        // The alarm type picks the handler. An intent without it does nothing, and an unrecognised
        // value matches no case and also does nothing.
        String alarmType=intent.getStringExtra("ALARM_TYPE");
        if(alarmType==null)
            return;
        switch (alarmType){
            case "GCM_ALARM":
                onGcmAlarm();
                break;
            case "BABY_NOTIFICATION":
                sendBabyMonthlyNotification();
                break;
            // The morning and evening alarms produce the same unsigned-user notification.
            case "UNSIGNED_NOTIFICATION_MORNING":
            case "UNSIGNED_NOTIFICATION_EVENING":
                sendUnsignedNotification();
                break;


            case "VACCINE_NOTIFICATION":
                sendVaccineNotifications();
                break;

            case "FIRST_POST_NOTIFICATION":
                sendFirstPostNotification();
                break;
            case "FIRST_GROUP_NOTIFICATION":
                sendFirstGroupNotification();
                break;
            case "ADD_BABY_NOTIFICATION":
                sendAddBabyNotification();
                break;
            case "SIGNUP_NOTIFICATION":
                sendSignupNotification();
                break;
            case "QUIZ_NOTIFICATION":
                showQuizNotification();
                break;

        }
    }

    /**
     * Encodes the vaccines falling due in exactly 1 or 7 days as a string. It returns "false" when
     * there are none or k is null; otherwise it returns "true@@@<count>@@@<due time in millis of
     * the last match>". sendVaccineNotifications splits this on "@@@" to fill dueNum and dueDate.
     * Schedules come from the vaccinations JSON in SharedPrefs, read as VaccineGroup lists.
     */
    public String getVaccineSummary(Kid k) {
        ArrayList<VaccineGroup> vgs = VaccineGroup.fromJSONArray(SharedPrefs.getInstance().vaccinations);

        if (k == null) {
            return "false";
        }

        int numNotifs = 0;
        long lastVacDue = 0;
        for (VaccineGroup vg : vgs) {
            for (Vaccine v : vg.vaccines) {
                Calendar cal = Calendar.getInstance();
                // The due date is the kid's date of birth plus the vaccine's endDay in days.
                cal.setTimeInMillis(k.dob);
                cal.add(Calendar.DATE, v.endDay);
                Calendar nowCal = Calendar.getInstance();
                // days until the vaccine is due
                long days = (cal.getTimeInMillis() - nowCal.getTimeInMillis()) / DateUtils.dayMillis;

                // Integer division truncates, so a due date 7.5 days away gives 7 and counts,
                // while one 0.9 days away gives 0 and does not. Vaccines already recorded on the
                // kid through hasVaccine are skipped.
                if ((days == 1 || days==7) && !k.hasVaccine(v.vaccineId)) {
                    //vaccine due in one or seven days
                    numNotifs++;
                    // When several vaccines match, the due time of the last one visited in group
                    // order is kept, not the earliest.
                    lastVacDue = cal.getTimeInMillis();
                }

            }
        }
        if (numNotifs == 0) {
            return "false";
        } else {
            // Example: two matching vaccines give "true@@@2@@@" followed by the due time in
            // milliseconds.
            return "true" + "@@@" + numNotifs + "@@@" + lastVacDue;
        }


    }

    /**
     * Heartbeat alarm. It logs an analytics event with the user id, asks GcmIdController to
     * refresh the push id passing false, and pulls any notifications pending on the server.
     */
    public void onGcmAlarm() {
        FlurryObject.logEventWithValue(App.AlarmReceiver.heartbeat, "UserId", MainApplication.getInstance().data.userMain.getUserId());
        GcmIdController.getInstance().refreshGcmId(false);
        Log.d("AlarmReceiver", "Alarm onReceive GCM ");
        NotificationsController.getInstance().fetchPendingNotifications();
    }

    /**
     * Builds a monthly notification for each kid whose date-of-birth day of month equals today's.
     * For an unborn kid the stored dob is counted down to; for a born kid, months are counted up
     * from birth. The month gap ends up in notification.month.
     */
    public void sendBabyMonthlyNotification(){
        if(kidHandler.getKidsList()==null || kidHandler.isEmpty())
            return;
        for(int i = 0;i<kidHandler.getKidsList().size();i++){
            if(kidHandler.getKidsList().get(i)==null)
                continue;
            Calendar calNow = Calendar.getInstance();
            int nowDate = calNow.get(Calendar.DATE);
            int nowMonth = calNow.get(Calendar.MONTH);
            int nowYear = calNow.get(Calendar.YEAR);

            Calendar calDob = Calendar.getInstance();
            calDob.setTimeInMillis(kidHandler.getKidsList().get(i).dob);
            int dobDate = calDob.get(Calendar.DATE);
            int dobMonth = calDob.get(Calendar.MONTH);
            int dobYear = calDob.get(Calendar.YEAR);
            // Only the day of month is compared, so a kid matches on the same date each month.
            // Month and year feed the difference below.
            if(nowDate== dobDate){
                int diff;
                Notification notification = new Notification();
                notification.openPage = "create_post";
                notification.timestamp = System.currentTimeMillis();
                notification.notificationId = "baby-"+System.currentTimeMillis();
                notification.actionByPic="https://dynamic-cdn.example/image/purple_logo.png";
                notification.showStatusBar = true;

                if(kidHandler.getKidsList().get(i).unborn){
                    notification.type = Notification.Type.EXPECT_BABY_MONTHLY;
                    // Months remaining until the dob, with Calendar months counted from 0.
                    // Example: today in March (2) and a dob in October (9) of the same year gives
                    // 9 - 2 + 0 = 7. A gap over 9 skips the kid.
                    diff = dobMonth - nowMonth +
                            12*(dobYear - nowYear);
                    if(diff>9)
                        continue;
                }
                else {
                    notification.type = Notification.Type.PARENT_BABY_MONTHLY;
                    notification.kidName = kidHandler.getKidsList().get(i).name;

                    // Months since birth. Example: born in May (4) last year and today in August
                    // (7) gives 7 - 4 + 12 = 15.
                    diff = nowMonth - dobMonth +
                            12*(nowYear - dobYear);
                    // Kids under a year get a notification every month; older kids get one only in
                    // their birth month. So the 15-month example is skipped, but the same kid in
                    // May (diff 12) passes on the month match.
                    if(diff<12 || nowMonth == dobMonth){

                    }
                    else {
                        continue;
                    }
                }
                notification.month=diff;

                // The status bar is synced after the save completes, whatever the status flag, and
                // the analytics event records the generation time.
                notificationsDataHandler.saveNotification(notification, new ValreniaCallbacks.TaskCompletedCallback() {
                    @Override
                    public void onCompleted(boolean status) {
                        StatusbarNotificationDisplayer.getInstance().syncNotifications();
                        FlurryObject.logEventWithValue(App.NavDrawer.ViewPager.Notification.babyMonthlyGenerated,"Date",System.currentTimeMillis()+"");
                    }
                });
            }
        }
    }

    public void sendAddBabyNotification(){
        // This reads the application's kid handler directly rather than the field. It needs at
        // least one kid for getFirstKidIfAny below.
        if(MainApplication.getInstance().data.kidHandler.isEmpty())
            return;
        // Counts days since the first kid's dob. The notification fires only when that is
        // exactly 5.
        int daysSinceFirstKidDob = TimeUtils.daysBetween(MainApplication.getInstance().data.kidHandler.getFirstKidIfAny().dob, System.currentTimeMillis());
        // The alarm ends here if the reminder was already recorded as viewed, if the parent type
        // is PARENT, or if the day count is anything but 5.
        if(sessionHandler.hasPerformedAction(UserAction.VIEW_ADDBABYALARM)|| MainApplication.getInstance().data.userMain.parentType == Constants.ParentType.PARENT || daysSinceFirstKidDob !=5)
            return;

        Notification notification = new Notification();
        notification.type = Notification.Type.ADD_BABY;
        notification.timestamp = System.currentTimeMillis();
        notification.notificationId = "addbaby-"+System.currentTimeMillis();
        notification.actionByPic="https://dynamic-cdn.example/image/purple_logo.png";
        notification.showStatusBar = true;

        notificationsDataHandler.saveNotification(notification, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean status) {
                StatusbarNotificationDisplayer.getInstance().syncNotifications();
                // Recording VIEW_ADDBABYALARM after the save makes the check above return early on
                // every later alarm.
                sessionHandler.recordUserAction(UserAction.VIEW_ADDBABYALARM);

            }
        });
    }

    /**
     * Signup reminder. It is shown only when exactly one kid exists, that kid's profile is
     * incomplete, and the reminder was not yet recorded as viewed.
     */
    public void sendSignupNotification(){
        if(sessionHandler.hasPerformedAction(UserAction.VIEW_SIGNUPALARM) ||!(kidHandler.getKidCount()==1 && kidHandler.hasIncompleteProfile()))
            return;

        Notification notification = new Notification();
        notification.type = Notification.Type.SIGNUP;
        notification.timestamp = System.currentTimeMillis();
        notification.notificationId = "signup-"+System.currentTimeMillis();
        notification.actionByPic="https://dynamic-cdn.example/image/purple_logo.png";
        notification.showStatusBar = true;

        notificationsDataHandler.saveNotification(notification, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean status) {
                StatusbarNotificationDisplayer.getInstance().syncNotifications();
                // Recording VIEW_SIGNUPALARM makes the guard above return early on later alarms.
                sessionHandler.recordUserAction(UserAction.VIEW_SIGNUPALARM);

            }
        });
    }
    /**
     * Creates one VACCINATION_DUE notification per born kid with vaccines due in 1 or 7 days. Each
     * carries the kid id, the count and the last due time parsed from getVaccineSummary.
     */
    public void sendVaccineNotifications() {

        // Only when vaccine notifications are enabled in the settings
        if (!UserSettingsHandler.getInstance().getSettings().vaccineNotificationEnabled) {
            return;
        }

        if (kidHandler.hasKids()) {
            for (Kid k : kidHandler.getKidsList()) {
                // Unborn kids are skipped, as is any kid whose summary contains "false".
                if(k.unborn || getVaccineSummary(k).contains("false"))
                    continue;
                Notification notification = new Notification();
                notification.type = Notification.Type.VACCINATION_DUE;
                notification.timestamp = System.currentTimeMillis();
                notification.actionByPic="https://dynamic-cdn.example/image/purple_logo.png";
                notification.notificationId = "vaccinedue-"+System.currentTimeMillis();
                notification.dueKid = k.kidId;
                // Each getVaccineSummary call recomputes the summary from SharedPrefs. Split index
                // 1 is the count and index 2 the due time in millis.
                notification.dueNum = Integer.parseInt(getVaccineSummary(k).split("@@@")[1]);
                notification.dueDate = Long.parseLong(getVaccineSummary(k).split("@@@")[2]);
                notification.showStatusBar = true;
                // Nothing is recorded after saving, so a vaccine can be announced both at 7 days
                // and again at 1 day.
                notificationsDataHandler.saveNotification(notification, new ValreniaCallbacks.TaskCompletedCallback() {
                    @Override
                    public void onCompleted(boolean status) {
                        StatusbarNotificationDisplayer.getInstance().syncNotifications();

                    }
                });
            }



        }
    }

    /**
     * Only for users without a user id. The notification is shown directly by the status bar
     * displayer, and no Notification is stored.
     */
    public void sendUnsignedNotification() {
        if (MainApplication.getInstance().data.userMain.hasUserId())
            return;
        FlurryObject.logEvent(App.NavDrawer.ViewPager.Notification.unsignedGenerated);
        StatusbarNotificationDisplayer.getInstance().showUnsignedUserNotification("Sign up on Cradlehub :)", "Cradlehub");

    }
    
    /**
     * Try-post reminder. It is suppressed once the user holds the post badge, has created a post,
     * or has already seen the reminder twice.
     */
    public void sendFirstPostNotification() {
        if (MainApplication.getInstance().data.userMain.badgesEarned.contains("postbadge") || sessionHandler.hasPerformedAction(UserAction.CREATE_POST) || sessionHandler.hasPerformedAction(UserAction.VIEW_CREATEPOSTALARM_TWICE))
            return;

        Notification notification = new Notification();
        notification.type = Notification.Type.TRY_POST;
        notification.timestamp = System.currentTimeMillis();
        notification.notificationId = "post-"+System.currentTimeMillis();
        notification.actionByPic="https://dynamic-cdn.example/image/purple_logo.png";
        notification.showStatusBar = true;

        notificationsDataHandler.saveNotification(notification, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean status) {
                StatusbarNotificationDisplayer.getInstance().syncNotifications();
                // Two-step counter. The first completed save records VIEW_CREATEPOSTALARM; the
                // second finds it set and also records VIEW_CREATEPOSTALARM_TWICE, which blocks
                // the reminder from then on. The check must run before the record call, or the
                // first showing would count as two.
                if(sessionHandler.hasPerformedAction(UserAction.VIEW_CREATEPOSTALARM))
                    sessionHandler.recordUserAction(UserAction.VIEW_CREATEPOSTALARM_TWICE);
                sessionHandler.recordUserAction(UserAction.VIEW_CREATEPOSTALARM);

            }
        });
    }

    /**
     * Explore-groups reminder. It uses the same show-at-most-twice scheme as
     * sendFirstPostNotification, and joining a chat group stops it.
     */
    public void sendFirstGroupNotification() {
        if(sessionHandler.hasPerformedAction(UserAction.CHAT_JOIN_GROUP)||sessionHandler.hasPerformedAction(UserAction.VIEW_EXPLOREGROUPALARMTWICE))
            return;

        Notification notification = new Notification();

        notification.notificationId = "local-"+System.currentTimeMillis();
        notification.timestamp = System.currentTimeMillis();
        notification.openPage = "exploreGroups";
        notification.type = Notification.Type.TRY_OPENGROUPS;
        notification.actionByPic="https://dynamic-cdn.example/image/purple_logo.png";
        notification.showStatusBar = true;

        notificationsDataHandler.saveNotification(notification, new ValreniaCallbacks.TaskCompletedCallback() {

            @Override
            public void onCompleted(boolean status) {
                StatusbarNotificationDisplayer.getInstance().syncNotifications();
                // The check comes before recording VIEW_EXPLOREGROUPALARM, so the second completed
                // save is the one that sets the TWICE flag.
                if(sessionHandler.hasPerformedAction(UserAction.VIEW_EXPLOREGROUPALARM))
                    sessionHandler.recordUserAction(UserAction.VIEW_EXPLOREGROUPALARMTWICE);
                sessionHandler.recordUserAction(UserAction.VIEW_EXPLOREGROUPALARM);

            }
        });
    }

    /**
     * The quiz alarm has no conditions here; showing it is left entirely to
     * StatusbarNotificationDisplayer.
     */
    public void showQuizNotification() {
        StatusbarNotificationDisplayer.getInstance().showQuizNotification();

    }
}
