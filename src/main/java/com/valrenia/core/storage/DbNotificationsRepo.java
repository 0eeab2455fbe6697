/*
 * Keeps notifications both in an in-memory list and in the SQLite table notificationsD, and keeps
 * the two in step. Reads parse each row's JSON "raw" column back into a Notification, and several
 * store the row's _id in priority and its read_status in seenCount. Paging goes backward from the
 * smallest _id already held in memory. Writes first change the shared list on the caller's thread,
 * then run an AsyncTask that inserts or updates rows inside a transaction, and finally send a
 * NEW_NOTIFICATION local broadcast. read_status is 0 for unseen, 1 for seen and 2 for read.
 */
package com.valrenia.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.NotificationsDataHandlerOld;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.FriendsHandler;
import com.valrenia.core.models.Gamification.RewardProgress;
import com.valrenia.core.models.Notification;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.DbUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its own in-memory list, while all database access goes through the DbPrefs
 * passed to the constructor.
 */
public class DbNotificationsRepo {

    /**
     * Supplies the readableDb handle used for queries and the writableDb handle used for updates,
     * inserts and transactions.
     */
    private final DbPrefs dbPrefs;

    /**
     * Set to 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int before it is widened
     * to long.
     */
    public static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Written by loadOlderNotifications after each page is loaded.
     */
    private boolean hasMoreBefore = true;

    /**
     * Shared between the caller's thread and the AsyncTask workers. Because the list is
     * copy-on-write, each for-each loop walks a snapshot and never throws
     * ConcurrentModificationException while another thread adds entries.
     */
    public final List<Notification> notifications = new CopyOnWriteArrayList<>();

    public DbNotificationsRepo(DbPrefs dbPrefs) {
        this.dbPrefs = dbPrefs;
    }

    /**
     * Returns the smallest database row id among the loaded notifications, and Integer.MAX_VALUE
     * when none is loaded, so a first "_id < minRowId" query matches every row.
     */
    public int getMinRowId() {
        if (notifications.size() == 0) {
            return Integer.MAX_VALUE;
        } else {
            int minRowId = Integer.MAX_VALUE;
            for (Notification notification : notifications) {
                // An entry whose priority is -1 has no row id and is skipped. For example,
                // priorities {-1, 40, 12} give 12.
                if (notification.priority != -1) {
                    // priority stores the row id here
                    if (minRowId > notification.priority) {
                        minRowId = (notification.priority);
                    }
                }
            }
            return minRowId;
        }
    }

