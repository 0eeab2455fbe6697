package com.valrenia.core.activities.chatscreen.usersearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendClient;

import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.valrenia.app.SignUp;

import java.util.UUID;

/** A person finds another by name and starts a chat with her. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindPeopleJobTest {

    @Test
    public void personFindsAnotherByNameAndOpensAChatWithHer() throws Exception {
        SignUp.me("Asha");
        BackendClient other = SignUp.other("Zinnia");
        String name = other.login.getAsJsonObject("user").get("name").getAsString();
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class,
                new UserSearchActivity.IntentBuilder().build(SignUp.mainScreen())).setup().get();

        ((EditText) search.findViewById(R.id.et_search)).setText(name.substring(name.indexOf(' ') + 1));
        ViewGroup list = (ViewGroup) search.findViewById(R.id.users_list);
        Waits.until("the person shows in the results", () -> list.getChildCount() == 1
                && name.equals(((TextView) list.getChildAt(0).findViewById(R.id.user_userName)).getText().toString()));
        Screen.show(search, "find-people");

        Waits.tap(list.getChildAt(0).findViewById(R.id.user_search_line_item));
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(EachChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.userId, EachChatActivity.IntentBuilder.parseIntent(chat).getThreadId());
    }

    @Test
    public void aNameNobodyHasFindsNoUsers() throws Exception {
        SignUp.me("Asha");
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class,
                new UserSearchActivity.IntentBuilder().build(SignUp.mainScreen())).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("nobody-by-this-name");
        Waits.until("the search answers and the screen says so", () -> Screen.texts(search).contains("No users found") && !search.findViewById(R.id.search_progress).isShown());
    }

    @Test
    public void scrollingWhileANewSearchLoadsStillPagesItsResults() throws Exception {
        SignUp.me("Asha");
        String tag = "Q" + Long.toString(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000L), 26).replaceAll("[0-9]", "x");
        for (int i = 0; i < 50; i++) BackendClient.signUp(LocalBackend.start(), UUID.randomUUID() + "@example.org", tag + " Amber " + i);
        for (int i = 0; i < 110; i++) BackendClient.signUp(LocalBackend.start(), UUID.randomUUID() + "@example.org", tag + " Birch " + i);
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class,
                new UserSearchActivity.IntentBuilder().build(SignUp.mainScreen())).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        ListView list = (ListView) search.findViewById(R.id.users_list);
        box.setText(tag + " Amber");
        Waits.until("the first page of ambers shows", () -> list.getCount() == 50 && !search.findViewById(R.id.search_progress).isShown());

        // she turns to the birches and swipes down the old list while their first page loads
        box.setText(tag + " Birch");
        swipeToTheEnd(list);
        Waits.until("the birches show", () -> list.getCount() >= 50 && !search.findViewById(R.id.search_progress).isShown()
                && Screen.texts(search).toString().contains(tag + " Birch"));
        swipeToTheEnd(list);
        Waits.until(search, "the next page of birches shows", () -> list.getCount() > 50);
    }

    /** A person's finger drags the list up, swipe after swipe, until its last row shows. */
    private static void swipeToTheEnd(ListView list) {
        float x = list.getWidth() / 2f;
        for (int swipe = 0; swipe < 40 && list.getLastVisiblePosition() < list.getCount() - 1; swipe++) {
            long down = SystemClock.uptimeMillis();
            float y = list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 10; step++) {
                list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x, y - step * (list.getHeight() - 20) / 10f, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x, 10, 0));
        }
    }
}
