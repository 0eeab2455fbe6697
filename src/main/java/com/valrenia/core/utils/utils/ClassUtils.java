package com.valrenia.core.utils.utils;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassUtils {

    public static <T> WeakReference<T> createWeakReference(T target) {
        return new WeakReference<>(target);
    }

    /**
     * Every view of the given class in the tree under root (root included), depth first.
     */
    public static <T extends View> List<T> findChildViewsOfClass(View root, Class<T> viewClass) {
        List<T> found = new ArrayList<>();
        collect(root, viewClass, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> viewClass, List<T> found) {
        if (view == null) {
            return;
        }
        if (viewClass.isInstance(view)) {
            found.add(viewClass.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), viewClass, found);
            }
        }
    }
}