    /**
     * @param rowId row ID
     * @return flag to check whether this messageId has has more messages before it
     */
    private boolean hasMessagesBeforeRowId(int rowId) {
        // Counts the rows whose _id is below rowId. For example, ids {3, 7, 9} and rowId 7 give a
        // count of 1, so the method returns true. If the cursor is null or empty, num stays 0 and
        // the method returns false.
        int num = 0;
        String query = "SELECT count(*) FROM notificationsD WHERE _id < " + rowId;
        Cursor cursor = dbPrefs.readableDb.rawQuery(query, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                num = cursor.getInt(0);
            }
            cursor.close();
        }
        Logg.logDebug("DB_NOTIFICATIONS", "hasMsgsBeforeRowId: " + num);
        // no rows with a lower id means there are no messages before this one
        return num != 0;
    }

    /**
     * A lastCallTime of 0 or less drops the timestamp filter and returns every unseen row. A
     * positive value keeps only rows with a strictly greater timestamp.
     */
    public ArrayList<Notification> getUnseenNotifications(long lastCallTime) {
        String query;
        if (lastCallTime > 0) {
            query = "SELECT * FROM notificationsD WHERE read_status = 0 AND timestamp> " + lastCallTime;
        } else {
            query = "SELECT * FROM notificationsD WHERE read_status = 0";
        }

        Long preTime = new Date().getTime();

            /* Read Data */
        Cursor cursor = dbPrefs.readableDb.rawQuery(query, null);

        ArrayList<Notification> unseenNotifications = new ArrayList<>();

        try {
            // If JSON parsing fails, the loop ends and the notifications collected up to that
            // point are still returned.
            if (cursor.moveToFirst()) {
                int counter = 0;
                while (!cursor.isAfterLast()) {
                    String raw = cursor.getString(cursor.getColumnIndex("raw"));

                    JSONObject json = new JSONObject(raw);
                    Notification notification = Notification.fromJsonNew(json);
                    // The row id goes into priority and read_status into seenCount, so getMinRowId
                    // and the read-state checks can work on these objects.
                    notification.priority = cursor.getInt(cursor.getColumnIndex("_id"));
                    notification.seenCount = cursor.getInt(cursor.getColumnIndex("read_status"));

                    // Because counter equals the current size, this appends, so the list keeps the
                    // cursor's order.
                    unseenNotifications.add(counter, notification);
                    cursor.moveToNext();
                    counter++;
                }
            }
            cursor.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Long postTime = new Date().getTime();
        Logg.logDebug("DB_NOTIFICATIONS", "Pulled " + unseenNotifications.size() + " unseen notifications"
                + " from db in " + (postTime - preTime) + " msecs");
        return unseenNotifications;
    }

    /**
     * Returns notifications of the supported types received within the last day. Unlike the other
     * readers, it leaves priority and seenCount as fromJsonNew set them.
     */
    public ArrayList<Notification> getRecentFriendActivityNotifications() {

        String[] supportedTypes = Notification.getSupportedTypeNames();

        Long dayAgoTime = System.currentTimeMillis() - ONE_DAY_MILLIS;

        // The type names are passed as bind arguments through the placeholder list, one per name.
        // Only dayAgoTime is concatenated into the SQL, and it is a number.
        String query = "SELECT * FROM notificationsD WHERE type IN ("
                + DbUtils.createSqlPlaceholders(supportedTypes.length)
                + ") AND received_time> " + dayAgoTime;

        Long preTime = new Date().getTime();

            /* Read Data */
        Cursor cursor = dbPrefs.readableDb.rawQuery(query, supportedTypes);
        // This local list hides the field of the same name, so this method never touches the
        // shared in-memory list.
        ArrayList<Notification> notifications = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                int counter = 0;
                while (!cursor.isAfterLast()) {
                    String raw = cursor.getString(cursor.getColumnIndex("raw"));

                    JSONObject json = new JSONObject(raw);
                    Notification notification = Notification.fromJsonNew(json);
                    notifications.add(counter, notification);
                    cursor.moveToNext();
                    counter++;
                }
            }
            cursor.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Long postTime = new Date().getTime();
        Logg.logDebug("DB_NOTIFICATIONS",
                "getFriendActivityRecentNotifications: Pulled " + notifications.size() + " notifications"
                        + " from db in " + (postTime - preTime) + " msecs");
        return notifications;
    }

    /**
     * Returns right away. The work runs on an AsyncTask, so callers must not expect the list or
     * the table to be updated when this call returns.
     */
    public void markAllAsSeen() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Only the value 0 becomes 1, so an entry already at 2 (read) does not fall back
                // to 1 (seen).
                for (Notification notification : notifications) {
                    // Do not update notifications which are already read
                    if (notification.seenCount == 0) {
                        notification.seenCount = 1;
                    }
                }
                Long preTime = new Date().getTime();
                ContentValues values = new ContentValues();
                values.put("read_status", 1);

                // The "read_status=0" selection applies the same rule in the database, so rows
                // already at 2 stay at 2.
                long count = dbPrefs.writableDb.update(
                        "notificationsD",  //table
                        values,             //column/value
                        "read_status=0",       //selections
                        null);                    //selection args

                Logg.logDebug("DB_NOTIFICATIONS", "Updated "
                        + count + " notificaitons as seen in "
                        + (new Date().getTime() - preTime) + " msecs");

                return null;
            }
        }.execute();
    }

    /**
     * Marks the given notificationIds as read (2) in memory and in the table, then sends
     * NEW_NOTIFICATION from the worker thread.
     */
    public void markNotificationsAsRead(final ArrayList<String> ids) {

        // An empty list returns at once, without starting a task or sending a broadcast.
        if(ids.size() == 0){
            return;
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (Notification notification : notifications) {
                    // Matching uses indexOf, which compares with equals, so this takes one linear
                    // search per loaded notification.
                    if (ids.indexOf(notification.notificationId) >= 0) {
                        notification.seenCount = 2;
                    }
                }

                Long preTime = new Date().getTime();
                ContentValues values = new ContentValues();
                List<String> quotedIds = new ArrayList<>();
                // Each id is quoted and escaped with sqlEscapeString before it goes into the IN
                // list. For example, ids a and b give notificationId IN ('a','b').
                for (String id : ids) {
                    quotedIds.add(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
                }
                String selection = "notificationId IN (" + TextUtils.join(",", quotedIds) + ")";

                values.put("read_status", 2);

                long rows = dbPrefs.writableDb.update(
                        "notificationsD",  //table
                        values,             //column/value
                        selection,       //selections
                        null);                    //selection args

                // Sent after the update has finished, so listeners that receive it read the new
                // read_status.
                LocalBroadcastHandler.sendAction(LocalBroadcastHandler.NEW_NOTIFICATION);

                Logg.logDebug("DB_NOTIFICATIONS", "Updated " + rows + " notifications as read in " + (new Date().getTime() - preTime) + " msecs");
                return null;
            }
        }.execute();
    }

    /**
     * Loads up to count rows whose _id is below the smallest one in memory, newest first, and puts
     * them at the front of the shared list. It then returns a copy of the whole list.
     */
    public ArrayList<Notification> loadOlderNotifications(int count) {

        int minRowId = getMinRowId();
        Long preTime = new Date().getTime();

        try {
            // With an empty list, minRowId is Integer.MAX_VALUE, so the first page is the count
            // newest rows in the table.
            String query = "SELECT * FROM notificationsD  WHERE _id < " + minRowId
                    + " ORDER BY _id DESC LIMIT " + count;

            Cursor cursor = dbPrefs.readableDb.rawQuery(query, null);


            if (cursor.moveToFirst()) {
                int counter = 0;
                while (!cursor.isAfterLast()) {
                    String raw = cursor.getString(cursor.getColumnIndex("raw"));

                    JSONObject json = new JSONObject(raw);
                    Notification notification = Notification.fromJsonNew(json);
                    notification.priority = cursor.getInt(cursor.getColumnIndex("_id"));
                    notification.seenCount = cursor.getInt(cursor.getColumnIndex("read_status"));
                    // Insert positions 0, 1, 2 and so on keep the descending _id order of the
                    // query at the head of the list, ahead of the entries that were already
                    // loaded.
                    this.notifications.add(counter, notification);
                    cursor.moveToNext();
                    counter++;
                }
            }

            cursor.close();

            Long postTime = new Date().getTime();
            Logg.logDebug("DB_NOTIFICATIONS",
                    "Pulled " + notifications.size() + " notifications from db in " + (postTime - preTime) + " msecs");

        } catch (JSONException e) {
            Logg.logError("DB_NOTIFICATIONS", "ERROR getting messages linker from DB");
            e.printStackTrace();
        }

        // Sent even when the query returned no rows or parsing failed part way through.
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.NEW_NOTIFICATION);

        if (notifications.size() > 0) {
            // Checks whether any row lies below the _id of the current first list entry, and
            // stores the answer in hasMoreBefore.
            hasMoreBefore = hasMessagesBeforeRowId(notifications.get(0).priority);
        }

        // Callers get a separate ArrayList, so later adds to the shared list do not show up in it.
        ArrayList<Notification> returnedList = new ArrayList<>();
        synchronized (this.notifications) {
            for (Notification notification : this.notifications) {
                returnedList.add(notification);
            }
        }
        return returnedList;
    }

    //***************** NOTIFICATIONS DB METHODS HERE *****************//
    public ArrayList<String> getAllNotificationIds() {
        Long preTime = new Date().getTime();
        ArrayList<String> notificationIds = new ArrayList<>();

        // Reads every notificationId in the table with no filter. upsertNotifications uses this to
        // choose between update and insert.
        Cursor cursor = dbPrefs.readableDb.rawQuery("SELECT notificationId FROM notificationsD", null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                notificationIds.add(cursor.getString(cursor.getColumnIndex("notificationId")));
                cursor.moveToNext();
            }
        }
        cursor.close();

        Long postTime = new Date().getTime();
        Logg.logDebug("DB_NOTIFICATIONS",
                "Pulled all " + notificationIds.size() + " notification ids from db in " + (postTime - preTime) + " msecs");
        return notificationIds;

    }

    /**
     * Adds the notification to memory only if its notificationId is not there yet, and runs the
     * type-specific side effects only in that case. The database upsert always runs. The callback
     * is called without a null check, so a non-null one must be passed.
     */
    public void addNotification(final Notification notification, final ValreniaCallbacks.TaskCompletedCallback callback) {

        // a notification that is already in the list is not added again
        boolean isNotificationinList = false;
        // Compares by notificationId with equals, so every loaded entry must have a non-null
        // notificationId.
        for (Notification n1 : notifications) {
            if (n1.notificationId.equals(notification.notificationId)) {
                isNotificationinList = true;
                break;
            }
        }

        if (!isNotificationinList) {
            notifications.add(notification);

            // A received friend request raises the badge counts and sends FRIEND_REQUEST_RECEIVED.
            if (notification.type != null && notification.type.equals(Notification.Type.REQUEST_SENT)) {
                // increase badge count here
                NotificationsDataHandlerOld.getInstance().incrementCounts();
                LocalBroadcastHandler.sendAction(LocalBroadcastHandler.FRIEND_REQUEST_RECEIVED);
            }

            if (notification.type != null && notification.type.equals(Notification.Type.REQUEST_ACCEPTED)) {
                FriendsHandler.broadcastFriendStatus(notification.actionBy, FriendObject.FriendStatus.REQUEST_ACCEPTED, null);
            }

            // Both the type and the popupType "joined_friends" must match before the reward status
            // is requested.
            if (notification.type != null && notification.type.equals(Notification.Type.VIRALITY_POPUP)
                    && notification.popupType != null && notification.popupType.equals("joined_friends")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sends the current user's id. On success, both prioritized rewards are stored in
                // SharedPrefs and UPDATE_REWARDS_FRIEND is sent. The error listener does nothing,
                // so a failed request leaves the stored rewards as they were.
                MainApplication.getInstance().sendRequest(Request.Method.POST, Router.User.rewardStatus(), jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONObject result = response.getJSONObject("result");

                            // A key missing from the result gives a null reward, which is still
                            // passed to toJson and saved.
                            RewardProgress lockedReward = result.has("lockedPrioritizedReward") ? RewardProgress.fromJson(result.getJSONObject("lockedPrioritizedReward")) : null;
                            RewardProgress unlockedReward = result.has("unlockedPrioritizedReward") ? RewardProgress.fromJson(result.getJSONObject("unlockedPrioritizedReward")) : null;

                            SharedPrefs sharedPrefs = SharedPrefs.getInstance();

                            sharedPrefs.unlockedReward = RewardProgress.toJson(unlockedReward);
                            sharedPrefs.lockedReward = RewardProgress.toJson(lockedReward);

                            sharedPrefs.saveLockedReward();
                            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.UPDATE_REWARDS_FRIEND);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, null);
            }

            // A level-up popup sends a levelChanged details update so that level displays can
            // refresh.
            if (notification.type != null && notification.type.equals(Notification.Type.DISMISSABLE)
                    && notification.popupType != null && notification.popupType.equals("gamificationLevelUp")) {
                LocalBroadcastHandler.send(MyDetailsUpdateBroadcastObj.Builder.levelChanged().toIntent());
            }

        }

        // NEW_NOTIFICATION and the caller's callback come only after the database write has
        // finished, in onPostExecute.
        upsertNotification(notification, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean isSuccess) {
                LocalBroadcastHandler.sendAction(LocalBroadcastHandler.NEW_NOTIFICATION);
                callback.onCompleted(isSuccess);
            }
        });
    }

    /**
     * Looks up the row by notificationId inside a write transaction. It either rewrites only that
     * row's raw JSON or inserts a full new row.
     */
    private void upsertNotification(final Notification upsertNotification, final ValreniaCallbacks.TaskCompletedCallback callback) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Long preTime = new Date().getTime();

                dbPrefs.writableDb.beginTransaction();
                try {

                String notificationId = upsertNotification.notificationId;
                long rows = 0;
                boolean isItemInDb = false;
                int noOfObjects = 0;
                String restorationId = "0";

                // The lookup binds notificationId as a parameter, and the cursor is read from its
                // first row.
                Cursor cursor = dbPrefs.readableDb.rawQuery(" SELECT * FROM notificationsD WHERE notificationId = ?",
                        new String[]{String.valueOf(notificationId)});
                // Moving to first of cursor
                cursor.moveToFirst();

                // check if the notification exists
                noOfObjects = cursor.getCount();
                // When rows match, the first row's _id becomes the target of the update below.
                if (noOfObjects > 0) {
                    isItemInDb = true;

                    restorationId = cursor.getString(cursor.getColumnIndex("_id"));
                    String raw = cursor.getString(cursor.getColumnIndex("raw"));

                    try {
                        JSONObject json = new JSONObject(raw);
                        Notification notification = Notification.fromJsonNew(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Logg.logDebug("DB_NOTIFICATIONS", "Retrieved " + noOfObjects + " notifs from db with same timestamp with id " + restorationId);
                }
                cursor.close();

                // An existing row gets only its raw column rewritten, so its read_status, type,
                // timestamp and received_time stay as they were. Re-adding a notification
                // therefore keeps its read state.
                if (isItemInDb) {

                    ContentValues values = new ContentValues();
                    values.put("raw", upsertNotification.toJson().toString());


                    rows = dbPrefs.writableDb.update(
                            "notificationsD", //table
                            values,             //column/value
                            "_id=" + restorationId,       //selections
                            null);                    //selection args

                    Logg.logDebug("DB_NOTIFICATIONS", "Added notif is already in DB, updating it at id:"
                            + restorationId + " affecting " + rows + " rows");

                } else {


                    // A new row stores the indexed columns next to the JSON: type code, timestamp,
                    // seenCount as read_status, tag, received time and notificationId.
                    ContentValues values = new ContentValues();
                    values.put("raw", upsertNotification.toJson().toString());
                    values.put("type", upsertNotification.type.getCode());
                    values.put("timestamp", upsertNotification.timestamp);
                    values.put("read_status", upsertNotification.seenCount);
                    values.put("typeCodeId", upsertNotification.getTag());
                    values.put("received_time", upsertNotification.timeReceived);
                    values.put("notificationId", upsertNotification.notificationId);

                    // insert returns the new row id, or -1 on failure, and that value is what gets
                    // logged.
                    rows = dbPrefs.writableDb.insert("notificationsD",
                            "null",
                            values);//null column hack

                    Logg.logDebug("DB_NOTIFICATIONS", "Added notif is not in DB, creating it at Id:" + rows);
                }

                // Without this call, endTransaction in the finally block would roll back the
                // update or insert.
                dbPrefs.writableDb.setTransactionSuccessful();
                } finally {
                    dbPrefs.writableDb.endTransaction();
                }


                Long postTime = new Date().getTime();
                Logg.logDebug("DB_NOTIFICATIONS",
                        "upsert notif in Db finished in " + (postTime - preTime) + " msecs");
                Logg.logDebug("DB_NOTIFICATIONS", "Updated : " + upsertNotification.toJson());
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                onTaskFinished(v);
            }

            @SuppressWarnings("UnusedParameters")
            protected void onTaskFinished(Void v) {
                // Always reports true, even if the update matched no rows or the insert returned
                // -1.
                if (callback != null) {
                    callback.onCompleted(true);
                }
                super.onPostExecute(v);
            }
        }.execute();
    }

    /**
     * Does the same in-memory de-duplication as addNotification for each item, but runs none of
     * its type-specific side effects. It then upserts the whole batch.
     */
    public void addNotifications(final List<Notification> upsertNotifications, final ValreniaCallbacks.TaskCompletedCallback callback) {

        // a notification that is already in the list is not added again
        for (Notification notification : upsertNotifications) {
            // Since accepted items are appended before the next one is checked, an id that appears
            // twice in the input is added to memory only once.
            boolean isNotificationinList = false;
            for (Notification n1 : notifications) {
                if (n1.notificationId.equals(notification.notificationId)) {
                    isNotificationinList = true;
                    break;
                }
            }

            if (!isNotificationinList) {
                notifications.add(notification);
            }
        }

        // The callback is called without a null check here too, after the batch write has
        // finished.
        upsertNotifications(upsertNotifications, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean isSuccess) {
                LocalBroadcastHandler.sendAction(LocalBroadcastHandler.NEW_NOTIFICATION);
                callback.onCompleted(isSuccess);
            }
        });
    }

    /**
     * Upserts a batch inside one transaction, so all rows are committed together or, if an
     * exception is thrown, none are. It can be called directly, in which case the in-memory list
     * is left unchanged.
     */
    public void upsertNotifications(final List<Notification> upsertNotifications, final ValreniaCallbacks.TaskCompletedCallback callback) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Long preTime = new Date().getTime();

                // Reads all existing ids once, before the transaction starts, so each item needs
                // only a contains check instead of its own query.
                ArrayList<String> allNotificationIds = getAllNotificationIds();
                dbPrefs.writableDb.beginTransaction();
                try {

                for (Notification notification : upsertNotifications) {
                    // A row that already exists gets only its raw JSON rewritten, selected by a
                    // bound notificationId, and its read_status stays as it was.
                    if (allNotificationIds.contains(notification.notificationId)) {
                        ContentValues values = new ContentValues();
                        values.put("raw", notification.toJson().toString());
                        long rows = dbPrefs.writableDb.update(
                                "notificationsD", //table
                                values,             //column/value
                                "notificationId= ?",       //selections
                                new String[]{String.valueOf(notification.notificationId)});                    //selection args

                        Logg.logDebug("DB_NOTIFICATIONS", "Added notif is already in DB, " +
                                "updating notif id:" + notification.notificationId
                                + " affecting " + rows + " rows");

                    } else {
                        // A new row gets the same full set of columns that upsertNotification
                        // writes.
                        ContentValues values = new ContentValues();
                        values.put("raw", notification.toJson().toString());
                        values.put("type", notification.type.getCode());
                        values.put("timestamp", notification.timestamp);
                        values.put("typeCodeId", notification.getTag());

                        values.put("read_status", notification.seenCount);
                        values.put("received_time", notification.timeReceived);
                        values.put("notificationId", notification.notificationId);

                        long rows = dbPrefs.writableDb.insert("notificationsD",
                                "null",
                                values);//null column hack

                        Logg.logDebug("DB_NOTIFICATIONS", "Added notif is not in DB, creating it at Id:" + rows);
                    }
                }

                dbPrefs.writableDb.setTransactionSuccessful();
                } finally {
                    dbPrefs.writableDb.endTransaction();
                }

                Long postTime = new Date().getTime();
                Logg.logDebug("DB_NOTIFICATIONS", "upsert " + upsertNotifications.size()
                        + " notifs in Db finished in " + (postTime - preTime) + " msecs");
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                onTaskFinished(v);
            }

            protected void onTaskFinished(Void v) {
                // As in upsertNotification, success is always reported as true on the main thread.
                if (callback != null) {
                    callback.onCompleted(true);
                }
                super.onPostExecute(v);
            }
        }.execute();
    }

    /**
     * Returns the shared live list itself, not a copy, so callers see every later add, and
     * anything a caller adds reaches this repository's de-duplication checks.
     */
    public List<Notification> getNotifications() {
        return notifications;
    }
}
