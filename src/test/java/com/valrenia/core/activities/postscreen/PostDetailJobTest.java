package com.valrenia.core.activities.postscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import com.valrenia.app.SignUp;

/** A post opened from the feed shows its comments; a blank comment is not sent; a comment and a like are added and counted, and the likes open who liked it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostDetailJobTest {

    @Test
    public void postOpensWithCommentsAndTakesACommentAndALike() throws Exception {
        LocalBackend.start();
        BackendClient friend = SignUp.other("Ritu Detail");
        String body = "Best rain boots? " + System.nanoTime();
        String postId = friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + body + "'}")).getAsJsonObject().get("postId").getAsString();
        friend.result("PUT", "v1/commentspost", LocalBackend.json("{'postId':'" + postId + "','body':'Any with a fleece lining'}"));
        SignUp.me("Kavya Detail");

        NavDrawerActivity main = SignUp.mainScreen();
        Waits.until("the feed shows the post", () -> Screen.texts(main).contains(body));
        Waits.tap(Screen.find(main.getWindow().getDecorView(), body));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the post opens", open);
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        Waits.until("the comment shows", () -> Screen.texts(detail).contains("Any with a fleece lining"));

        // a blank comment is not sent
        ((EditText) detail.findViewById(R.id.et_send_message)).setText("   ");
        detail.findViewById(R.id.send_comment).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ServerPosts.post(friend, postId).get("numCmnt").getAsInt());

        ((EditText) detail.findViewById(R.id.et_send_message)).setText("Wellies from the market");
        Waits.tap(detail.findViewById(R.id.send_comment));
        Waits.until("the comment shows", () -> Screen.texts(detail).contains("Wellies from the market"));
        Waits.until("the comment is stored", () -> ServerPosts.post(friend, postId).get("numCmnt").getAsInt() == 2);

        Waits.tap(Screen.find(detail.getWindow().getDecorView(), "Like"));
        Waits.until("the like is stored", () -> ServerPosts.post(friend, postId).get("favouritesLen").getAsInt() == 1);
        Screen.show(detail, "post-detail");

        // the likes count opens who liked it
        Waits.until("the like is counted", () -> Screen.texts(detail).contains("1 Like"));
        Waits.tap(Screen.find(detail.getWindow().getDecorView(), "1 Like"));
        Intent likes = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the likers open", likes);
        PostLikes likers = Robolectric.buildActivity(PostLikes.class, likes).setup().get();
        Waits.until("the liker is listed", () -> Screen.texts(likers).contains("Kavya Detail"));
    }
}
