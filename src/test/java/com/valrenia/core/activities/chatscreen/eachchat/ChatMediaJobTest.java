package com.valrenia.core.activities.chatscreen.eachchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.ImageView;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.lorratec.android.mediapicker.ExternalInterface.ResultData;
import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.AddChatVideoActivity;
import com.valrenia.core.activities.groupdetails.GroupDetailsActivity;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * A photo and a video of the device's gallery sent in a conversation: each uploads to the backend
 * replacement, reaches the other user and shows; a video the other user sends is downloaded onto the phone. A group's
 * admin gives it a cover photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaJobTest {

    @Test
    public void personSendsAGalleryPhoto() throws Exception {
        SignedInParent me = SignedInParent.parent("Asha Photo", "Ria", 200);
        BackendClient other = SignedInParent.account("Meera Photo", "Dev", 300);
        shadowOf(me.main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EachChatActivity chat = Robolectric.buildActivity(EachChatActivity.class,
                new EachChatActivity.IntentBuilder().setThreadId(other.userId).buildIntent(me.main)).setup().get();

        Waits.tap(chat.findViewById(R.id.btn_gallery));
        pickPhoto(chat, Color.rgb(200, 90, 40));

        JsonObject[] sent = new JsonObject[1];
        Waits.until("the photo reaches the other user", () -> {
            for (com.google.gson.JsonElement m : other.result("POST", "v1/chat/queued-messages", new JsonObject()).getAsJsonObject()
                    .getAsJsonArray("chat")) {
                if ("IMAGE".equals(m.getAsJsonObject().get("type").getAsString())) sent[0] = m.getAsJsonObject();
            }
            return sent[0] != null;
        });
        assertEquals("the photo's text is its caption (none), not its file's path", "", sent[0].get("message").getAsString());
        ChatMessageObject stored = chat.messages.get(0);
        assertEquals("the app keeps the uploaded photo's address", sent[0].get("mediaServerId").getAsString(), stored.mediaServerId);
        try (InputStream in = new URL(stored.mediaServerId).openStream()) {
            assertEquals("the backend serves the photo back, a JPEG", 0xFFD8, in.read() << 8 | in.read());
        }
        ImageView[] bubble = new ImageView[1];
        Waits.until("the photo shows in the conversation", () -> (bubble[0] = shownImage(chat.uiHandler.getListView())) != null
                && bubble[0].getDrawable() instanceof BitmapDrawable);
        assertTrue("no file path shows", !Screen.show(chat, "conversation-photo").toString().contains("file:"));
        Bitmap shown = ((BitmapDrawable) bubble[0].getDrawable()).getBitmap();
        int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue("the bubble shows the picked photo", Math.abs(Color.red(c) - 200) < 30 && Math.abs(Color.green(c) - 90) < 30);
    }

    @Test
    public void adminGivesTheGroupACoverPhoto() throws Exception {
        SignedInParent me = SignedInParent.parent("Asha Cover", "Ria", 200);
        shadowOf(me.main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        JsonObject body = new JsonObject();
        body.addProperty("name", "Park mums");
        String groupId = me.me.result("POST", "v1/chat/addgroup", body).getAsJsonObject().getAsJsonObject("group").get("groupId").getAsString();
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
                new Intent(me.main, GroupDetailsActivity.class).putExtra("groupId", groupId)).setup().get();
        Waits.until("the group's details show", () -> Screen.texts(details).contains("Park mums"));

        Waits.tap(details.findViewById(R.id.iv_coverPic));
        pickPhoto(details, Color.rgb(30, 160, 70));
        JsonObject[] group = new JsonObject[1];
        Waits.until("the group's cover is stored", () ->
                (group[0] = me.me.result("GET", "v1/chat/groupDetails/v2/" + groupId, null).getAsJsonObject()).has("coverPic"));
        try (InputStream in = new URL(group[0].get("coverPic").getAsString()).openStream()) {
            assertEquals("the backend serves the cover, a JPEG", 0xFFD8, in.read() << 8 | in.read());
        }
    }

    @Test
    public void personSendsAGalleryVideo() throws Exception {
        SignedInParent me = SignedInParent.parent("Asha Video", "Ria", 200);
        // the phone is on Wi-Fi (the host's default network has no type name, which a real one always has)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) me.main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        BackendClient other = SignedInParent.account("Meera Video", "Dev", 300);
        EachChatActivity chat = Robolectric.buildActivity(EachChatActivity.class,
                new EachChatActivity.IntentBuilder().setThreadId(other.userId).buildIntent(me.main)).setup().get();

        Waits.tap(chat.findViewById(R.id.btn_video));
        Intent videoIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        AddChatVideoActivity addVideo = Robolectric.buildActivity(AddChatVideoActivity.class, videoIntent).setup().get();
        Intent pickerIntent = shadowOf(addVideo).getNextStartedActivityForResult().intent;
        // the video the person picks; no codec runs here, so the device's decoder answers for it (its frame and size)
        String clip = "a short clip " + System.nanoTime();
        File video = new File(chat.getFilesDir(), "DCIM/Park/slide-" + System.nanoTime() + ".mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(clip.getBytes("UTF-8"));
        }
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 90, 200));
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1_500_000L, frame); // the middle of its 3 s
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ArrayList<SelectedMedia> picked = new ArrayList<>();
        picked.add(new SelectedMedia(2, video.getAbsolutePath(), MediaPicker.Pick.VIDEO, 64, 48, 0, 0, System.currentTimeMillis(), 3000));
        shadowOf(addVideo).receiveResult(pickerIntent, Activity.RESULT_OK, new ResultData(picked, null).toIntent());
        Waits.tap(addVideo.findViewById(R.id.btn_send));
        shadowOf(chat).receiveResult(videoIntent, shadowOf(addVideo).getResultCode(), shadowOf(addVideo).getResultIntent());

        JsonObject[] sent = new JsonObject[1];
        Waits.until("the video reaches the other user", () -> {
            for (com.google.gson.JsonElement m : other.result("POST", "v1/chat/queued-messages", new JsonObject()).getAsJsonObject()
                    .getAsJsonArray("chat")) {
                if ("VIDEO".equals(m.getAsJsonObject().get("type").getAsString())) sent[0] = m.getAsJsonObject();
            }
            return sent[0] != null;
        });
        String url = sent[0].get("mediaServerId").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("the backend serves the clip back", clip, new String(in.readAllBytes(), "UTF-8"));
        }
        Screen.show(chat, "conversation-video");

        // the other user sends the clip back; the person downloads it from the conversation
        JsonObject back = new JsonObject();
        long now = System.currentTimeMillis();
        back.addProperty("msg_from", other.userId);
        back.addProperty("threadId", me.me.userId);
        back.addProperty("timestamp", now);
        back.addProperty("messageId", now + "-" + other.userId);
        back.addProperty("type", "VIDEO");
        back.addProperty("message", "");
        back.addProperty("mediaServerId", url);
        back.addProperty("mediaThumbnail", sent[0].get("mediaThumbnail").getAsString());
        back.add("attachments", new com.google.gson.JsonArray());
        other.result("POST", "v1/chat/newIChatMsg", tMsg(back));
        ChatMessageObject[] received = new ChatMessageObject[1];
        View[] download = new View[1];
        Waits.until(chat, "the clip arrives with its download button", () -> {
            for (ChatMessageObject m : chat.messages) if (m.isVideo() && other.userId.equals(m.sender)) received[0] = m;
            // the person scrolls down to the newest message
            ListView list = Screen.first(chat.getWindow().getDecorView(), ListView.class);
            if (received[0] != null) list.setSelection(list.getCount() - 1);
            return received[0] != null && (download[0] = Screen.find(chat, "DOWNLOAD")) != null;
        });
        Waits.until("the other user hears the clip was delivered", () -> other.result("POST", "v1/chat/queued-messages", new JsonObject())
                .getAsJsonObject().get("chatEcho").toString().contains(back.get("messageId").getAsString()));
        shadowOf(me.main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Waits.tap(download[0]);
        Waits.until("the clip is saved on the phone", () -> received[0].mediaLocalUri != null);
        assertEquals(clip, new String(java.nio.file.Files.readAllBytes(new File(received[0].mediaLocalUri).toPath()), "UTF-8"));
    }

    /** The person picks a photo (a JPEG of one colour made for the run) in the photo picker the screen opened. */
    private static void pickPhoto(Activity screen, int color) throws Exception {
        Intent addMediaIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity addMedia = Robolectric.buildActivity(AddMediaActivity.class, addMediaIntent).setup().get();
        Intent pickerIntent = shadowOf(addMedia).getNextStartedActivityForResult().intent;
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File photo = new File(screen.getFilesDir(), "DCIM/Park/swing-" + System.nanoTime() + ".jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<SelectedMedia> picked = new ArrayList<>();
        picked.add(new SelectedMedia(1, photo.getAbsolutePath(), MediaPicker.Pick.IMAGE, 64, 48, 0, 0, System.currentTimeMillis(), 0));
        shadowOf(addMedia).receiveResult(pickerIntent, Activity.RESULT_OK, new ResultData(picked, null).toIntent());
        // where the camera was offered (the cover), the media editor previews the pick, and saves it
        if (!addMedia.isFinishing()) Waits.tap(addMedia, "Save");
        shadowOf(screen).receiveResult(addMediaIntent, shadowOf(addMedia).getResultCode(), shadowOf(addMedia).getResultIntent());
    }

    private static JsonObject tMsg(JsonObject content) {
        JsonObject t = new JsonObject();
        t.addProperty("content", content.toString());
        JsonObject body = new JsonObject();
        body.add("tMsg", t);
        return body;
    }

    private static ImageView shownImage(View v) {
        if (v.getId() == R.id.iv_image && v.isShown() && v.getHeight() > 0) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView f = shownImage(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
