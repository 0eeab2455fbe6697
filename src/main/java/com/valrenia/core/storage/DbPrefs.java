package com.valrenia.core.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.valrenia.core.MainApplication;
import com.valrenia.core.models.PhoneContact;
import com.valrenia.core.models.SocialFriend;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.ContextUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Single access point for the app's SQLite tables (social friends, phone contact sync state) and
 * the holder of the message and notification repos, which are built with a reference back to this
 * object.
 */
public class DbPrefs {

    public Context context;
    SQLiteDatabase readableDb, writableDb;
    DbMessagesRepo messagesRepo;
    DbNotificationsRepo notificationsRepo;
    private static DbPrefs instance;
    private DbHelper dbHelper;
    private ContentResolver contentResolver;


    /**
     * Private so that getInstance() is the only way in. The helper's readable and writable handles
     * are opened once here and reused by every query below.
     */
    private DbPrefs(Context context) {

        Long startTime = new Date().getTime();

        // The context is passed through ContextUtils before it is stored, while the content
        // resolver is taken from the context as passed in.
        this.context = ContextUtils.getContextOrApplication(context);
        dbHelper = DbHelper.getInstance();
        contentResolver = context.getContentResolver();

        messagesRepo = new DbMessagesRepo(this);
        notificationsRepo = new DbNotificationsRepo(this);

        readableDb = dbHelper.getReadableDatabase();
        writableDb = dbHelper.getWritableDatabase();

        Logg.logDebug("DBPREFS", "Created new instance in " + (new Date().getTime() - startTime) + " msecs");
    }

    /**
     * Lazily builds the single instance from the application context. There is no locking, so two
     * threads calling this at the same moment can each construct one.
     */
    public static DbPrefs getInstance() {

        if (instance == null) {
            instance = new DbPrefs(MainApplication.getInstance());
        }
        return instance;
    }

    /**
     * Closes the helper, then takes its handles anew (the helper reopens), so that later calls here
     * and in the repos, which read these fields, do not use the closed ones.
     */
    public void closeDatabases() {
        dbHelper.close();
        readableDb = dbHelper.getReadableDatabase();
        writableDb = dbHelper.getWritableDatabase();
    }


    public DbMessagesRepo getMessagesRepo() {
        return messagesRepo;
    }

    public DbNotificationsRepo getNotificationsRepo() {
        return notificationsRepo;
    }


    /**
     * Upserts friends on a background AsyncTask and returns before any row is written. The key is
     * (socialId, source): a match only refreshes name and picture and leaves syncedToServer as it
     * was, while a new row starts unsynced.
     */
    public void addBulkSocialFriends(final ArrayList<SocialFriend> friends) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                Logg.logDebug("DBPREFS", "addBulkSocialFriends");
                // All upserts go into one transaction, so a crash midway leaves none of them
                // applied. An exception before endTransaction leaves the transaction open.
                writableDb.beginTransaction();

