package com.valrenia.core.services.urlListeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import com.valrenia.app.SignedInParent;

/** A share link opened from outside lands on its question; a link of no known kind opens the in-app web page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepLinkJobTest {

    /** The screen a link opens: the receiver hands it to the main screen, which starts the content's own screen. */
    private static Activity open(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = MainApplication.getInstance().getPackageManager().resolveActivity(view, 0);
        assertEquals(DeeplinkUrlReceiverActivity.class.getName(), handler.activityInfo.name);
        Activity receiver = Robolectric.buildActivity(DeeplinkUrlReceiverActivity.class, view).setup().get();
        Intent main = shadowOf(receiver).getNextStartedActivity();
        SignedInParent.mainScreen();
        NavDrawerActivity nav = Robolectric.buildActivity(NavDrawerActivity.class, main).setup().get();
        Intent target = shadowOf(nav).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(target.getComponent().getClassName()).asSubclass(Activity.class), target).setup().get();
    }

    @Test
    public void aPostsShareLinkOpensThePost() throws Exception {
        BackendClient poster = BackendClient.signUp(LocalBackend.start(), "linked." + System.nanoTime() + "@example.org", "Linked Poster");
        JsonObject post = new JsonObject();
        post.addProperty("body", "Our first walk in the park today");
        String postId = poster.result("PUT", "v1/posts", post).getAsJsonObject().get("postId").getAsString();
        SignedInParent.user("Link Opener");

        Activity opened = open("https://shortlink.example/r/p/" + postId + "/" + poster.login.getAsJsonObject("user").get("referralCode").getAsString());
        Waits.until("the post", () -> Screen.texts(opened).contains("Our first walk in the park today"));
    }

    @Test
    public void aLinkOfNoKnownKindOpensTheWebPage() throws Exception {
        SignedInParent.user("Web Reader");
        // the device is offline: the page cannot load, its options still open each time they are asked for
        shadowOf((ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity page = open("https://shortlink.example/r/zz/some-page");
        assertEquals("com.valrenia.core.activities.WebView.GenericWebView", page.getClass().getName());
        assertEquals("the page's address shows", true, Screen.show(page, "webpage").contains("https://shortlink.example/r/zz/some-page"));
        for (int time = 1; time <= 2; time++) {
            Waits.tap(Screen.first(page.findViewById(R.id.btn_options), ImageView.class));
            Dialog options = ShadowDialog.getLatestDialog();
            assertTrue("the options open, time " + time, options.isShowing()
                    && Screen.texts(options.getWindow().getDecorView()).containsAll(Arrays.asList("Copy link", "Send as message")));
            options.cancel();
        }
    }
}
