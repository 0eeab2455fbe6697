package com.valrenia.app;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric, which takes a "Test" class beside the manifest's Application when there is
 * one. It is the app itself; only the host is set up first as a device without Google Play services:
 * binding Google's advertising-id service fails, as it does there (Robolectric would otherwise hand the
 * Facebook SDK a null binder).
 */
public class TestValreniaApplication extends ValreniaApplication {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