                for (SocialFriend friend : friends) {

                    // The lookup goes through readableDb while the writes go through writableDb,
                    // so it relies on both handles reading this transaction's earlier inserts, for
                    // example a list that holds the same friend twice.
                    Cursor cursor = readableDb.rawQuery(" SELECT * FROM social_friends WHERE socialId = ? AND source = ?",
                            new String[]{String.valueOf(friend.socialId), String.valueOf(friend.source)});
                    cursor.moveToFirst();

                    if (cursor.getCount() > 0) {

                        String socialFriendId = cursor.getString(cursor.getColumnIndex("_id"));

                        ContentValues cv = new ContentValues();
                        cv.put("name", friend.name);
                        cv.put("profilePicUrl", friend.profilePicUrl);

                        // The _id read from the matched row is concatenated into the where clause,
                        // not bound as an argument.
                        writableDb.update("social_friends", cv, "_id=" + socialFriendId, null);
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("socialId", friend.socialId);
                        cv.put("source", friend.source);
                        cv.put("name", friend.name);
                        cv.put("profilePicUrl", friend.profilePicUrl);
                        cv.put("syncedToServer", 0);

                        writableDb.insert("social_friends", "null", cv);

                    }

                    cursor.close();
                }
                writableDb.setTransactionSuccessful();
                writableDb.endTransaction();
                return null;
            }
        }.execute();
    }


    /**
     * Returns at most 100 friends with syncedToServer = 0, so callers must mark a batch synced and
     * call again to drain the rest. An empty list means nothing is pending.
     */
    public ArrayList<SocialFriend> getUnsyncedSocialFriends() {

        ArrayList<SocialFriend> socialFriends = new ArrayList<>();

        String selectQuery = "SELECT * FROM social_friends WHERE syncedToServer = 0 LIMIT 100";

        Cursor cursor = readableDb.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SocialFriend friend = new SocialFriend();
                friend.socialId = cursor.getString(cursor.getColumnIndex("socialId"));
                friend.source = cursor.getString(cursor.getColumnIndex("source"));
                friend.name = cursor.getString(cursor.getColumnIndex("name"));
                friend.profilePicUrl = cursor.getString(cursor.getColumnIndex("profilePicUrl"));
                // The column is read as an int, and only the value 1 counts as synced.
                friend.syncedToServer = cursor.getInt(cursor.getColumnIndex("syncedToServer")) == 1 ? true : false;
                socialFriends.add(friend);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return socialFriends;
    }

    /**
     * Flags each friend by (socialId, source) asynchronously, so an immediate
     * getUnsyncedSocialFriends() call may still return them. Friends with no stored row update
     * nothing.
     */
    public void markSocialFriendsSynced(final ArrayList<SocialFriend> socialFriends) {

        // Mark these as synedToServer,
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {


                writableDb.beginTransaction();

                for (SocialFriend buddy : socialFriends) {
                    ContentValues cv = new ContentValues();
                    cv.put("syncedToServer", 1);
                    writableDb.update("social_friends", cv, "socialId= ? AND source = ?",
                            new String[]{String.valueOf(buddy.socialId), String.valueOf(buddy.source)});
                }
                writableDb.setTransactionSuccessful();
                writableDb.endTransaction();
                return null;
            }
        }.execute();
    }


    /**
     * Only "google" and "facebook" are searched; any other source, or null, returns a null cursor
     * rather than an empty one. The caller owns and must close the cursor.
     */
    public Cursor searchSocialFriends(String source, String query) {
        Cursor c = null;

        if (source != null && (source.contentEquals("google") || source.contentEquals("facebook"))) {

            String selectQuery = "SELECT * FROM social_friends WHERE source = ?";
            String[] selectionArgs = new String[]{source};

            // An empty or null query lists every friend of the source. Otherwise the trimmed text
            // is wrapped in % for a substring match, for example "ann" becomes "%ann%".
            if (query != null && query.length() > 0) {
                selectQuery = "SELECT * FROM social_friends WHERE source = ? AND name LIKE ?";
                selectionArgs = new String[]{source, "%" + query.trim() + "%"};
            }
            c = readableDb.rawQuery(selectQuery, selectionArgs);
        }

        return c;

    }


    /**
     * Takes up to 100 unsynced contact ids from the local table and rebuilds each one from the
     * system contacts provider, with its phone numbers and emails. Ids no longer present in the
     * provider add nothing to the result. This reads contacts on the calling thread.
     */
    public ArrayList<PhoneContact> getUnsyncedPhoneContacts() {

        ArrayList<PhoneContact> phoneContacts = new ArrayList<>();

        String selectQuery = "SELECT * FROM phone_contacts_sync WHERE syncedToServer = 0 LIMIT 100";

        Cursor cursor = readableDb.rawQuery(selectQuery, null);


        if (cursor != null) {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {

                do {
                    String id = cursor.getString(cursor.getColumnIndex("contactId"));

                    // look up the contact with this id
                    Cursor contactCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                            ContactsContract.Contacts._ID + " = ?", new String[]{id}, null);

                    if (contactCursor != null) {

                        // looping through all rows and adding to list
                        if (contactCursor.moveToFirst()) {

                            do {
                                PhoneContact contact = new PhoneContact();
                                contact.contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
                                contact.name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                                //Phone Numbers
                                if (Integer.parseInt(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                                    // Query and loop for every phone number of the contact
                                    Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                            new String[]{contact.contactId}, null);

                                    if (phoneCursor != null) {
                                        // looping through all rows and adding to list
                                        if (phoneCursor.moveToFirst()) {
                                            do {
                                                String phoneNumber;
                                                phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                                // Null or empty numbers are skipped, so phoneNumbers
                                                // holds only non-blank entries. The same rule
                                                // applies to emails below.
                                                if (phoneNumber != null && phoneNumber.length() > 0) {
                                                    contact.phoneNumbers.add(phoneNumber);
                                                }
                                            } while (phoneCursor.moveToNext());
                                        }
                                        phoneCursor.close();
                                    }
                                }

                                //Emails
                                Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                        new String[]{contact.contactId}, null);
                                if (emailCursor != null) {
                                    // looping through all rows and adding to list
                                    if (emailCursor.moveToFirst()) {
                                        do {
                                            String email;
                                            email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                            if (email != null && email.length() > 0) {
                                                contact.emails.add(email);
                                            }
                                        } while (emailCursor.moveToNext());
                                    }
                                    emailCursor.close();
                                }

                                phoneContacts.add(contact);

                            } while (contactCursor.moveToNext());
                        }
                        contactCursor.close();
                    }

                } while (cursor.moveToNext());

            }
            cursor.close();

        }

        // return contact list
        return phoneContacts;
    }


    /**
     * Marks rows by contactId asynchronously, using the same id that getUnsyncedPhoneContacts
     * filled in from the provider.
     */
    public void markPhoneContactsSynced(final ArrayList<PhoneContact> contacts) {

        // Mark these as synedToServer,
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {


                writableDb.beginTransaction();

                for (PhoneContact contact : contacts) {
                    ContentValues cv = new ContentValues();
                    cv.put("syncedToServer", 1);
                    writableDb.update("phone_contacts_sync", cv, "contactId= ?", new String[]{String.valueOf(contact.contactId)});
                }
                writableDb.setTransactionSuccessful();
                writableDb.endTransaction();
                return null;
            }
        }.execute();
    }

}
