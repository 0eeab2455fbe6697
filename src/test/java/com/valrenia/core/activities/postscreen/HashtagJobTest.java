package com.valrenia.core.activities.postscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import backend.BackendClient;

import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.valrenia.app.SignUp;

/** A hashtag tapped in a post opens its results: the posts with that tag. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HashtagJobTest {

    @Test
    public void hashtagInAPostOpensThePostsWithIt() throws Exception {
        LocalBackend.start();
        BackendClient friend = SignUp.other("Anu Tags");
        String tag = "teething" + System.nanoTime();
        String first = "Cold spoons help with #" + tag;
        String second = "Chamomile for #" + tag + " nights";
        String other = "No tag in this one " + System.nanoTime();
        String both = "Rings for #" + tag + " and #" + tag + "rings";
        friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + both + "'}"));
        friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + second + "'}"));
        friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + other + "'}"));
        friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + first + "'}"));
        SignUp.me("Gita Tags");

        NavDrawerActivity main = SignUp.mainScreen();
        Waits.until("the feed shows the post", () -> Screen.texts(main).contains(first));
        TextView text = Screen.find(main.getWindow().getDecorView(), first);
        Spanned spanned = (Spanned) text.getText();
        int at = first.indexOf('#');
        ClickableSpan[] spans = spanned.getSpans(at, at + 1, ClickableSpan.class);
        spans[0].onClick(text);
        Waits.until("the tag's results open", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);

        HashtagSearchResultsActivity results = Robolectric.buildActivity(HashtagSearchResultsActivity.class, open).setup().get();
        Waits.until("both tagged posts show", () -> Screen.texts(results).contains(first) && Screen.texts(results).contains(second));
        Screen.show(results, "hashtag-results");
        assertFalse(Screen.texts(results).contains(other));
        // in the results, a longer tag that begins with that tag opens its own results, not the shorter tag's
        Waits.until("the post with the longer tag shows", () -> Screen.texts(results).contains(both));
        TextView rings = Screen.find(results.getWindow().getDecorView(), both);
        int longer = both.lastIndexOf('#');
        ((Spanned) rings.getText()).getSpans(longer, longer + 1, ClickableSpan.class)[0].onClick(rings);
        assertEquals("#" + tag + "rings", shadowOf(results).getNextStartedActivity().getStringExtra("searchedTag"));
    }
}
