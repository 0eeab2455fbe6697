package com.valrenia.core.controllers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.valrenia.core.MainApplication;

import java.util.List;

/**
 * The app's questions to the package manager: its own version, which other apps are installed
 * and which of them can handle an intent.
 */
public class PackageManagerController {

    private static PackageManagerController instance;

    private PackageManagerController() {
    }

    public static synchronized PackageManagerController getInstance() {
        if (instance == null) {
            instance = new PackageManagerController();
        }
        return instance;
    }

    public PackageManager getPackageManager() {
        return MainApplication.getInstance().getPackageManager();
    }

    /**
     * This app's package information (version code and name).
     */
    public PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
    }

    public Drawable getApplicationIcon(String packageName) throws PackageManager.NameNotFoundException {
        return getPackageManager().getApplicationIcon(packageName);
    }

    public boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public List<ResolveInfo> queryActivities(Intent intent, int flags) {
        return getPackageManager().queryIntentActivities(intent, flags);
    }

    /**
     * The activity that would handle the intent, or null when no installed app does.
     */
    public ComponentName resolveActivity(Intent intent) {
        return intent.resolveActivity(getPackageManager());
    }

    public ComponentName resolveComponent(Intent intent) {
        return resolveActivity(intent);
    }

    public ResolveInfo resolveActivity(Intent intent, int flags) {
        return getPackageManager().resolveActivity(intent, flags);
    }
}
