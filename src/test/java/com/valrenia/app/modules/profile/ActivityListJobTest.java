package com.valrenia.app.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The profile's "My Questions" and "My Posts" lists show a question the person asked and a post they made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class ActivityListJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void myQuestionsListsTheQuestionAsked() throws Exception {
        SignedInParent s = SignedInParent.parent("Tanvi Kulkarni", "Reyansh", 330);
        JsonObject question = new JsonObject();
        question.addProperty("body", "When did your baby start crawling?");
        s.me.result("PUT", "v1/thread", question);
        JsonObject post = new JsonObject();
        post.addProperty("body", "Our first picnic in the park");
        s.me.result("PUT", "v1/posts", post);

        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, new UserProfileActivity.IntentBuilder().build(s.main)).setup().get();
        Waits.until("the profile shows its activity rows", () -> Screen.texts(profile).contains("My Questions"));
        Waits.tap(profile, "My Questions");
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserActivityList.class.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(UserActivityList.class, intent).setup().get();
        Waits.until("the list shows the question", () -> Screen.texts(list).contains("When did your baby start crawling?"));
        Screen.show(list, "my-questions");

        Waits.tap(profile, "My Posts");
        Activity posts = Screen.next(profile, UserActivityList.class);
        Waits.until(posts, "the list shows the post", () -> Screen.texts(posts).contains("Our first picnic in the park"));
        Screen.show(posts, "my-posts");
    }
}
