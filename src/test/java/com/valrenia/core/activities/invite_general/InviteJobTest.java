package com.valrenia.core.activities.invite_general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import backend.BackendClient;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.groups.eachgroup.GroupPageActivity;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.intentservice.InvitePeopleService;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.FeatureId;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * A person invites one of the phone's contacts, which the backend keeps, and chooses a friend (from the
 * backend's friend list) for a group from the app users tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteJobTest {

    /** The phone's address book (the platform's contacts provider is not part of Robolectric): its data rows. */
    public static class PhoneContacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id TEXT, display_name TEXT, photo_thumb_uri TEXT, mimetype TEXT, data1 TEXT)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("data", projection, selection, args, null, null, sort);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("data", null, values));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return db.delete("data", s, a); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return db.update("data", v, s, a); }
    }

    private static void contact(String id, String name, String mimetype, String value) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.CONTACT_ID, id);
        row.put(ContactsContract.Data.DISPLAY_NAME, name);
        row.put(ContactsContract.Data.MIMETYPE, mimetype);
        row.put(ContactsContract.Data.DATA1, value);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
    }

    @Test
    public void aPhoneContactIsInvited() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        contact("1", "Priya Nair", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+91 98111 22233");
        contact("1", "Priya Nair", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "priya@example.org");
        contact("2", "Ravi Kumar", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+91 98222 33344");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SignedInParent me = SignedInParent.parent("Inviting Mom", "Ishaan", 200);

        Intent link = new NavDrawerActivity.IntentBuilder().withNode(new ContentNode(FeatureId.INVITEFRIEND)).build(RuntimeEnvironment.getApplication());
        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class, link).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        InviteGeneralActivity invite = Robolectric.buildActivity(InviteGeneralActivity.class, next).setup().get();
        Waits.until("the phone's contacts", () -> Screen.texts(invite).contains("Priya Nair"));
        Screen.show(invite, "invite");
        Waits.tap(invite, "Priya Nair");
        Waits.tap(invite, "Invite friends");

        Intent[] send = new Intent[1];
        Waits.until("the invite service is started", () -> {
            Intent started = shadowOf(invite).getNextStartedService();
            if (started != null && InvitePeopleService.class.getName().equals(started.getComponent().getClassName())) send[0] = started;
            return send[0] != null;
        });
        assertEquals("1 person has been invited", ShadowToast.getTextOfLatestToast());
        assertTrue(invite.isFinishing());
        Robolectric.buildService(InvitePeopleService.class, send[0]).create().startCommand(0, 1);
        Waits.until("the backend keeps the invite", () -> !BackendServer.stored("invites", "userId", me.me.userId).isEmpty());
        JsonObject stored = BackendServer.stored("invites", "userId", me.me.userId).get(0);
        assertEquals("friendInvitation", stored.get("actionType").getAsString());
        assertEquals(1, stored.getAsJsonArray("contacts").size());
        JsonObject priya = stored.getAsJsonArray("contacts").get(0).getAsJsonObject();
        assertEquals("Priya Nair", priya.get("name").getAsString());
        assertEquals("[\"+91 98111 22233\"] [\"priya@example.org\"]", priya.get("phoneNumbers") + " " + priya.get("emails"));
        SignedInParent.forget();
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void aFriendIsChosenForTheGroupFromTheAppUsersTab() throws Exception {
        SignedInParent me = SignedInParent.parent("Grouping Mom", "Arjun", 150, new String[]{"COMMUNITY", "CHAT"});
        BackendClient friend = SignedInParent.account("Meera Joshi", "Anya", 300);
        JsonObject request = new JsonObject();
        request.addProperty("requesteeId", me.me.userId);
        friend.result("PUT", "v1/friend", request);
        JsonObject accept = new JsonObject();
        accept.addProperty("requesterId", friend.userId);
        me.me.result("POST", "v1/friend", accept);

        Waits.tap(me.main, "Groups"); // the community tab's page tab
        Waits.until("the groups show", () -> Screen.texts(me.main).contains("Bengaluru parents"));
        Waits.tap(me.main, "Bengaluru parents");
        Activity page = Robolectric.buildActivity(GroupPageActivity.class, shadowOf(me.main).getNextStartedActivity()).setup().get();
        Waits.until("the group page", () -> page.findViewById(com.valrenia.app.R.id.btn_join) != null && page.findViewById(com.valrenia.app.R.id.btn_join).isShown());
        Waits.tap(page.findViewById(com.valrenia.app.R.id.btn_join));
        Waits.until("the add-members button", () -> page.findViewById(com.valrenia.app.R.id.btn_addMembers).isShown());
        Waits.tap(page.findViewById(com.valrenia.app.R.id.btn_addMembers));

        ShadowActivity.IntentForResult toInvite = shadowOf(page).getNextStartedActivityForResult();
        InviteGeneralActivity invite = Robolectric.buildActivity(InviteGeneralActivity.class, toInvite.intent).setup().get();
        Waits.until("the person's friends", () -> Screen.texts(invite).contains("Meera Joshi"));
        Screen.show(invite, "invite-friends");
        Waits.tap(invite, "Meera Joshi");
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS); // the list moves the selected friend up 600 ms after the tap
        Waits.tap(invite, "Your friends"); // a tap on the section heading picks no one
        Waits.tap(invite.findViewById(R.id.btn_invite_selected_valrenia_contacts));
        assertTrue(invite.isFinishing());

        // the group page gets the chosen friend (adding people to a group is then its admins' to do)
        JSONArray chosen = new JSONArray(shadowOf(invite).getResultIntent().getStringExtra(InviteGeneralActivity.CONTACT_LIST_ARRAY_KEY));
        assertEquals(1, chosen.length());
        assertEquals(friend.userId, chosen.getJSONObject(0).getString("userId"));
        SignedInParent.forget();
    }
}
