package com.valrenia.core.activities.postscreen;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import backend.BackendClient;

import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.modules.posts.posts_saved.Activities.SavedPostsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.valrenia.app.SignUp;

/** A post is saved from its card's menu and appears under saved posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPostsJobTest {

    @Test
    public void postSavedFromItsCardIsListedUnderSavedPosts() throws Exception {
        LocalBackend.start();
        BackendClient friend = SignUp.other("Pooja Saved");
        String body = "Weaning recipes list " + System.nanoTime();
        friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + body + "'}"));
        BackendClient me = SignUp.me("Lata Saved");

        NavDrawerActivity main = SignUp.mainScreen();
        SavedPostsActivity empty = Robolectric.buildActivity(SavedPostsActivity.class,
                new Intent(MainApplication.getInstance(), SavedPostsActivity.class)).setup().get();
        Waits.until("saved posts says there are none", () -> Screen.texts(empty).contains("You have no saved posts yet"));
        assertTrue("pull to refresh is offered", empty.findViewById(R.id.swiperefresh).isShown());
        Waits.until("the feed shows the post", () -> Screen.texts(main).contains(body));
        View card = Screen.find(main.getWindow().getDecorView(), body);
        while (card.findViewById(R.id.option_more) == null) card = (View) card.getParent();
        Waits.tap(card.findViewById(R.id.option_more));
        Dialog menu = ShadowDialog.getLatestDialog();
        Waits.tap(Screen.find(menu.getWindow().getDecorView(), "Save post"));
        Waits.until("the save is confirmed and stored", () -> ShadowToast.showedToast("This post has been saved in your profile")
                && me.result("POST", "v1/posts/savedposts", null).getAsJsonArray().size() == 1);

        Waits.pull((SwipeRefreshLayout) empty.findViewById(R.id.swiperefresh));
        Waits.until("a pull lists the saved post", () -> Screen.texts(empty).contains(body));
        SavedPostsActivity saved = Robolectric.buildActivity(SavedPostsActivity.class,
                new Intent(MainApplication.getInstance(), SavedPostsActivity.class)).setup().get();
        Waits.until("saved posts lists the post", () -> Screen.texts(saved).contains(body));
        Screen.show(saved, "saved-posts");
        assertTrue(Screen.texts(saved).contains("Created by Pooja Saved"));
    }
}
