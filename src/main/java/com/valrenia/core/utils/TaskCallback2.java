package com.valrenia.core.utils;

/**
 * Neither hook is abstract, so a subclass overrides only the one it needs.
 */
public class TaskCallback2 {

    // Hooks for subclasses; no-op by default.
    public void onStart() {
    }

    public void onFinish() {
    }
}
