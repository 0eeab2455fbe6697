package com.valrenia.core.activities.chatscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendClient;

import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.FeatureId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.valrenia.app.SignUp;

/** The chat tab lists the thread of a message that came in (its unread badge beside the tab's name); a tap opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatsListJobTest {

    @Test
    public void chatTabListsTheNewThreadAndOpensIt() throws Exception {
        BackendClient me = SignUp.me("Asha");
        BackendClient other = SignUp.other("Rukmini");
        String otherName = other.login.getAsJsonObject("user").get("name").getAsString();
        NavDrawerActivity main = SignUp.mainScreen();
        main.onNewIntent(MainApplication.getMainController().getDeeplinkController().resolveIntent(main, new ContentNode(FeatureId.CHAT)));
        other.sendMessage(me.userId, "Is the clinic open on Sunday?");
        Waits.until("the thread shows in the chat tab", () -> Screen.texts(main).contains(otherName)
                && Screen.texts(main).contains("Is the clinic open on Sunday?"));
        // she turns from the app a moment and comes back: the chat tab's unread badge shows beside its name
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        TextView chatTab = Screen.find(main.findViewById(R.id.tabs), "Chat");
        View badge = ((View) chatTab.getParent()).findViewById(R.id.badge);
        Waits.until("the chat tab is laid out with its badge", () -> badge.isShown() && !badge.isLayoutRequested());
        assertTrue("the tab's name shows beside the badge", chatTab.getHeight() > 0 && chatTab.getGlobalVisibleRect(new Rect()));
        Screen.show(main, "chats-list");

        RecyclerView list = (RecyclerView) main.findViewById(R.id.rlv_allchats);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_allchats_item_name);
            if (name != null && otherName.equals(name.getText().toString())) Waits.tap(list.getChildAt(i));
        }
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EachChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(other.userId, EachChatActivity.IntentBuilder.parseIntent(open).getThreadId());
    }
}
