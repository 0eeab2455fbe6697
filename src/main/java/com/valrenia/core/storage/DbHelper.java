/*
 * Opens the app's SQLite database messages.db at schema version 11 through one shared helper. On a
 * fresh install onCreate builds the five tables of the current schema. On an existing install
 * onUpgrade applies, in order, each migration block whose threshold is above the installed
 * version, and onDowngrade reuses onUpgrade. clearAll empties four of the tables.
 */
package com.valrenia.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrenia.core.MainApplication;

public class DbHelper extends SQLiteOpenHelper{


    private static DbHelper instance;

    public static DbHelper getInstance() {
        // The helper is built with the application context on first use; the constructor also
        // assigns instance.
        if (instance == null) instance = new DbHelper(MainApplication.getInstance());
        return instance;
    }

    private DbHelper(Context ctx) {
        // Raising this number makes existing installs run onUpgrade, so each new migration block
        // needs a matching version bump.
        super(ctx, "messages.db", null, 11);
        instance = this;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // messageId is NOT NULL UNIQUE, so inserting a second row with the same messageId fails.
        sqLiteDatabase.execSQL("CREATE TABLE messagesD (_id INTEGER PRIMARY KEY,messageId TEXT NOT NULL UNIQUE,message TEXT,threadId TEXT,type TEXT,raw TEXT,sent INTEGER,timestamp TEXT )");
        sqLiteDatabase.execSQL("CREATE TABLE allThreadsD (_id INTEGER PRIMARY KEY,lastmessage TEXT,threadId TEXT,title TEXT,unseen INTEGER,lastTime TEXT )");
        sqLiteDatabase.execSQL("CREATE TABLE notificationsD (_id INTEGER PRIMARY KEY,type TEXT,notificationId TEXT,typeCodeId TEXT,raw TEXT,timestamp INTEGER,read_status INTEGER,received_time INTEGER )");
        // ON CONFLICT REPLACE on the unique id means re-inserting a known socialId or contactId
        // overwrites the old row instead of failing.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS social_friends (_id INTEGER PRIMARY KEY,socialId TEXT,source TEXT,name TEXT,profilePicUrl TEXT,syncedToServer INTEGER DEFAULT 0 ,UNIQUE( socialId ) ON CONFLICT REPLACE )");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS phone_contacts_sync (_id INTEGER PRIMARY KEY,contactId TEXT,contactName TEXT,syncedToServer INTEGER DEFAULT 0 ,UNIQUE( contactId ) ON CONFLICT REPLACE )");


    }


    public void clearAll(){
        // allThreadsD is not in this list, so its rows survive.
        if (instance!=null && instance.getWritableDatabase()!=null) {
            instance.getWritableDatabase().execSQL("DELETE FROM messagesD");
            instance.getWritableDatabase().execSQL("DELETE FROM phone_contacts_sync");
            instance.getWritableDatabase().execSQL("DELETE FROM social_friends");
            instance.getWritableDatabase().execSQL("DELETE FROM notificationsD");
        }
    }

    /**
     * The blocks are cumulative: from version 7 all four run in order, while from version 9 only
     * the sent=2 update and the index creation run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Run all migrations upto new version
        if (oldVersion < 8) {
            // The old messagesD is dropped first. The CREATE below has no IF NOT EXISTS, so it
            // would throw if the table were still present.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS messagesD");
            sqLiteDatabase.execSQL("CREATE TABLE messagesD (_id INTEGER PRIMARY KEY,messageId TEXT NOT NULL UNIQUE,message TEXT,threadId TEXT,type TEXT,raw TEXT,sent INTEGER,timestamp TEXT )");

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS allThreadsD");
            sqLiteDatabase.execSQL("CREATE TABLE allThreadsD (_id INTEGER PRIMARY KEY,lastmessage TEXT,threadId TEXT,title TEXT,unseen INTEGER,lastTime TEXT )");
        }

        // notificationsD is created without IF NOT EXISTS, so this block expects that table to be
        // absent below version 9.
        if (oldVersion < 9){
            sqLiteDatabase.execSQL("CREATE TABLE notificationsD (_id INTEGER PRIMARY KEY,type TEXT,notificationId TEXT,typeCodeId TEXT,raw TEXT,timestamp INTEGER,read_status INTEGER,received_time INTEGER )");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS social_friends (_id INTEGER PRIMARY KEY,socialId TEXT,source TEXT,name TEXT,profilePicUrl TEXT,syncedToServer INTEGER DEFAULT 0 ,UNIQUE( socialId ) ON CONFLICT REPLACE )");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS phone_contacts_sync (_id INTEGER PRIMARY KEY,contactId TEXT,contactName TEXT,syncedToServer INTEGER DEFAULT 0 ,UNIQUE( contactId ) ON CONFLICT REPLACE )");
        }

        if (oldVersion < 10){
            // move stored messages with sent status 2 to status 3
            sqLiteDatabase.execSQL("UPDATE messagesD SET sent=3 WHERE sent=2");
        }

        if (oldVersion < 11){
            // Indexes messagesD.timestamp, which speeds up filtering and sorting by that column.
            sqLiteDatabase.execSQL("CREATE INDEX timestamp_index ON messagesD (timestamp)");
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Here oldVersion is above 11, so every block's condition is false and the schema is left
        // as it is, instead of raising the exception that the default SQLiteOpenHelper downgrade
        // raises.
        onUpgrade(db, oldVersion, newVersion);
    }
}
