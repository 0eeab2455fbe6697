package com.valrenia.core.modules.mediavault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import backend.BackendClient;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.AlbumCreation.CreateAlbumActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.AlbumActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.ImageSwiper.ImageSwiper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * An album of the journey tab opens, its swipe viewer pages through the photos, and the album is
 * renamed and deleted from its options; an album link's viewer opens the media editor on an uploaded
 * photo, whose caption is rewritten there; the memory lane's header makes a new album; the backend
 * stores each change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumJobTest {

    @Test
    public void anAlbumOfTheJourneyPagesThroughItsPhotosIsRenamedAndDeleted() throws Exception {
        BackendClient me = SignedInParent.user("Zoo Mum");
        long taken = System.currentTimeMillis() - 3_600_000L;
        String[] captions = {"Lion", "Giraffe", "Zebra"};
        JsonArray saved = new JsonArray();
        for (int i = 0; i < captions.length; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("mediaUrl", me.baseUrl + "image/zoo" + i + ".jpg");
            m.addProperty("uniqueId", "zoo-" + i + "-" + taken);
            m.addProperty("caption", captions[i]);
            m.addProperty("datetaken", taken - i * 60_000L);
            saved.add(m);
        }
        JsonArray ids = new JsonArray();
        for (JsonElement m : me.result("POST", "v1/vault/media/save", body("mediaArr", saved)).getAsJsonObject().getAsJsonArray("media")) {
            ids.add(m.getAsJsonObject().get("mediaId"));
        }
        JsonObject album = body("mediaIds", ids);
        album.addProperty("name", "Zoo trip");
        album.addProperty("date", taken);
        String albumId = me.result("POST", "v1/vault/v86Albums/createMilestone", album).getAsJsonObject().get("albumId").getAsString();

        // the journey tab lists the album
        NavDrawerActivity main = SignedInParent.mainScreen();
        ViewPager tabs = Screen.first(main.getWindow().getDecorView(), ViewPager.class);
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            if ("Memories".contentEquals(tabs.getAdapter().getPageTitle(i))) tabs.setCurrentItem(i, false);
        }
        RecyclerView journey = (RecyclerView) main.findViewById(R.id.journey_rv_allthreads);
        Waits.until("the journey lists the album", () -> {
            journey.scrollToPosition(2); // the album's row, past the tab's two top rows
            return Screen.texts(main).contains("Zoo trip");
        });
        Waits.tap(main, "Zoo trip");
        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class, JourneyJobTest.started(main, AlbumActivity.class)).setup().get();
        Waits.until("the album shows its photos", () -> photos(albumScreen.getWindow().getDecorView()).size() >= 2);
        Screen.show(albumScreen, "album-opened");

        // the swipe viewer opens at the tapped photo (the second newest) and pages to the next one
        Waits.tap(photos(albumScreen.getWindow().getDecorView()).get(1));
        ActivityController<ImageSwiper> swiping = Robolectric.buildActivity(ImageSwiper.class, JourneyJobTest.started(albumScreen, ImageSwiper.class)).setup();
        ViewPager pages = (ViewPager) swiping.get().findViewById(R.id.pager);
        Waits.until("the viewer shows the giraffe", () -> shownCaptions(pages).contains("Giraffe"));
        pages.setCurrentItem(pages.getCurrentItem() + 1, false); // a swipe to the next page
        Waits.until("the next page shows the zebra", () -> shownCaptions(pages).contains("Zebra"));
        Screen.show(swiping.get(), "album-swiper");

        // the person turns the phone: the turned viewer shows the same photo again
        RuntimeEnvironment.setQualifiers("+land");
        swiping.configurationChange().visible(); // (Robolectric leaves the rebuilt screen unshown)
        ViewPager turned = (ViewPager) swiping.get().findViewById(R.id.pager);
        Waits.until("the turned viewer shows the zebra", () -> shownCaptions(turned).contains("Zebra"));
        RuntimeEnvironment.setQualifiers("+port");
        swiping.get().finish();

        // an album link (as a push or a shared link carries it) opens the album; its viewer's Edit Media opens the
        // media editor on the uploaded photo, whose caption is rewritten there
        Intent link = MainApplication.getMainController().getDeeplinkController()
                .resolveIntent(main, new ContentNode(FeatureId.ALBUM, albumId));
        AlbumActivity linked = Robolectric.buildActivity(AlbumActivity.class, link).setup().get();
        Waits.until(linked, "the linked album shows its photos", () -> photos(linked.getWindow().getDecorView()).size() >= 2);
        assertTrue("the linked album is headed as an album", Screen.texts(linked).contains("3 memories"));
        Waits.tap(photos(linked.getWindow().getDecorView()).get(1));
        ImageSwiper viewer = Robolectric.buildActivity(ImageSwiper.class, JourneyJobTest.started(linked, ImageSwiper.class)).setup().get();
        Waits.until("the viewer shows the giraffe", () -> shownCaptions((ViewPager) viewer.findViewById(R.id.pager)).contains("Giraffe"));
        Waits.tap(viewer, "Options");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapInDialog("Edit Media");
        Intent editing = JourneyJobTest.started(viewer, AddMediaActivity.class);
        AddMediaActivity editor = Robolectric.buildActivity(AddMediaActivity.class, editing).setup().get();
        Waits.tap(editor, "Giraffe");
        ((EditText) editor.findViewById(R.id.editText)).setText("Giraffe at lunch");
        Waits.tap(editor.findViewById(R.id.btn_success_caption));
        Screen.show(editor, "album-editor");
        Waits.tap(editor, "Save");
        shadowOf(viewer).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Waits.until("the backend holds the new caption", () -> me.result("POST", "v1/vault/v86Albums/getMedia", body("albumId", albumId)).toString().contains("Giraffe at lunch"));
        linked.finish();

        // renamed from the album's options
        Waits.tap(albumScreen, "Options");
        tapInDialog("Edit");
        CreateAlbumActivity edit = Robolectric.buildActivity(CreateAlbumActivity.class, JourneyJobTest.started(albumScreen, CreateAlbumActivity.class)).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.edit_name);
        assertEquals("Zoo trip", name.getText().toString());
        name.setText("Zoo day");
        Waits.tap(edit.findViewById(R.id.btn_done));
        Waits.until("the new name is saved", edit::isFinishing);
        assertEquals("Zoo day", me.result("POST", "v1/vault/v86Albums/albumdetails", body("albumId", albumId))
                .getAsJsonObject().getAsJsonObject("album").get("name").getAsString());
        Waits.until("the album screen shows the new name", () -> Screen.texts(albumScreen).contains("Zoo day"));

        // deleted from the album's options, after a yes
        Waits.tap(albumScreen, "Options");
        tapInDialog("Delete");
        tapInDialog("YES");
        Waits.until("the album screen closes", albumScreen::isFinishing);
        assertEquals(0, me.result("POST", "v1/vault/v86Albums/getAlbums", new JsonObject()).getAsJsonObject().getAsJsonArray("albums").size());
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp") // the memory lane's bar and header both show
    public void theMemoryLaneHeadersCreateAlbumMakesANewAlbum() throws Exception {
        BackendClient me = SignedInParent.user("Lane Mum");
        String laneId = me.result("POST", "v1/vault/albums/create", body("name", "Lane")).getAsJsonObject().get("albumId").getAsString();
        NavDrawerActivity main = SignedInParent.mainScreen();

        // the memory lane, opened as the app opens a kid's (from the date of birth); its header offers a new album
        Intent lane = new MediaVault.IntentBuilder().forAlbum(laneId, System.currentTimeMillis() - 200 * 86_400_000L).build(main);
        AlbumActivity laneScreen = Robolectric.buildActivity(AlbumActivity.class, lane).setup().get();
        Waits.until(laneScreen, "the memory lane shows its header", () -> Screen.texts(laneScreen).contains("Create album"));
        Screen.show(laneScreen, "memory-lane");
        Waits.tap(laneScreen, "Create album");
        Activity create = Robolectric.buildActivity(com.valrenia.core.modules.mediavault.Activities.NewAlbum.CreateAlbumActivity.class,
                JourneyJobTest.started(laneScreen, com.valrenia.core.modules.mediavault.Activities.NewAlbum.CreateAlbumActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.et_albumName)).setText("Picnic");
        Waits.tap(create.findViewById(R.id.btn_add));
        Waits.until("the album is made", create::isFinishing);
        assertTrue("the backend holds the new album", me.result("POST", "v1/vault/v86Albums/getAlbums", new JsonObject()).toString().contains("Picnic"));
    }

    private static JsonObject body(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    /** The album's photo cells that show, in the order a person sees them. */
    static java.util.List<View> photos(View view) {
        java.util.List<View> cells = new java.util.ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return cells;
        if (view.getId() == R.id.iv) cells.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) cells.addAll(photos(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return cells;
    }

    /** The texts of the page the pager shows (the one at its scroll position). */
    private static java.util.List<String> shownCaptions(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) return Screen.texts(pages.getChildAt(i));
        }
        return java.util.Collections.emptyList();
    }

    static void tapInDialog(String text) throws InterruptedException {
        View shown = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("the dialog offers " + text, shown != null);
        Waits.tap(shown);
    }
}
