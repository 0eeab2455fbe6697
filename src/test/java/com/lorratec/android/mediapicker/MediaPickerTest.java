package com.lorratec.android.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;

import com.lorratec.android.mediapicker.Activities.FolderActivity.FolderActivity;
import com.lorratec.android.mediapicker.Activities.SubFolderActivity.SubFolderActivity;
import com.lorratec.android.mediapicker.ExternalInterface.ResultData;
import com.lorratec.android.mediapicker.Views.ImageViewBuilder;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.modules.mediavault.JourneyJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The picker stops at the caller's count, and a single pick ends it at once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerTest {

    @Test
    public void aPickBeyondTheCountIsRefusedAndASinglePickEndsThePicker() throws Exception {
        Gallery.install();
        Gallery.addPhoto("Park", "swing.jpg", Color.GREEN, 40, 40, 1_700_000_000_000L);
        File slide = Gallery.addPhoto("Park", "slide.jpg", Color.CYAN, 40, 40, 1_700_000_100_000L);

        Activity grid = openPark(new MediaPicker.IntentBuilder().allowMultiple(true).maxCount(1));
        GridView photos = JourneyJobTest.find(grid.getWindow().getDecorView(), GridView.class);
        Waits.tap(((ImageViewBuilder.ViewHolder) photos.getChildAt(0).getTag()).mainContainer);
        Waits.tap(((ImageViewBuilder.ViewHolder) photos.getChildAt(1).getTag()).mainContainer);
        assertEquals("You can pick up to 1 item", ShadowToast.getTextOfLatestToast());
        assertTrue(Screen.texts(grid).contains("1 selected"));

        Activity single = openPark(new MediaPicker.IntentBuilder().allowMultiple(false));
        GridView singlePhotos = JourneyJobTest.find(single.getWindow().getDecorView(), GridView.class);
        Waits.tap(((ImageViewBuilder.ViewHolder) singlePhotos.getChildAt(0).getTag()).mainContainer);
        assertTrue("one tap ends the picker", single.isFinishing());
        ResultData result = MediaPicker.getData(shadowOf(single).getResultIntent());
        assertEquals(1, result.getSelectedMedia().size());
        assertEquals("the newest photo comes first", slide.getPath(), result.getSelectedMedia().get(0).getPath());
    }

    private static Activity openPark(MediaPicker.IntentBuilder builder) throws Exception {
        Intent pick = builder.build(RuntimeEnvironment.getApplication());
        Activity folders = Robolectric.buildActivity(FolderActivity.class, pick).setup().get();
        Waits.until("the Park folder shows", () -> Screen.texts(folders).contains("Park"));
        Waits.tap(JourneyJobTest.find(folders.getWindow().getDecorView(), GridView.class).getChildAt(0));
        Intent open = shadowOf(folders).getNextStartedActivity();
        Activity grid = Robolectric.buildActivity(SubFolderActivity.class, open).setup().get();
        GridView photos = JourneyJobTest.find(grid.getWindow().getDecorView(), GridView.class);
        Waits.until("the two photos show", () -> photos.getChildCount() == 2);
        return grid;
    }
}
