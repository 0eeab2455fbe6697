package com.valrenia.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What a person sees on an activity's screen: its shown texts, and a PNG of it in target/screens. */
public final class Screen {

    private Screen() {
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The shown TextView whose text is this (trimmed), the one that the window shows first, or null. */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public static TextView find(View view, String text) {
        TextView inWindow = shown(view, TextView.class, t -> text.equals(String.valueOf(t.getText()).trim()) && t.getGlobalVisibleRect(new android.graphics.Rect()));
        return inWindow != null ? inWindow : shown(view, TextView.class, t -> text.equals(String.valueOf(t.getText()).trim()));
    }

    /** The first shown TextView whose text starts so, or null. */
    public static TextView startsWith(Activity activity, String prefix) {
        return startsWith(activity.getWindow().getDecorView(), prefix);
    }

    public static TextView startsWith(View view, String prefix) {
        return shown(view, TextView.class, t -> String.valueOf(t.getText()).startsWith(prefix));
    }

    /** The first view of that type in the tree, shown or not. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = first(((ViewGroup) view).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static <T extends View> T shown(View view, Class<T> type, java.util.function.Predicate<T> test) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view) && test.test(type.cast(view))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = shown(((ViewGroup) view).getChildAt(i), type, test);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The view of the screen's fragment of that type (nested in another fragment or not), once it has one. */
    public static View fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    private static View fragment(FragmentManager fm, Class<? extends Fragment> type) {
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            if (type.isInstance(f) && f.getView() != null) return f.getView();
            View v = fragment(f.getChildFragmentManager(), type);
            if (v != null) return v;
        }
        return null;
    }

    /** The screen that this one started last, as Android opens it; it must be of that type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the screen's texts and writes target/screens/NAME.png; gives the texts. */
    public static List<String> show(Activity activity, String name) throws IOException {
        List<String> texts = texts(activity);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") ==");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // The host draws no frames of its own: a first draw lets what a draw moves (a pager's scroll, which
        // moves its tab strip's indicator after the strip has drawn) settle, as a device's next frame shows.
        root.draw(new Canvas(bitmap));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getAbsolutePath());
        return texts;
    }
}
