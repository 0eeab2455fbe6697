/*
 * Keeps one in-memory ConnectedThread window of a chat thread's messages in step with the SQLite
 * table messagesD. Reads run on the calling thread: the newest N rows of a thread fill the window,
 * and older pages are prepended by _id. After each read, olderMessagesExist is recomputed from a
 * count of rows below the window's first index. Add and status writes change the window first,
 * then persist on an AsyncTask, with a CHAT_NEWMSG local broadcast or a callback telling listeners
 * about new messages or a finished write. Deletions touch only the table.
 */
package com.valrenia.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valrenia.core.controllers.ChatMsgsNetworkHandler;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DbMessagesRepo {
    /**
     * Recomputed after each query. It is true when rows of the current thread exist with an _id
     * below the window's first index, and it is reset to false when the latest messages are
     * reloaded.
     */
    private boolean olderMessagesExist = false;
    /**
     * The single window that every load and add works on. It is created once and cleared, not
     * replaced, when another thread is loaded, so holders of getLinker() keep seeing current data.
     */
    private ConnectedThread linker = new ConnectedThread();
    private boolean isLoaded = false;
    private List<ChatMessageObject> messages = new ArrayList<>();
    /**
     * Supplies the readable and writable database handles used by every query here.
     */
    private final DbPrefs dbPrefs;

    /**
     * Package-private, so only classes in the storage package can create the repo.
     */
    DbMessagesRepo(DbPrefs dbPrefs)
    {
        this.dbPrefs=dbPrefs;
    }

    /**
     * Returns the live window, not a copy, so later loads and adds change what the caller holds.
     */
    public ConnectedThread getLinker() {
        return linker;
    }



    /**
     * Replaces the window with the newest count messages of threadId, running on the calling
     * thread.
     */
    public void loadLatestMessages(String threadId, int count) {
        queryLatestMessages(threadId, count);
    }

    /**
     * The thread comes from the window, so loadLatestMessages must have run first to set it.
     */
    public void loadMessagesBefore(int indexBefore, int count) {
        queryMessagesBefore(indexBefore, count);
    }


    /**
     * Answers whether any row of threadId has an _id below rowIndex, using COUNT(*) instead of
     * fetching rows.
     */
    private boolean hasMessagesBefore(String threadId, int rowIndex) {

        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it.
        // String.valueOf turns a null threadId into the text null.
        String query = "SELECT count(*) FROM messagesD WHERE threadId = " + DatabaseUtils.sqlEscapeString(String.valueOf(threadId)) + " AND _id < " + rowIndex;
        int count = 0;
        Cursor cursor = dbPrefs.readableDb.rawQuery(query, null);
        // A null cursor or an empty result leaves count at 0, which reads as no older messages.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            cursor.close();
        }

        Logg.logDebug("DB_MESSAGES", "hasMsgsBeforeRowId: " + count);

        return count != 0;
    }


    public boolean getOlderMessagesExist() {
        return olderMessagesExist;
    }

    /**
     * Fetches the latest N messages from Db for a specific threadId
     */
    private ConnectedThread queryLatestMessages(String threadId, int count) {

        Long start = new Date().getTime();

        // The window is pointed at the new thread and emptied before reading. On a JSON error it
        // therefore keeps only the messages parsed before the failure.
        linker.setThreadId(threadId);
        linker.clear();
        olderMessagesExist = false;
        //Retrieve latest N msgs, in ASC order
        String query = "SELECT * FROM (SELECT * FROM messagesD WHERE threadId = " + DatabaseUtils.sqlEscapeString(String.valueOf(threadId)) + " ORDER BY _id DESC LIMIT " + count + ") ORDER BY _id ASC";
        // Example: with rows _id 1 to 10 and count 3, the inner select picks 10, 9, 8 and the
        // outer one returns 8, 9, 10, so the window ends with the newest message.
        try {
            Cursor result = dbPrefs.readableDb.rawQuery(query, null);

            Logg.logDebug("DB_MESSAGES", result.getCount() + " messages retrieved from Db for thread : " + threadId);


            if (result.moveToFirst()) {
                while (!result.isAfterLast()) {
                    // The raw column holds the full message JSON. index and status are then
                    // overwritten from the _id and sent columns, so the row's sent value wins over
                    // any status inside the JSON.
                    String msgFromDb = result.getString(result.getColumnIndex("raw"));
                    JSONObject objDb = new JSONObject(msgFromDb);
                    ChatMessageObject newmsg = ChatMessageObject.fromJson(objDb);
                    newmsg.index = result.getInt(result.getColumnIndex("_id"));
                    newmsg.status = result.getInt(result.getColumnIndex("sent"));

                    linker.addMessage(newmsg);
                    result.moveToNext();
                }
            }

            result.close();

            Logg.logDebug("DB_MESSAGES", "Pulled all " + linker.getCount() + " messages of thread : " + threadId + " from db in " + (new Date().getTime() - start) + " msecs");

        } catch (JSONException e) {
            Logg.logError("DB_MESSAGES", "ERROR getting messages linker from DB");
            e.printStackTrace();
        }

        // Only a non-empty window has a first index to compare against. An empty thread leaves
        // olderMessagesExist at the false set above.
        if (linker.getCount() > 0) {

            int headIndex=linker.getFirstIndex();

            olderMessagesExist = hasMessagesBefore(threadId, headIndex);


        }

        return linker;
    }


    /**
     * Reads up to count rows of the window's thread with _id below indexBefore, oldest first, and
     * prepends them as one batch.
     */
    private ConnectedThread queryMessagesBefore(int indexBefore, int count) {

        Long start = new Date().getTime();
        //Retrieve N msgs before indexBefore, in ASC order
        try {

            String threadId = linker.getThreadId();
            // Example: with indexBefore 8 and count 3 over _ids 1 to 10, the inner select picks 7,
            // 6, 5 and the outer one orders them 5, 6, 7 for prepending.
            String query = "SELECT * FROM (SELECT * FROM messagesD WHERE threadId = " + DatabaseUtils.sqlEscapeString(String.valueOf(threadId)) + " AND _id < " + indexBefore + " ORDER BY _id DESC LIMIT " + count + ") ORDER BY _id ASC";
            Cursor result = dbPrefs.readableDb.rawQuery(query, null);
            Logg.logDebug("DB_MESSAGES", result.getCount() + " messages retrieved from Db for thread : " + threadId);


            // An empty result leaves the window untouched. olderMessagesExist is still recomputed
            // below.
            if (result.moveToFirst()) {

                List<ChatMessageObject> olderMsgs = new ArrayList<>();
                while (!result.isAfterLast()) {
                    String msgFromDb = result.getString(result.getColumnIndex("raw"));
                    JSONObject objDb = new JSONObject(msgFromDb);
                    ChatMessageObject newmsg = ChatMessageObject.fromJson(objDb);
                    // As in the latest query, status comes from the sent column, not from the
                    // stored JSON.
                    newmsg.index = result.getInt(result.getColumnIndex("_id"));
                    newmsg.status = result.getInt(result.getColumnIndex("sent"));
                    olderMsgs.add(newmsg);
                    result.moveToNext();
                }

                // The page is collected first and handed over in one call, rather than message by
                // message.
                linker.prependMessages(olderMsgs);
            }

            result.close();

            Logg.logDebug("DB_MESSAGES", "Pulled all " + linker.getCount() + " messages of thread : " + threadId + " from db in " + (new Date().getTime() - start) + " msecs");

        } catch (JSONException e) {
            Logg.logError("DB_MESSAGES", "ERROR getting messages linker from DB");
            e.printStackTrace();
        }

        if (linker.getCount() > 0) {
            // Recomputed from the window's current first index after the prepend, so paging stops
            // being offered once nothing lies below it.
            olderMessagesExist = hasMessagesBefore(linker.getThreadId(), linker.getFirstIndex());
        }

        return linker;
    }


    /* Msgs to Save or send
    *=================================================*/

    public ArrayList<ChatMessageObject> getUnsentMessages() {

        // Collects every stored message whose sent column is 0, across all threads. The messages
        // are parsed only from the raw JSON; unlike the thread queries, _id and sent are not
        // copied into the objects.
        Long start = new Date().getTime();

        ArrayList<ChatMessageObject> list = new ArrayList<>();
        // On a JSON error the list returned holds only the messages parsed before it.
        try {


            String query = "SELECT * FROM messagesD WHERE sent = '0'";
            Cursor result = dbPrefs.readableDb.rawQuery(query, null);

            if (result.moveToFirst()) {
                while (!result.isAfterLast()) {
                    String msgFromDb = result.getString(result.getColumnIndex("raw"));
                    JSONObject objDb = new JSONObject(msgFromDb);
                    ChatMessageObject fromjson = ChatMessageObject.fromJson(objDb);
                    list.add(fromjson);
                    result.moveToNext();
                }
            }

            result.close();


            Logg.logDebug("DB_MESSAGES", "Pulled all " + list.size() + " unsent messages from db in " + (new Date().getTime() - start) + " msecs");


        } catch (JSONException e) {
            Logg.logError("DB_MESSAGES", "ERROR getting messages linker from DB");
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns up to limit messageIds whose sent column is 2, across all threads. Because a set is
     * used, repeated ids collapse into one entry.
     */
    public Set<String> getUnsentEchoIds(int limit){

        Long start = new Date().getTime();
        Set<String> list =new HashSet<>();
        String query = "SELECT messageId FROM messagesD WHERE sent = '2'  LIMIT "+limit;
        Cursor result = dbPrefs.readableDb.rawQuery(query, null);

        if (result.moveToFirst()) {
            while (!result.isAfterLast()) {
                list.add(result.getString(result.getColumnIndex("messageId")));
                result.moveToNext();
            }
        }

        result.close();
        Logg.logDebug("DB_MESSAGES", "Pulled all " + list.size() + " unsent echo messageIds from db in " + (new Date().getTime() - start) + " msecs");


        return list;
    }


    /**
     * Returns the stored messageIds equal to inMessage's id. An empty set means the message is not
     * stored; duplicate rows still yield a single entry.
     */
    public Set<String> findExistingIds(ChatMessageObject inMessage) {

        Set<String> resultset = new HashSet<>();

        String query = "SELECT messageId FROM messagesD WHERE messageId = " + DatabaseUtils.sqlEscapeString(String.valueOf(inMessage.messageId));
        Cursor result = dbPrefs.readableDb.rawQuery(query, null);

        if (result.moveToFirst()) {
            while (!result.isAfterLast()) {
                String existingId = result.getString(result.getColumnIndex("messageId"));
                resultset.add(existingId);
                result.moveToNext();
            }
        }

        result.close();

        return resultset;
    }


    /**
     * Fetches, in one query, every messageId whose timestamp lies within the span of inMessages,
     * instead of looking up each id. Callers test membership in this set, so ids from outside the
     * batch are harmless extra entries.
     */
    public Set<String> findIdsInTimeRange(List<ChatMessageObject> inMessages){

        Long start = new Date().getTime();

        //Find out minimum and maximum time of these messages
        Long minTS=0L;
        Long maxTS=0L;

        // minTS uses 0 to mean not set yet, so the first message always sets it. Example:
        // timestamps 500, 300, 900 give minTS 300 and maxTS 900. An empty list leaves both at 0,
        // so only rows with timestamp 0 come back.
        for (ChatMessageObject msg : inMessages) {
            if(minTS == 0 || minTS>msg.timestamp){
                minTS=msg.timestamp;
            }

            if(maxTS<msg.timestamp){
                maxTS=msg.timestamp;
            }
        }

        Set<String> resultset = new HashSet<>();

        //QUERY
        String query = "SELECT messageId FROM messagesD WHERE timestamp<= "+maxTS+" AND timestamp>= "+minTS;
        Cursor result = dbPrefs.readableDb.rawQuery(query, null);

        if (result.moveToFirst()) {
            while (!result.isAfterLast()) {
                String existingId = result.getString(result.getColumnIndex("messageId"));
                resultset.add(existingId);
                result.moveToNext();
            }
        }

        result.close();


        Logg.logDebug("DB_MESSAGES", "Pulled all filtered " + resultset.size() + "/"+inMessages.size()+" messages from db in " + (new Date().getTime() - start) + " msecs");


        return resultset;
    }

    /**
     * Running total of messages passed to insertNewMessagesInDb. It is incremented on background
     * threads and only read for logging.
     */
    int upsertCount=0;

    /**
     * Updates the window at once and broadcasts CHAT_NEWMSG only if addMissingMessages reports
     * something new. The database insert then runs in the background, and callback receives true
     * once it ends. existingIds must hold the ids already stored, since those rows are skipped
     * rather than updated.
     */
    public void addMessagesAndNotify(final List<ChatMessageObject> newMsgs,Set<String> existingIds ,final ValreniaCallbacks.TaskCompletedCallback callback){

        //Add the message in linker
        boolean hadNewMsgs = linker.addMissingMessages(newMsgs);

        if(hadNewMsgs){
            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_NEWMSG);
        }


        insertNewMessagesInDb(newMsgs, existingIds, new ChatMsgsNetworkHandler.BulkDBWriteCallback() {
            @Override
            public void onWriteComplete() {
                callback.onCompleted(true);
            }
        });

    }



    /**
     * Adds one message to the window without a broadcast, then upserts it in the background.
     * Nothing reports when the write ends.
     */
    public void addMessage(ChatMessageObject msg){
        linker.addMissingMessages(CollectionUtils.toSingletonList(msg));
        upsertMessage(msg);
    }


    /**
     * Unlike addMessagesAndNotify, this broadcasts CHAT_NEWMSG whether or not anything was new. It
     * upserts rather than skipping stored ids, so existing rows get their raw JSON and sent status
     * replaced.
     */
    public void addMessages(List<ChatMessageObject> msgs){
        linker.addMissingMessages(msgs);
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_NEWMSG);
        upsertMessagesInDb(msgs);
    }


    /**
     * Changes status in the window before the background UPDATE runs. callback receives true after
     * the write, or at once when messageIds is empty.
     */
    public void updateStatusAndNotify(final List<String> messageIds,final int status,final ValreniaCallbacks.TaskCompletedCallback callback){

        linker.setStatusByIds(messageIds,status);
        updateMessagesStatusInDb(messageIds, status, new ChatMsgsNetworkHandler.BulkDBWriteCallback() {
            @Override
            public void onWriteComplete() {
                callback.onCompleted(true);
            }
        });

    }



    private void upsertMessage(ChatMessageObject newMsg) {
        upsertSingleMessage(newMsg);
    }

    private void upsertSingleMessage(ChatMessageObject newMsg) {
        upsertMessagesInDb(CollectionUtils.toSingletonList(newMsg));
    }


    /**
     * Inserts or updates each message inside one background transaction. A message counts as
     * stored when its messageId appears anywhere in the batch's timestamp span, as found by
     * findIdsInTimeRange.
     */
    private void upsertMessagesInDb(final List<ChatMessageObject> msgs) {

        Logg.logDebug("HGAJHGHD", "upsertMessageInDb2 : " + msgs.size());

        new AsyncTask<Void, Void, Void>() {

            protected Void runInBackground(Void... params) {

                Long start = new Date().getTime();
                //Determine Msgs which are already existing
                Set<String> existingIds =findIdsInTimeRange(msgs);
                // One transaction wraps the whole batch, so all rows are committed together rather
                // than row by row.
                dbPrefs.writableDb.beginTransaction();
                for (ChatMessageObject msg : msgs) {

                    // Updates change only raw and sent; timestamp, type, threadId and messageId
                    // keep their stored values.
                    if (existingIds.contains(msg.messageId)) {

                        Logg.logDebug("HGAJHGHD", "upsertMessageInDb2 updating : " + msg.messageId);

                        ContentValues values = new ContentValues();
                        values.put("raw", msg.toJson().toString());
                        values.put("sent", msg.status);


                        // The match is by messageId, so every row with that id is updated;
                        // affectedrows reports how many.
                        long affectedrows = dbPrefs.writableDb.update("messagesD", values, "messageId=" + DatabaseUtils.sqlEscapeString(String.valueOf(msg.messageId)), null);
                        Logg.logDebug("DB_MESSAGES", "Added message is already in DB, updating it at messa:" + msg.messageId + " affecting " + affectedrows + " rows");
                    } else {
                        Logg.logDebug("HGAJHGHD", "upsertMessageInDb2 inserting : " + msg.messageId);

                        ContentValues values = new ContentValues();
                        values.put("raw", msg.toJson().toString());
                        values.put("timestamp", msg.timestamp);
                        values.put("type", msg.type);
                        values.put("messageId", msg.messageId);
                        values.put("threadId", msg.threadId);
                        values.put("sent", msg.status);
                        // insert returns the new row id, or -1 if the row could not be written.
                        long id = dbPrefs.writableDb.insert("messagesD", "null", values);

                        Logg.logDebug("DB_MESSAGES", "Added message is not in DB, creating it at Id:" + id);
                    }
                }

                // setTransactionSuccessful must come before endTransaction; otherwise
                // endTransaction rolls the batch back.
                dbPrefs.writableDb.setTransactionSuccessful();
                dbPrefs.writableDb.endTransaction();
                Logg.logDebug("DB_MESSAGES", "upsert message in Db finished in " + (new Date().getTime() - start) + " msecs");

                Logg.logDebug("DB_MESSAGES2", "Updated " + msgs.size() + " messages");

                return null;

            }
            @Override
            protected Void doInBackground(Void... params) {
                return runInBackground(params);
            }
        }.execute();
    }

    /* Inserts only the messages whose ids are not in existingMsgIds */
    private void insertNewMessagesInDb(final List<ChatMessageObject> msgs,final Set<String> existingMsgIds, final ChatMsgsNetworkHandler.BulkDBWriteCallback callback) {

        // Here the caller supplies the known ids, and matching messages are skipped, never
        // updated. Stored rows therefore keep their old raw JSON and status.
        new AsyncTask<Void, Void, Void>() {

            protected Void runInBackground(Void... params) {

                Long start = new Date().getTime();

                dbPrefs.writableDb.beginTransaction();
                for (ChatMessageObject msg : msgs) {

                    if (existingMsgIds.contains(msg.messageId)) {

                        Logg.logDebug("DB_MESSAGES", "Skipped message as its already in DB, :" + msg.messageId);
                    } else {

                        ContentValues values = new ContentValues();
                        values.put("raw", msg.toJson().toString());
                        values.put("timestamp", msg.timestamp);
                        values.put("type", msg.type);
                        values.put("messageId", msg.messageId);
                        values.put("threadId", msg.threadId);
                        values.put("sent", msg.status);
                        long id = dbPrefs.writableDb.insert("messagesD", "null", values);

                        Logg.logDebug("DB_MESSAGES", "Added message is not in DB, creating it at Id:" + id);
                    }

                }

                dbPrefs.writableDb.setTransactionSuccessful();
                dbPrefs.writableDb.endTransaction();
                Logg.logDebug("DB_MESSAGES", "upsert " + msgs.size() + " message in Db finished in " + (new Date().getTime() - start) + " msecs");

                // Counts every message in the batch, including skipped ones.
                upsertCount += msgs.size();

                Logg.logDebug("HAHAHSHSHHD","count : "+upsertCount);

                return null;

            }

            @Override
            protected Void doInBackground(Void... params) {
                return runInBackground(params);
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // onPostExecute runs on the main thread, so onWriteComplete is delivered there,
                // after the transaction has ended.
                notifyCompleted(aVoid);
                super.onPostExecute(aVoid);
            }

            protected void notifyCompleted(Void aVoid) {
                callback.onWriteComplete();
            }


        }.execute();
    }



    /**
     * Sets sent to status for every row whose messageId is in messageIds, in one statement. Only
     * the table changes here; updateStatusAndNotify updates the window.
     */
    public void updateMessagesStatusInDb(final List<String> messageIds,final int status , final ChatMsgsNetworkHandler.BulkDBWriteCallback callback) {

        Logg.logDebug("IGJHGA", "updateBulkStatusInDb : " + messageIds.size() + " : " + status);
        Logg.logDebug("DB_MESSAGES", "updateBulkStatusInDb : " + messageIds.size());

        // An empty list would leave the IN list empty, so the method returns early. It still fires
        // the callback, synchronously on the caller's thread.
        if(messageIds.size()==0){
            callback.onWriteComplete();
            return;
        }

        new AsyncTask<Void, Void, Void>() {


            protected Void runInBackground(Void... params) {

                Long start = new Date().getTime();

                // Each id is quoted and escaped before joining. Example: ids a and b'c become
                // 'a','b''c'.
                List<String> withQuotes = new ArrayList<>();
                for (String item : messageIds) {
                    withQuotes.add(DatabaseUtils.sqlEscapeString(String.valueOf(item)));
                }
                String slisted = TextUtils.join(",", withQuotes);


                String query = "UPDATE messagesD SET sent = "+status+" WHERE messageId in (" + slisted+")";
                // Android runs a rawQuery statement only when the cursor is first moved or
                // counted, so the moveToFirst below is what performs the UPDATE.
                Cursor res = dbPrefs.writableDb.rawQuery(query, null);
                Logg.logDebug("IGJHGA", "call : " + query);

                res.moveToFirst();
                int num = res.getCount();
                res.close();
                Logg.logDebug("DB_MESSAGES", "Update STtaus call : " + query);
                Logg.logDebug("DB_MESSAGES", "Updated status of " + num + " messages in " + (new Date().getTime() - start) + " msecs");
                return null;

            }

            @Override
            protected Void doInBackground(Void... params) {
                return runInBackground(params);
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                notifyCompleted(aVoid);
                super.onPostExecute(aVoid);
            }

            protected void notifyCompleted(Void aVoid) {
                callback.onWriteComplete();
            }


        }.execute();
    }




    /**
     * Removes every stored message of threadId in the background. The window is not cleared, and
     * no callback or broadcast follows.
     */
    public void deleteThreadMessages(final String threadId) {

        new AsyncTask<Void, Void, Void>() {


            protected Void runInBackground(Void... params) {

                Long start = new Date().getTime();
                String query = "DELETE FROM messagesD WHERE threadId = " + DatabaseUtils.sqlEscapeString(String.valueOf(threadId));
                // As with the status update, the DELETE runs when moveToFirst first steps the
                // cursor.
                Cursor res = dbPrefs.writableDb.rawQuery(query, null);
                res.moveToFirst();
                int num = res.getCount();
                res.close();
                Logg.logDebug("DB_MESSAGES", "Deleted all " + num + " messages of thread " + threadId + " from db in " + (new Date().getTime() - start) + " msecs");
                return null;

            }

            @Override
            protected Void doInBackground(Void... params) {
                return runInBackground(params);
            }


        }.execute();
    }


    /**
     * Deletes the given messages from the database, by their message ids.
     */
    public void deleteMessages(List<ChatMessageObject> messages) {
        // Only messageIds are used; the objects' _id index and other fields play no part.
        ArrayList<String> ids = new ArrayList<>();
        for (ChatMessageObject message : messages) {
            ids.add(message.messageId);
        }
        deleteMessagesByIds(ids);
    }

    /**
     * Deletes rows whose messageId matches any of ids, in the background. An empty list returns at
     * once, since it would leave the WHERE clause empty.
     */
    public void deleteMessagesByIds(final ArrayList<String> ids) {

        if(ids.size()==0){
            return;
        }

        new AsyncTask<Void, Void, Void>() {


            protected Void runInBackground(Void... params) {

                Long start = new Date().getTime();
                String query = "";
                int size = ids.size();
                int it=0;
                // Builds an OR chain, adding " OR " after every id except the last. Example: ids x
                // and y give messageId = 'x' OR messageId = 'y'.
                for(String id: ids){

                    query = query.concat("messageId = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)));
                    it++;
                    if(it<size){
                        query = query.concat(" OR ");
                    }
                }

                query = "DELETE FROM messagesD WHERE "+query;

                Logg.logVerbose("DB_MESSAGES", "Rowan query executed is: " + query);

                // The DELETE is performed when moveToFirst first steps this cursor.
                Cursor res = dbPrefs.writableDb.rawQuery(query, null);
                res.moveToFirst();
                int num = res.getCount();
                res.close();
                Logg.logDebug("DB_MESSAGES", "Deleted all " + num + " messages from db in " + (new Date().getTime() - start) + " msecs");
                return null;

            }

            @Override
            protected Void doInBackground(Void... params) {
                return runInBackground(params);
            }


        }.execute();
    }
}
