package com.valrenia.core.activities.chatscreen.usersearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendClient;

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
}
