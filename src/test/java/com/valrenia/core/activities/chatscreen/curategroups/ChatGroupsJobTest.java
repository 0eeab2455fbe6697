package com.valrenia.core.activities.chatscreen.curategroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.groupdetails.GroupDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import com.valrenia.app.SignUp;

/** From the chat tab a person makes an open chat group with a friend, sets its category, renames it from its chat and leaves it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatGroupsJobTest {

    @Test
    public void personMakesAGroupWithAFriendRenamesItAndLeavesIt() throws Exception {
        BackendClient me = SignUp.me("Asha");
        BackendClient friend = SignUp.other("Ottilie");
        String friendName = friend.login.getAsJsonObject("user").get("name").getAsString();
        String swimId = friend.result("POST", "v1/chat/addgroup", new JsonParser().parse("{\"name\":\"Swim class\",\"users\":[\"" + me.userId + "\"]}")
                .getAsJsonObject()).getAsJsonObject().getAsJsonObject("group").get("groupId").getAsString();
        NavDrawerActivity main = SignUp.mainScreen();
        Waits.tap(main, "Chat");
        Waits.tap(main, "Create a group");
        CreateGroupActivity create = Screen.next(main, CreateGroupActivity.class);
        ViewGroup form = (ViewGroup) create.findViewById(android.R.id.content);
        EditText name = (EditText) ((ViewGroup) form.getChildAt(0)).getChildAt(0);
        Button next = (Button) ((ViewGroup) form.getChildAt(0)).getChildAt(4);

        next.performClick();
        assertNull("no group without a name", shadowOf(create).getNextStartedActivity());
        String groupName = "Night feeds " + UUID.randomUUID().toString().substring(0, 4);
        name.setText(groupName);
        Waits.tap(create, "Open group: parents nearby can find and join it");
        next.performClick();
        Intent membersIntent = shadowOf(create).getNextStartedActivityForResult().intent;

        AddGroupMembersActivity members = Robolectric.buildActivity(AddGroupMembersActivity.class, membersIntent).setup().get();
        AutoCompleteTextView search = (AutoCompleteTextView) members.findViewById(R.id.autocomplete);
        search.setText(friendName);
        Waits.until("the friend is offered", () -> search.getAdapter().getCount() == 1);
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("1 of 100", ((TextView) members.findViewById(R.id.tv_userNum)).getText().toString());
        Waits.tap(members.findViewById(R.id.btn_create));
        Waits.until("the group is made", () -> members.isFinishing());

        shadowOf(create).receiveResult(membersIntent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        EachChatActivity chat = Screen.next(create, EachChatActivity.class);
        String groupId = chat.threadId;
        Waits.until(chat, "the group's created card asks its creator for a cover", () -> Screen.texts(chat).contains("Add a cover picture for the group"));
        JsonObject group = me.result("GET", "v1/chat/groupDetails/v2/" + groupId, null).getAsJsonObject();
        assertEquals(groupName, group.get("name").getAsString());
        assertEquals(2, group.get("usersNum").getAsInt());
        RecyclerView chats = (RecyclerView) main.findViewById(R.id.rlv_allchats);
        int[] row = {0};
        Waits.until(main, "the chat tab lists the new group as the person's (not left)", () -> {
            chats.scrollToPosition(row[0]++ % chats.getAdapter().getItemCount());
            TextView listed = Screen.find(chats, groupName);
            return listed != null && !Screen.texts((View) listed.getParent()).contains("left");
        });

        Waits.until("the group's editor asks its category", () -> ShadowDialog.getLatestDialog() != null
                && Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Hobbies") != null);
        View editor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screen.show(chat, "new-group-category");
        Waits.tap(Screen.find(editor, "Hobbies"));
        Waits.until("choosing the category moves on to the invites", () -> ((ViewPager) editor.findViewById(R.id.pager)).getCurrentItem() == 1);
        Waits.tap(Screen.find(editor, "Next"));
        Waits.tap(Screen.find(editor, "Done"));
        Waits.until("the category is stored", () -> me.result("GET", "v1/chat/groupDetails/v2/" + groupId, null)
                .toString().contains("\"categories\":[\"hobbies\"]"));

        Waits.until("the chat's header names the group", () -> Screen.texts(chat).contains(groupName));
        Waits.tap(chat.findViewById(R.id.btn_settings));
        Waits.tap(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Group details"));
        GroupDetailsActivity details = Screen.next(chat, GroupDetailsActivity.class);
        Waits.until("the group's details show", () -> Screen.texts(details).contains(groupName));
        Waits.tap(details.findViewById(R.id.btn_edit_groupname));
        Intent rename = shadowOf(details).getNextStartedActivityForResult().intent;
        EditGroupNameActivity edit = Robolectric.buildActivity(EditGroupNameActivity.class, rename).setup().get();
        ((EditText) ((ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).setText("Night owls");
        ((ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(details).receiveResult(rename, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Waits.until("the new name is stored", () -> me.result("GET", "v1/chat/groupDetails/v2/" + groupId, null).toString().contains("Night owls"));
        Waits.until("the new name shows", () -> Screen.texts(details).contains("Night owls"));
        Screen.show(details, "group-details");

        Waits.tap(details.findViewById(R.id.btn_exitGroup));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Waits.until("the person has left", () -> !me.result("GET", "v1/chat/groupDetails/v2/" + groupId, null).getAsJsonObject().get("isPart").getAsBoolean());
        Waits.until("the details screen closes as left", () -> shadowOf(details).getResultCode() == Activity.RESULT_OK);
        new android.app.Instrumentation().callActivityOnPause(main); // the chat screen covered it
        new android.app.Instrumentation().callActivityOnResume(main); // back on the chat tab
        Waits.until(main, "the left group's row, on top, reads left", () -> {
            chats.scrollToPosition(0);
            return Screen.texts(chats).contains("left");
        });

        // a message in the person's other group: its row reads as the person's, not as the left group's
        JsonObject tMsg = new JsonObject();
        tMsg.addProperty("content", "{\"msg_from\":\"" + friend.userId + "\",\"threadId\":\"" + swimId + "\",\"timestamp\":" + System.currentTimeMillis()
                + ",\"messageId\":\"" + UUID.randomUUID() + "\",\"type\":\"MESSAGE\",\"message\":\"Pool opens at nine\",\"attachments\":[]}");
        JsonObject sent = new JsonObject();
        sent.add("tMsg", tMsg);
        friend.result("POST", "v1/chat/newGChatMsg", sent);
        Waits.until(main, "the other group's row shows the message", () -> {
            chats.scrollToPosition(0);
            return Screen.find(chats, "Pool opens at nine") != null;
        });
        Screen.show(main, "chats-after-leaving");
        assertFalse("the other group's row keeps no \"left\"", Screen.texts((View) Screen.find(chats, "Pool opens at nine").getParent()).contains("left"));

        // the person's next new group: its editor, with the categories already loaded, moves on from the choice too
        String gymId = me.result("POST", "v1/chat/addgroup", new JsonParser().parse("{\"name\":\"Gym mums\",\"users\":[\"" + friend.userId + "\"]}")
                .getAsJsonObject()).getAsJsonObject().getAsJsonObject("group").get("groupId").getAsString();
        ActivityController<EachChatActivity> gym = Robolectric.buildActivity(EachChatActivity.class, new EachChatActivity.IntentBuilder().setThreadId(gymId).setNewGroup(true).buildIntent(main)).setup();
        Waits.until("the new group's editor asks its category", () -> Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Hobbies") != null);
        View gymEditor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Waits.tap(Screen.find(gymEditor, "Hobbies"));
        Waits.until("choosing its category moves on to the invites", () -> ((ViewPager) gymEditor.findViewById(R.id.pager)).getCurrentItem() == 1);

        // the person turns the phone with the editor open, then closes the editor the chat shows
        RuntimeEnvironment.setQualifiers("+land");
        gym.configurationChange();
        Waits.until("the turned chat shows the editor", () -> Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Hobbies") != null);
        Waits.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.close));
        Waits.until("the chosen category is kept", () -> me.result("GET", "v1/chat/groupDetails/v2/" + gymId, null)
                .toString().contains("\"categories\":[\"hobbies\"]"));
    }
}
