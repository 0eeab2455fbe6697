package com.valrenia.core.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import backend.BackendClient;

import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.postscreen.PostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.valrenia.app.SignUp;

/** A post's photo tapped in the feed opens full screen in the image viewer (with no download of a parent's photo); its Comment opens the post's page with the photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewPictureJobTest {

    @Test
    public void postPhotoOpensFullScreen() throws Exception {
        String base = LocalBackend.start();
        // another user's photo, put in the CDN's bucket as the app's S3 client puts it
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        String name = System.nanoTime() + "-beach.jpg";
        HttpURLConnection put = (HttpURLConnection) new URL(base + "dynamic-cdn-source-beta/image/" + name).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(jpeg.toByteArray());
        }
        assertEquals(200, put.getResponseCode());
        BackendClient friend = SignUp.other("Sana Photo");
        String body = "Beach day " + System.nanoTime();
        friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + body + "','medias':[{'type':'photo','mediaUrl':'"
                + base + "image/" + name + "','width':120,'height':80}]}"));
        SignUp.me("Ira Photo");

        NavDrawerActivity main = SignUp.mainScreen();
        Waits.until("the feed shows the post", () -> Screen.texts(main).contains(body));
        View card = Screen.find(main.getWindow().getDecorView(), body);
        while (card.findViewById(R.id.post_picture_layout) == null) card = (View) card.getParent();
        tappableImage(card.findViewById(R.id.post_picture_layout)).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the viewer opens", open);

        ViewPicture viewer = Robolectric.buildActivity(ViewPicture.class, open).setup().get();
        ImageView shown = (ImageView) viewer.findViewById(R.id.image);
        Waits.until("the photo shows", () -> shown.getDrawable() instanceof BitmapDrawable && shown.isShown()
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() > 1);
        Screen.show(viewer, "view-picture");
        Bitmap got = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        int px = got.getPixel(got.getWidth() / 2, got.getHeight() / 2);
        assertTrue("the photo's own red", Color.red(px) > 150 && Color.green(px) < 90);
        assertTrue(Screen.texts(viewer).contains(body));
        assertFalse("no download of a parent's photo", viewer.findViewById(R.id.download).isShown());
        assertFalse("no edit of another's photo", Screen.texts(viewer).contains("Edit"));

        // Comment opens the post's page, which shows the photo at the card's width
        Waits.tap(Screen.find(viewer, "Comment"));
        PostDetailActivity detail = Screen.next(viewer, PostDetailActivity.class);
        Waits.until(detail, "the post's page shows the photo's own red", () -> {
            ImageView photo = (ImageView) detail.findViewById(R.id.image_landscape);
            if (photo == null || !photo.isShown() || !(photo.getDrawable() instanceof BitmapDrawable)) return false;
            Bitmap onPage = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            return Color.red(onPage.getPixel(onPage.getWidth() / 2, onPage.getHeight() / 2)) > 150;
        });
        Screen.show(detail, "post-detail-photo");
        assertEquals(detail.findViewById(R.id.post_picture_layout).getWidth(), detail.findViewById(R.id.image_landscape).getWidth());
    }

    /** The shown photo in the post's picture grid that takes a tap. */
    private static View tappableImage(View v) {
        if (!v.isShown()) return null;
        if (v instanceof ImageView && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tappableImage(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
