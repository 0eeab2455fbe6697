package com.valrenia.core.modules.chat.opengroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import backend.BackendClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.groupdetails.GroupDetailsActivity;
import com.valrenia.core.modules.chat.opengroups.Activities.OpenGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.UUID;
import com.valrenia.app.SignUp;

/** A person finds an open group of mums nearby and joins it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenGroupsJobTest {

    @Test
    public void personFindsAnOpenGroupNearbyAndJoinsIt() throws Exception {
        BackendClient owner = SignUp.other("Ines");
        String groupName = "Park walks " + UUID.randomUUID().toString().substring(0, 4);
        JsonArray categories = new JsonArray();
        categories.add("nearby");
        JsonObject body = new JsonObject();
        body.addProperty("name", groupName);
        body.addProperty("type", "public");
        body.addProperty("latitude", 12.97);
        body.addProperty("longitude", 77.59);
        body.add("categories", categories);
        String groupId = owner.result("POST", "v1/chat/addgroup", body).getAsJsonObject().getAsJsonObject("group").get("groupId").getAsString();
        BackendClient me = SignUp.me("Asha");

        OpenGroupActivity explore = Robolectric.buildActivity(OpenGroupActivity.class, new OpenGroupActivity.IntentBuilder().build(SignUp.mainScreen())).setup().get();
        Waits.until("the group shows under mums nearby", () -> Screen.texts(explore).contains(groupName));
        Screen.show(explore, "open-groups");
        ListView list = (ListView) explore.findViewById(R.id.lv_groups);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_name) != null && groupName.equals(((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                list.performItemClick(row, i, 0);
            }
        }
        Intent detailsIntent = shadowOf(explore).getNextStartedActivity();
        assertEquals(GroupDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());

        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, detailsIntent).setup().get();
        Waits.until("the group's details show", () -> Screen.texts(details).contains(groupName));
        Waits.tap(details.findViewById(R.id.btn_customgroup_join));
        Waits.until("the group's chat opens", () -> details.isFinishing());
        EachChatActivity chat = Screen.next(details, EachChatActivity.class);
        assertEquals(groupId, chat.threadId);
        assertTrue(me.result("GET", "v1/chat/groupDetails/v2/" + groupId, null).getAsJsonObject().get("isPart").getAsBoolean());

        Waits.until("the chat's header names the group", () -> Screen.texts(chat).contains(groupName));
        assertFalse("no one-to-one strip in a group", Screen.texts(chat).contains("You have not chatted with this person before."));
        chat.uiHandler.etSendMessage.setText("Anyone at the park on Saturday?");
        Waits.tap(chat.findViewById(R.id.btn_send_message));
        Waits.until("the message reaches the group's owner", () -> owner.result("POST", "v1/chat/queued-messages", new JsonObject())
                .toString().contains("Anyone at the park on Saturday?"));
        Screen.show(chat, "open-group-chat");
    }

    @Test
    public void aFullOpenGroupTakesNobodyMore() throws Exception {
        BackendClient owner = SignUp.other("Ines");
        JsonObject body = new JsonObject();
        body.addProperty("name", "Twins club " + UUID.randomUUID().toString().substring(0, 4));
        body.addProperty("type", "public");
        String groupId = owner.result("POST", "v1/chat/addgroup", body).getAsJsonObject().getAsJsonObject("group").get("groupId").getAsString();
        JsonObject limit = new JsonObject();
        limit.addProperty("groupLimit", 1);
        owner.result("POST", "v1/chat/syncgroup/v2/" + groupId, limit);
        SignUp.me("Asha");

        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
                new Intent(SignUp.mainScreen(), GroupDetailsActivity.class).putExtra("groupId", groupId)).setup().get();
        Waits.until("the group's details show", () -> details.getGroupEditor() != null);
        Waits.tap(details.findViewById(R.id.btn_customgroup_join));
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        assertEquals(1, owner.result("GET", "v1/chat/groupDetails/v2/" + groupId, null).getAsJsonObject().get("usersNum").getAsInt());
    }
}
