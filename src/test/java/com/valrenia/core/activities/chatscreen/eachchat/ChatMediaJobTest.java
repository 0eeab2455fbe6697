package com.valrenia.core.activities.chatscreen.eachchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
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
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** Job 26: a photo of the device's gallery sent in a conversation: it uploads, reaches the other user and shows. */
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
        Intent addMediaIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity addMedia = Robolectric.buildActivity(AddMediaActivity.class, addMediaIntent).setup().get();
        Intent pickerIntent = shadowOf(addMedia).getNextStartedActivityForResult().intent;
        // the picker hands back the photo the person picked: a JPEG made for the run
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 90, 40));
        File photo = new File(chat.getFilesDir(), "DCIM/Park/swing-" + System.nanoTime() + ".jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<SelectedMedia> picked = new ArrayList<>();
        picked.add(new SelectedMedia(1, photo.getAbsolutePath(), MediaPicker.Pick.IMAGE, 64, 48, 0, 0, System.currentTimeMillis(), 0));
        shadowOf(addMedia).receiveResult(pickerIntent, Activity.RESULT_OK, new ResultData(picked, null).toIntent());
        shadowOf(chat).receiveResult(addMediaIntent, shadowOf(addMedia).getResultCode(), shadowOf(addMedia).getResultIntent());

        JsonObject[] sent = new JsonObject[1];
        Waits.until("the photo reaches the other user", () -> {
            for (com.google.gson.JsonElement m : other.result("POST", "v1/chat/queued-messages", new JsonObject()).getAsJsonObject()
                    .getAsJsonArray("chat")) {
                if ("IMAGE".equals(m.getAsJsonObject().get("type").getAsString())) sent[0] = m.getAsJsonObject();
            }
            return sent[0] != null;
        });
        ChatMessageObject stored = chat.messages.get(0);
        assertEquals("the app keeps the uploaded photo's address", sent[0].get("mediaServerId").getAsString(), stored.mediaServerId);
        try (InputStream in = new URL(stored.mediaServerId).openStream()) {
            assertEquals("the backend serves the photo back, a JPEG", 0xFFD8, in.read() << 8 | in.read());
        }
        ImageView[] bubble = new ImageView[1];
        Waits.until("the photo shows in the conversation", () -> (bubble[0] = shownImage(chat.uiHandler.getListView())) != null
                && bubble[0].getDrawable() instanceof BitmapDrawable);
        Screen.show(chat, "conversation-photo");
        Bitmap shown = ((BitmapDrawable) bubble[0].getDrawable()).getBitmap();
        int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue("the bubble shows the picked photo", Math.abs(Color.red(c) - 200) < 30 && Math.abs(Color.green(c) - 90) < 30);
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
