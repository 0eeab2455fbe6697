package com.valrenia.core.activities.postscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.lorratec.android.mediapicker.ExternalInterface.ResultData;
import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import com.valrenia.app.SignUp;

/**
 * Job 14: a photo post written from the feed's header: refused while empty, then its photo uploads (S3-style, to the
 * backend replacement) and it shows at the top of the feed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatePostJobTest {

    @Test
    public void photoPostUploadsAndShowsAtTheTopOfTheFeed() throws Exception {
        LocalBackend.start();
        BackendClient me = SignUp.me("Nisha Create");
        MainApplication app = MainApplication.getInstance();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA");
        NavDrawerActivity main = SignUp.mainScreen();
        Waits.until("the feed's header shows", () -> Screen.texts(main).contains("Photo"));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Waits.tap(Screen.find(main.getWindow().getDecorView(), "Photo"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the post screen opens", open);
        Activity create = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                .setup().get();
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        // nothing written or picked yet: the post is refused with the screen's message
        create.findViewById(R.id.btn_sendRipple).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Woops, there is no content to post. Please add more content"));
        assertEquals(0, ServerPosts.ownPosts(me).size());
        ShadowDialog.getLatestDialog().dismiss();

        // the photo the person picks: a JPEG made for the run
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 90));
        File photo = new File(app.getCacheDir(), "picnic-" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<SelectedMedia> picked = new ArrayList<>();
        picked.add(new SelectedMedia(1, photo.getAbsolutePath(), MediaPicker.Pick.IMAGE, 64, 48, 0, 0, System.currentTimeMillis(), 0));
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new ResultData(picked, null).toIntent());

        String body = "Our picnic today " + System.nanoTime();
        ((EditText) create.findViewById(R.id.et)).setText(body);
        Waits.until("the photo is added", () -> ((ViewGroup) create.findViewById(R.id.ll_cont)).getChildCount() > 0);
        Waits.tap(create.findViewById(R.id.btn_sendRipple));

        Waits.until("the post is stored", () -> ServerPosts.ownPosts(me).size() == 1);
        Waits.until("the feed shows the new post", () -> Screen.texts(main).contains(body));
        Screen.show(main, "feed-new-post");
        JsonObject post = ServerPosts.ownPosts(me).get(0);
        assertEquals(body, post.get("body").getAsString());
        String url = post.getAsJsonArray("medias").get(0).getAsJsonObject().get("mediaUrl").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("the uploaded photo is served back, a JPEG", 0xFFD8, in.read() << 8 | in.read());
        }
    }
}
