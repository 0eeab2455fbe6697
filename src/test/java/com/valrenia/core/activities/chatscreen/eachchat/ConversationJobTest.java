package com.valrenia.core.activities.chatscreen.eachchat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;



import backend.BackendClient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.search.ThreadSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import com.valrenia.app.SignUp;

/** A one-to-one conversation, sent over HTTP and received through Firebase and XmppClientService, and forwarded into a group. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationJobTest {

    @Test
    public void personSendsTextAndReadsTheReplyInTheOpenConversation() throws Exception {
        BackendClient me = SignUp.me("Asha");
        BackendClient other = SignUp.other("Meera");
        EachChatActivity chat = Robolectric.buildActivity(EachChatActivity.class,
                new EachChatActivity.IntentBuilder().setThreadId(other.userId).buildIntent(SignUp.mainScreen())).setup().get();

        Waits.tap(chat.findViewById(R.id.btn_send_message));
        assertTrue("an empty message is not sent", chat.messages.isEmpty());
        chat.uiHandler.etSendMessage.setText("Does your baby sleep through the night?");
        Waits.tap(chat.findViewById(R.id.btn_send_message));
        Waits.until("the message reaches the other user", () -> other.result("POST", "v1/chat/queued-messages", new JsonObject())
                .toString().contains("Does your baby sleep through the night?"));

        String replyId = other.sendMessage(me.userId, "Only since last month").get("messageId").getAsString();
        Waits.until("the reply shows in the conversation", () -> shows(chat, "Only since last month"));
        Waits.until("the sender hears it was delivered", () -> other.result("POST", "v1/chat/queued-messages", new JsonObject())
                .getAsJsonObject().get("chatEcho").toString().contains(replyId));
        Screen.show(chat, "conversation");
        assertTrue(shows(chat, "Does your baby sleep through the night?"));

        // Both messages, forwarded into a group, stay in the person's conversation of the group.
        me.result("POST", "v1/chat/addgroup", LocalBackend.json("{'name':'Fern Street mums','users':['" + other.userId + "']}"));
        Screen.startsWith(chat, "Only since last month").performLongClick();
        ListView list = (ListView) chat.findViewById(R.id.lv_allchatmessages);
        for (int i = 0; i < list.getChildCount(); i++)
            if (Screen.startsWith(list.getChildAt(i), "Does your baby") != null) Waits.tap(list.getChildAt(i).findViewById(R.id.unselected_overlay));
        Waits.tap(chat.findViewById(R.id.each_chat_forward));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        ThreadSearchActivity search = Robolectric.buildActivity(ThreadSearchActivity.class, pick).setup().get();
        ((SearchView) search.findViewById(R.id.thread_search_view)).setQuery("Fern Street", false);
        ListView threads = (ListView) search.findViewById(R.id.threads_list);
        Waits.until(search, "the group shows", () -> threads.getChildCount() > 0 && Screen.texts(threads.getChildAt(0)).contains("Fern Street mums"));
        threads.performItemClick(threads.getChildAt(0), 0, 0);
        Waits.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Intent open = shadowOf(chat).getNextStartedActivity();
        Robolectric.buildActivity(EachChatActivity.class, open).setup();
        Waits.until("the group's member gets both", () -> other.result("POST", "v1/chat/queued-messages", new JsonObject()).toString().contains("Only since last month"));
        EachChatActivity group = Robolectric.buildActivity(EachChatActivity.class, open).setup().get();
        Screen.show(group, "group-forwarded");
        assertTrue("both stay when the group is opened again", shows(group, "Does your baby sleep through the night?") && shows(group, "Only since last month"));
    }

    @Test
    public void personSendsASticker() throws Exception {
        SignUp.me("Asha");
        BackendClient other = SignUp.other("Meera");
        EachChatActivity chat = Robolectric.buildActivity(EachChatActivity.class,
                new EachChatActivity.IntentBuilder().setThreadId(other.userId).buildIntent(SignUp.mainScreen())).setup().get();
        Waits.tap(chat.findViewById(R.id.btn_stickers));
        View keyboard = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View[] sticker = new View[1];
        Waits.until("the stickers show", () -> (sticker[0] = find(keyboard, R.id.mainSticker)) != null);
        Waits.tap(sticker[0]);
        Waits.until("the sticker reaches the other user", () -> other.result("POST", "v1/chat/queued-messages", new JsonObject())
                .toString().contains("\"message\":\"1.png\",\"type\":\"STICKER\""));
    }

    private static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A bubble's text ends in no-break spaces that leave room for its time. */
    private static boolean shows(EachChatActivity chat, String text) {
        for (String t : Screen.texts(chat)) if (t.replace('\u00a0', ' ').trim().equals(text)) return true;
        return false;
    }
}
