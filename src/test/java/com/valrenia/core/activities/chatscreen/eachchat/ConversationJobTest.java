package com.valrenia.core.activities.chatscreen.eachchat;

import static org.junit.Assert.assertTrue;



import backend.BackendClient;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.valrenia.app.SignUp;

/** Jobs 26 and 54: a one-to-one conversation, sent over HTTP and received through Firebase and XmppClientService. */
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
