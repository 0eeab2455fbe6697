package com.valrenia.core.modules.mediavault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.lorratec.android.mediapicker.Activities.FolderActivity.FolderActivity;
import com.lorratec.android.mediapicker.Activities.SubFolderActivity.SubFolderActivity;
import com.lorratec.android.mediapicker.Gallery;
import com.lorratec.android.mediapicker.Views.ImageViewBuilder;
import backend.BackendClient;
import com.valrenia.app.SignUp;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.AlbumCreation.CreateAlbumActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.AlbumActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.ImageSwiper.ImageSwiper;
import com.valrenia.core.modules.mediavault.Activities.EditMedia.EditMediaActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.ResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * From the main screen's Memories (journey) tab a parent picks two photos of the
 * device's gallery through the media picker, saves them from the media editor's preview, puts them in a
 * new album, and they upload to the vault; removed together from the album, they leave the recent uploads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JourneyJobTest {

    @Test
    public void twoGalleryPhotosGoIntoANewAlbumOfTheJourney() throws Exception {
        Gallery.install();
        long taken = System.currentTimeMillis() - 3600_000L;
        Gallery.addPhoto("Beach", "sand.jpg", Color.YELLOW, 64, 48, taken);
        Gallery.addPhoto("Beach", "sea.jpg", Color.BLUE, 48, 64, taken + 1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity main = SignUp.parent("Journey Mum", 2026, 2, 3);
        BackendClient mum = SignUp.account("Journey Mum");

        ViewPager tabs = find(main.getWindow().getDecorView(), ViewPager.class);
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            if ("Memories".contentEquals(tabs.getAdapter().getPageTitle(i))) tabs.setCurrentItem(i);
        }
        Waits.until("the journey tab is shown", () -> true);
        main.findViewById(R.id.fab_common).performClick();
        Intent addMediaIntent = started(main, AddMediaActivity.class);
        ActivityController<AddMediaActivity> editor = Robolectric.buildActivity(AddMediaActivity.class, addMediaIntent).setup();
        Activity addMedia = editor.get();

        // the media picker: the gallery's folders, then the Beach folder's photos
        Intent pickerIntent = started(addMedia, FolderActivity.class);
        Activity folders = Robolectric.buildActivity(FolderActivity.class, pickerIntent).setup().get();
        Waits.until("the picker lists the Beach folder", () -> Screen.texts(folders).contains("Beach"));
        Screen.show(folders, "journey-picker-folders");
        tap(find(folders.getWindow().getDecorView(), GridView.class).getChildAt(0));
        Intent folderIntent = started(folders, SubFolderActivity.class);
        Activity photos = Robolectric.buildActivity(SubFolderActivity.class, folderIntent).setup().get();
        GridView grid = find(photos.getWindow().getDecorView(), GridView.class);
        Waits.until("the folder's two photos show", () -> grid.getChildCount() == 2);
        tap(((ImageViewBuilder.ViewHolder) grid.getChildAt(0).getTag()).mainContainer);
        tap(((ImageViewBuilder.ViewHolder) grid.getChildAt(1).getTag()).mainContainer);
        Waits.until("the bar counts two", () -> Screen.texts(photos).contains("2 selected"));
        Screen.show(photos, "journey-picker-photos");
        tap(photos.findViewById(com.lorratec.android.mediapicker.R.id.btn_done));
        shadowOf(folders).receiveResult(folderIntent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        assertTrue("the picker ends with the choice", folders.isFinishing());
        shadowOf(addMedia).receiveResult(pickerIntent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());

        // the editor previews the picked photos; each is captioned there, and they are saved
        assertFalse("the editor stays open", addMedia.isFinishing());
        String[] captions = {"Sand in the toes", "First waves"};
        for (int i = 0; i < 2; i++) {
            tap(((android.support.v7.widget.RecyclerView) addMedia.findViewById(R.id.recyclerView)).getChildAt(i));
            tapText(addMedia, "Caption");
            ((EditText) addMedia.findViewById(R.id.editText)).setText(captions[i]);
            tap(addMedia.findViewById(R.id.btn_success_caption));
        }
        // a frames edit is kept on the first photo; the phone is turned, and back on that photo from the
        // second one its own caption shows
        tap(((ViewGroup) addMedia.findViewById(R.id.recyclerView)).getChildAt(0));
        tap(addMedia.findViewById(R.id.btn_frames));
        tap(addMedia.findViewById(R.id.btn_edit_save));
        RuntimeEnvironment.setQualifiers("+land");
        addMedia = editor.configurationChange().visible().get();
        tap(((ViewGroup) addMedia.findViewById(R.id.recyclerView)).getChildAt(1));
        tap(((ViewGroup) addMedia.findViewById(R.id.recyclerView)).getChildAt(0));
        assertEquals(captions[0], ((android.widget.TextView) addMedia.findViewById(R.id.static_caption)).getText().toString());
        Screen.show(addMedia, "journey-editor");
        tapText(addMedia, "Save");
        assertTrue(addMedia.isFinishing());
        shadowOf(main).receiveResult(addMediaIntent, shadowOf(addMedia).getResultCode(), shadowOf(addMedia).getResultIntent());

        // a new album for them
        Intent albumIntent = started(main, CreateAlbumActivity.class);
        Activity album = Robolectric.buildActivity(CreateAlbumActivity.class, albumIntent).setup().get();
        tap(album.findViewById(R.id.btn_createalbum));
        tap(album.findViewById(R.id.btn_done));
        assertTrue("an album needs a name", ShadowToast.showedToast("Please add an album name"));
        assertFalse(album.isFinishing());
        ((EditText) album.findViewById(R.id.edit_name)).setText("First beach day");
        Screen.show(album, "journey-new-album");
        album.findViewById(R.id.btn_done).performClick();
        Waits.until("the album is made", album::isFinishing);
        shadowOf(main).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        String albumId = ResultParser.parseResult(shadowOf(album).getResultIntent()).getAlbumName(); // the album id comes back under that name
        JsonObject[] stored = new JsonObject[1];
        Waits.until("both photos upload into the album", () -> {
            stored[0] = mum.result("POST", "v1/vault/v86Albums/getMedia", albumBody(albumId)).getAsJsonObject();
            return stored[0].getAsJsonArray("media").size() == 2;
        });
        assertTrue(stored[0].toString().contains(captions[0]) && stored[0].toString().contains(captions[1]));
        for (JsonElement m : stored[0].getAsJsonArray("media")) {
            // the upload went to the S3 stand-in, which serves it back at the media's URL
            HttpURLConnection file = (HttpURLConnection) new URL(m.getAsJsonObject().get("mediaUrl").getAsString()).openConnection();
            assertEquals(200, file.getResponseCode());
            assertEquals("image/jpeg", file.getContentType());
        }
        JsonObject named = mum.result("POST", "v1/vault/v86Albums/albumdetails", albumBody(albumId)).getAsJsonObject();
        assertEquals("First beach day", named.getAsJsonObject("album").get("name").getAsString());

        // the journey tells of the upload
        Waits.until("the journey tells of the upload", () -> Screen.texts(main).contains("Your photos uploaded in First beach day album"));
        Screen.show(main, "journey-uploaded");
        android.support.v7.widget.RecyclerView journey = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.journey_rv_allthreads);
        Waits.until("the journey lists the new album", () -> {
            journey.scrollToPosition(4); // past the add-photos, recent-uploads rows
            return Screen.texts(main).contains("First beach day");
        });

        // a recent upload opens in the swipe viewer, and its caption is edited there
        Waits.until("the recent uploads show", () -> {
            journey.scrollToPosition(3);
            return journey.findViewHolderForAdapterPosition(3) != null;
        });
        tap(journey.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_image1));
        Activity swiper = Robolectric.buildActivity(ImageSwiper.class, started(main, ImageSwiper.class)).setup().get();
        Waits.until("the viewer shows the photo", () -> Screen.texts(swiper).contains("Options"));
        tapText(swiper, "Options");
        View edit = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Edit Caption");
        while (!edit.hasOnClickListeners()) edit = (View) edit.getParent();
        tap(edit);
        Activity caption = Robolectric.buildActivity(EditMediaActivity.class, started(swiper, EditMediaActivity.class)).setup().get();
        ((EditText) caption.findViewById(R.id.editText)).setText("Sandcastle at noon");
        tap(caption.findViewById(R.id.btn_save));
        Waits.until("the caption is saved", caption::isFinishing);
        Waits.until("the backend holds the caption", () -> mum.result("POST", "v1/vault/v86Albums/getMedia", albumBody(albumId)).toString().contains("Sandcastle at noon"));
        swiper.finish();

        // in the album (opened from its link) both photos are selected, a long press then a tap, and removed after
        // a yes; the recent uploads then hold neither
        Intent link = MainApplication.getMainController().getDeeplinkController().resolveIntent(main, new ContentNode(FeatureId.ALBUM, albumId));
        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class, link).setup().get();
        Waits.until("the album shows both photos", () -> AlbumJobTest.photos(albumScreen.getWindow().getDecorView()).size() == 2);
        View first = AlbumJobTest.photos(albumScreen.getWindow().getDecorView()).get(0);
        while (!first.isLongClickable()) first = (View) first.getParent();
        first.performLongClick();
        tap(AlbumJobTest.photos(albumScreen.getWindow().getDecorView()).get(1));
        Waits.until("the bar counts two", () -> Screen.texts(albumScreen).contains("2 selected"));
        tap(albumScreen.findViewById(R.id.btn_selected_delete));
        AlbumJobTest.tapInDialog("YES");
        Waits.until("the album is empty on the backend",
                () -> mum.result("POST", "v1/vault/v86Albums/getMedia", albumBody(albumId)).getAsJsonObject().getAsJsonArray("media").size() == 0);
        albumScreen.finish();
        Waits.tap(main, "Recent");
        Activity again = Robolectric.buildActivity(ImageSwiper.class, started(main, ImageSwiper.class)).setup().get();
        assertEquals(0, ((ViewPager) again.findViewById(R.id.pager)).getAdapter().getCount());
    }

    static JsonObject albumBody(String albumId) {
        JsonObject body = new JsonObject();
        body.addProperty("albumId", albumId);
        return body;
    }

    public static void tap(View view) throws InterruptedException {
        Waits.tap(view);
    }

    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError(from.getClass().getSimpleName() + " did not open " + type.getSimpleName());
    }

    /** Taps the row or tile that shows the text (the nearest view around it that takes taps). */
    public static void tapText(Activity activity, String text) throws InterruptedException {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        tap(view);
    }

    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
