package com.valrenia.app.modules.blogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.valrenia.app.R;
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

import java.util.List;

/** The blogs tab lists blogs, and pulled down lists them anew; one opens with its related blogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class BlogsJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void theBlogsTabListsBlogsAndOneOpensWithItsRelatedBlogs() throws Exception {
        SignedInParent s = SignedInParent.parent("Meena Das", "Aarav", 150, new String[]{"BLOGS", "CHAT"});
        Waits.until("the blogs tab lists blogs", () -> Screen.texts(s.main).contains("First foods for your baby"));
        Screen.show(s.main, "blogs-tab");
        // another parent reads the vaccines article, the most read now; the person pulls the list down to refresh it
        SignedInParent.account("Reader Rao", "Ria", 100).result("GET", "blog/getBlogPost/blog-vaccines", null);
        Waits.pull((SwipeRefreshLayout) s.main.findViewById(R.id.swipe_blogs));
        Waits.until(s.main, "the refreshed list puts the most read article first", () -> {
            List<String> texts = Screen.texts(s.main);
            return texts.indexOf("Why vaccines matter") >= 0 && texts.indexOf("Why vaccines matter") < texts.indexOf("Building a bedtime routine");
        });
        Waits.tap(s.main, "First foods for your baby");
        Intent intent = shadowOf(s.main).getNextStartedActivity();
        assertEquals(BlogActivity.class.getName(), intent.getComponent().getClassName());
        Activity blog = Robolectric.buildActivity(BlogActivity.class, intent).setup().get();
        Waits.until("the blog shows its related blogs", () -> Screen.texts(blog).contains("Suggested blogs"));
        List<String> texts = Screen.show(blog, "blog");
        assertTrue(texts.toString(), texts.contains("First foods for your baby"));
    }
}
