package com.valrenia.core.controllers;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts: one row per email address or phone number, with the contact's id,
 * name and photo.
 */
public class PhoneContactsController {

    private static final String[] PROJECTION = {
            ContactsContract.Data._ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.PHOTO_THUMBNAIL_URI,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA1
    };

    private static PhoneContactsController instance;

    private PhoneContactsController() {
    }

    public static synchronized PhoneContactsController getInstance() {
        if (instance == null) {
            instance = new PhoneContactsController();
        }
        return instance;
    }

    /**
     * The email and phone rows of the contacts whose name contains the filter (all contacts for
     * an empty filter), sorted by name. Never null: an unreadable address book gives no rows.
     */
    public Cursor queryContacts(Context context, String filter) {
        StringBuilder selection = new StringBuilder(ContactsContract.Data.MIMETYPE + " IN (?, ?)");
        List<String> args = new ArrayList<>();
        args.add(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        args.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        if (filter != null && !filter.trim().isEmpty()) {
            selection.append(" AND ").append(ContactsContract.Data.DISPLAY_NAME).append(" LIKE ?");
            args.add("%" + filter.trim() + "%");
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION,
                    selection.toString(), args.toArray(new String[args.size()]),
                    ContactsContract.Data.DISPLAY_NAME + " ASC");
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return cursor != null ? cursor : new MatrixCursor(PROJECTION);
    }
}
