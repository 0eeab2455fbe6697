package com.valrenia.core.activities.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.SearchView;

import backend.BackendClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.search.ThreadSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import com.valrenia.app.SignUp;
import com.valrenia.app.LocalBackend;

/** A link shared from a page goes into a chat group the person picks by name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareInChatJobTest {

    @Test
    public void sharedLinkIsSentIntoTheGroupThePersonPicks() throws Exception {
        BackendClient me = SignUp.me("Asha");
        BackendClient friend = SignUp.other("Meera");
        String groupName = "Fern Street mums " + UUID.randomUUID().toString().substring(0, 4);
        JsonArray users = new JsonArray();
        users.add(friend.userId);
        JsonObject body = new JsonObject();
        body.addProperty("name", groupName);
        body.add("users", users);
        String groupId = me.result("POST", "v1/chat/addgroup", body).getAsJsonObject().getAsJsonObject("group").get("groupId").getAsString();

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Sleep tips http://example.org/sleep")
                .setClass(SignUp.mainScreen(), ShareInChatActivity.class);
        ShareInChatActivity share = Robolectric.buildActivity(ShareInChatActivity.class, send).setup().get();
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(ThreadSearchActivity.class.getName(), pick.getComponent().getClassName());

        ThreadSearchActivity search = Robolectric.buildActivity(ThreadSearchActivity.class, pick).setup().get();
        SearchView field = (SearchView) search.findViewById(R.id.thread_search_view);
        field.setQuery(groupName.substring(0, 10), false);
        ListView list = (ListView) search.findViewById(R.id.threads_list);
        Waits.until("the group shows first in the results",
                () -> list.getChildCount() > 0 && Screen.texts(list.getChildAt(0)).contains(groupName));
        // the person clears the field and types the same words again: the results come back
        field.setQuery("", false);
        field.setQuery(groupName.substring(0, 10), false);
        Waits.until("the group shows again", () -> list.getChildCount() > 0 && Screen.texts(list.getChildAt(0)).contains(groupName));
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Intent open = shadowOf(share).getNextStartedActivity();
        assertEquals(groupId, EachChatActivity.IntentBuilder.parseIntent(open).getThreadId());
        Robolectric.buildActivity(EachChatActivity.class, open).setup();
        Waits.until("the link reaches the group's member", () -> friend.result("POST", "v1/chat/queued-messages", new JsonObject())
                .toString().contains("Sleep tips http://example.org/sleep"));
        assertTrue(share.isFinishing());
    }

    @Test
    public void resultRowsScrolledIntoViewShowTheirGroupsNames() throws Exception {
        BackendClient me = SignUp.me("Asha");
        String street = "Oak Lane " + UUID.randomUUID().toString().substring(0, 4);
        for (int i = 1; i <= 12; i++) me.result("POST", "v1/chat/addgroup", LocalBackend.json("{'name':'" + street + " mums " + i + "','groupPic':''}"));

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Sleep tips http://example.org/sleep")
                .setClass(SignUp.mainScreen(), ShareInChatActivity.class);
        ShareInChatActivity share = Robolectric.buildActivity(ShareInChatActivity.class, send).setup().get();
        ThreadSearchActivity search = Robolectric.buildActivity(ThreadSearchActivity.class, shadowOf(share).getNextStartedActivityForResult().intent).setup().get();
        ((SearchView) search.findViewById(R.id.thread_search_view)).setQuery(street, false);
        ListView list = (ListView) search.findViewById(R.id.threads_list);
        Waits.until("the groups show", () -> list.getChildCount() > 0 && Screen.texts(list.getChildAt(0)).contains(street + " mums 1"));
        // the person scrolls to the last group: the rows that scrolled away (no picture either) come back with its name
        Waits.until("the last group shows its name", () -> {
            list.scrollListBy(list.getHeight() / 4);
            return Screen.texts(list).contains(street + " mums 12");
        });
    }

    @Test
    public void nothingToShareOpensNoChat() throws Exception {
        SignUp.me("Asha");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "  ")
                .setClass(SignUp.mainScreen(), ShareInChatActivity.class);
        ShareInChatActivity share = Robolectric.buildActivity(ShareInChatActivity.class, send).setup().get();
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(share).getResultCode());
        assertEquals(null, shadowOf(share).getNextStartedActivity());
    }
}
