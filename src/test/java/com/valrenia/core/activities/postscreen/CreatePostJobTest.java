package com.valrenia.core.activities.postscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.lorratec.android.mediapicker.ExternalInterface.ResultData;
import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.SignUp;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.AppData;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.modules.posts.post_creation.Activities.CreateLinkPostActivity;
import com.valrenia.core.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A photo post written from the feed's header: refused while empty, then its photo uploads (S3-style, to the
 * backend replacement) and it shows at the top of the feed; a video post likewise; a link post with its preview; an own post edited from its card;
 * the upload reports move the bar of the feed's header.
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

    @Test
    public void videoPostUploadsItsVideoAndShowsInTheFeed() throws Exception {
        BackendClient me = SignUp.me("Sita Video");
        NavDrawerActivity main = SignUp.mainScreen();
        MainApplication app = MainApplication.getInstance();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA");
        // the device is on Wi-Fi (the host's network, as a device names it: the upload's timeout reads it)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Waits.until("the feed's header shows", () -> Screen.texts(main).contains("Photo"));
        Waits.tap(main, "Photo");
        NewPostActivity create = Robolectric.buildActivity(NewPostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;

        // the video the person picks: an MP4 file made for the run (its ftyp box, then the media data)
        File video = new File(app.getCacheDir(), "first-steps-" + System.nanoTime() + ".mp4");
        byte[] bytes = new byte[4096];
        new java.util.Random(7).nextBytes(bytes);
        System.arraycopy(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'}, 0, bytes, 0, 24);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        ArrayList<SelectedMedia> picked = new ArrayList<>();
        picked.add(new SelectedMedia(2, video.getAbsolutePath(), MediaPicker.Pick.VIDEO, 320, 240, 0, 0, System.currentTimeMillis(), 3000));
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new ResultData(picked, null).toIntent());
        Waits.until("the video is added", () -> ((ViewGroup) create.findViewById(R.id.ll_cont)).getChildCount() > 0);
        String body = "First steps " + System.nanoTime();
        ((EditText) create.findViewById(R.id.et)).setText(body);
        Waits.tap(create.findViewById(R.id.btn_sendRipple));

        Waits.until("the post is stored", () -> ServerPosts.ownPosts(me).size() == 1);
        JsonObject post = ServerPosts.ownPosts(me).get(0);
        assertEquals(body, post.get("body").getAsString());
        String url = post.getAsJsonArray("videos").get(0).getAsJsonObject().get("videoUrl").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            byte[] served = new byte[bytes.length];
            int n = 0;
            for (int r; n < served.length && (r = in.read(served, n, served.length - n)) > 0; ) n += r;
            assertEquals("the uploaded video is served back whole", java.util.Arrays.toString(bytes), java.util.Arrays.toString(served));
        }
        Waits.until("the feed shows the video post", () -> Screen.texts(main).contains(body));
        Screen.show(main, "feed-video-post");
    }

    @Test
    public void linkInAStatusIsPostedWithItsPreviewAndOpensTheLinkedPost() throws Exception {
        BackendClient friend = SignUp.other("Devi Link");
        String shared = "Our bedtime chart " + System.nanoTime();
        String sharedId = friend.result("PUT", "v1/posts", post(shared)).getAsJsonObject().get("postId").getAsString();
        BackendClient me = SignUp.me("Mala Link");
        NavDrawerActivity main = SignUp.mainScreen();
        Waits.until("the feed's header shows", () -> Screen.texts(main).contains("Status"));
        Waits.tap(main, "Status");
        NewPostActivity create = Robolectric.buildActivity(NewPostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String body = "Worth a read https://shortlink.example/r/p/" + sharedId;
        ((EditText) create.findViewById(R.id.et)).setText(body);
        Waits.until("the link's preview shows", () -> Screen.texts(create).contains("Devi Link's post"));
        Waits.tap(create.findViewById(R.id.btn_sendRipple));
        Waits.until("the post is stored", () -> ServerPosts.ownPosts(me).size() == 1);
        assertEquals(shared, ServerPosts.ownPosts(me).get(0).getAsJsonObject("attachment").get("subtext").getAsString());

        // in the feed, the preview opens the linked post (LinkAnalyzer: a post's short link)
        Waits.until("the feed shows the preview", () -> Screen.texts(main).contains(body) && Screen.find(main, "Devi Link's post") != null);
        Waits.tap(main, "Devi Link's post");
        Activity nav = Robolectric.buildActivity(NavDrawerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Intent target = shadowOf(nav).getNextStartedActivity();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, target).setup().get();
        Waits.until("the linked post shows", () -> Screen.texts(detail).contains(shared));
    }

    @Test
    public void ownPostEditedFromItsCardKeepsTheNewText() throws Exception {
        BackendClient me = SignUp.me("Rina Edit");
        String before = "First day at creche " + System.nanoTime();
        String postId = me.result("PUT", "v1/posts", post(before)).getAsJsonObject().get("postId").getAsString();
        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class).setup().get(); // the app opened again, the post written
        Waits.until("the feed shows the post", () -> Screen.texts(main).contains(before));
        NewPostActivity edit = Robolectric.buildActivity(NewPostActivity.class, editFromCard(main, before)).setup().get();
        EditText text = (EditText) edit.findViewById(R.id.et);
        assertEquals(before, text.getText().toString());
        String after = "First day at creche went well " + System.nanoTime();
        text.setText(after);
        Waits.tap(edit.findViewById(R.id.btn_sendRipple));
        Waits.until("the new text is stored", () -> after.equals(ServerPosts.ownPosts(me).get(0).get("body").getAsString()));
        assertEquals(postId, ServerPosts.ownPosts(me).get(0).get("postId").getAsString());
        Waits.until("the card shows the new text", () -> Screen.texts(main).contains(after));
    }

    @Test
    public void ownLinkPostEditedFromItsCardKeepsItsPreviewAndTheNewText() throws Exception {
        BackendClient me = SignUp.me("Gita LinkEdit");
        String before = "Our nap chart " + System.nanoTime();
        me.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + before + "','attachment':{'title':'Bedtime chart','subtext':'Naps by age','deeplink':'https://example.com/chart'}}"));
        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
        Waits.until("the feed shows the post", () -> Screen.texts(main).contains(before));
        CreateLinkPostActivity edit = Robolectric.buildActivity(CreateLinkPostActivity.class, editFromCard(main, before)).setup().get();
        assertTrue("the link's preview shows", Screen.texts(edit).contains("Bedtime chart"));
        String after = "Our nap chart, updated " + System.nanoTime();
        ((EditText) edit.findViewById(R.id.et)).setText(after);
        Waits.tap(edit.findViewById(R.id.btn_sendRipple));
        Waits.until("the new text is stored", () -> after.equals(ServerPosts.ownPosts(me).get(0).get("body").getAsString()));
        assertEquals("Bedtime chart", ServerPosts.ownPosts(me).get(0).getAsJsonObject("attachment").get("title").getAsString());
    }

    @Test
    public void uploadProgressReportsMoveTheBarOfTheFeedsHeader() throws Exception {
        BackendClient me = SignUp.me("Lata Progress");
        String body = "Park after lunch " + System.nanoTime();
        me.result("PUT", "v1/posts", post(body));
        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
        Waits.until("the feed shows the post", () -> Screen.texts(main).contains(body));
        PostObject uploading = AppData.getInstance().getPostFeed().stream().filter(i -> i.post != null && body.equals(i.post.body)).findFirst().get().post;
        View header = Screen.find(main, "Status");
        while (header.findViewById(R.id.posthead_cont) == null) header = (View) header.getParent();
        ProgressBar bar = (ProgressBar) header.findViewById(R.id.posthead_cont).findViewById(R.id.uploading_progress);

        // an upload is reported at 30%: the feed's header shows it; then its progress moves to 40%
        LocalBroadcastHandler.send(new Intent(LocalBroadcastHandler.POST_UPLOAD).putExtra(Constants.POST_OBJECT_KEY, uploading)
                .putExtra(Constants.POST_PROGRESS_KEY, 30));
        ShadowLooper.idleMainLooper();
        assertEquals(30, bar.getProgress());
        LocalBroadcastHandler.send(new Intent(LocalBroadcastHandler.POST_UPLOAD_PROGRESS_CHANGED).putExtra(Constants.POST_PROGRESS_KEY, 40));
        ShadowLooper.idleMainLooper();
        assertEquals(40, bar.getProgress());
    }

    private static JsonObject post(String body) {
        JsonObject o = new JsonObject();
        o.addProperty("body", body);
        return o;
    }

    /** "Edit post" from the menu of the feed card that shows this text; gives what the app starts. */
    private static Intent editFromCard(NavDrawerActivity main, String text) throws Exception {
        View card = Screen.find(main, text);
        while (card.findViewById(R.id.option_more) == null) card = (View) card.getParent();
        Waits.tap(card.findViewById(R.id.option_more));
        Waits.tap(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Edit post"));
        return shadowOf(main).getNextStartedActivity();
    }
}
