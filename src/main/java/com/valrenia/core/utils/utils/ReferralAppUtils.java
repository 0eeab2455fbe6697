/*
 * Picks installed share targets that match the caller's list of known apps, and maps package names
 * to ReferringApp. collectReferralPackages asks PackageManagerController for the activities that
 * accept a plain-text ACTION_SEND and keeps the packages that match. It then appends up to four of
 * them to packagesReqd, in the order of referringApps. Matching is always by substring, so an
 * entry such as "mms" covers any package name that contains it.
 */
package com.valrenia.core.utils.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.List;

public class ReferralAppUtils {
    public static void collectReferralPackages(ArrayList<String> packagesReqd, ArrayList<ReferringApp> referringApps) {
        List<String> SLPackages = new ArrayList<>();
        Intent shareIntent = new Intent();


        // The intent is only used for the activity query and is never sent.
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "test");
        shareIntent.setType("text/plain");

        PackageManagerController packageManagerController = PackageManagerController.getInstance();
        List<ResolveInfo> shareApps = packageManagerController.queryActivities(shareIntent, 0);

        //collect packages which are installed and in our referring app list
        for (ResolveInfo shareApp : shareApps) {
            Logg.logDebug("PACKAGES", shareApp.activityInfo.packageName);
            for (ReferringApp app : referringApps) {
                // Share activities whose class name contains "SavePrivately" are skipped, and
                // SLPackages holds each package only once.
                if (shareApp.activityInfo.packageName.contains(app.packageName)
                        && ! shareApp.activityInfo.name.contains("SavePrivately")
                        && ! SLPackages.contains(shareApp.activityInfo.packageName)) {
                    // A package with several share activities is added only once.
                    SLPackages.add(shareApp.activityInfo.packageName);
                }
            }
        }

        //now collect 4 packages, based on priorities, from the ones in the above list
        int resultFound = 0;
        // The outer loop follows the order of referringApps rather than the priority field, so the
        // caller's list decides which four come first. packagesReqd is appended to, not cleared.
        for (ReferringApp app : referringApps) {
            for (String packageName : SLPackages) {
                if (packageName.contains(app.packageName)) {
                    packagesReqd.add(packageName);
                    // The second check after the inner loop is needed because the inner break only
                    // ends the current app's scan.
                    if (++resultFound == 4) {
                        break;
                    }
                }
            }
            if (resultFound == 4) {
                break;
            }
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false.
     */
    public static boolean isAppInstalled(String packageName, PackageManager pm) {
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public enum ReferringApp {
        WHATSAPP("com.whatsapp", 0),
        FACEBOOK("com.facebook.katana", 1),
        FACEBOOK_LITE("com.facebook.lite", 1),
        GMAIL("com.google.android.gm", 2),
        HANGOUTS("com.google.android.talk", 3),
        TWITTER("com.twitter.android", 4),
        FACEBOOK_MESSENGER ("com.facebook.orca", 5),
        SMS ("messaging" , 6),
        MMS ("mms" , 7),
        VALRENIA("com.valrenia.app", 8),
        CONTACTS("Contacts", 10),
        UNKNOWN("unknown", 9)
        ;
        public final String packageName;
        public final int priority;

        ReferringApp(String packageName, int priority) {
            this.packageName = packageName;
            this.priority = priority;
        }

        /**
         * Returns the first constant in declaration order whose packageName is a substring of the
         * argument, so declaration order settles overlaps. A name that matches none gives UNKNOWN.
         */
        public static ReferringApp fromPackageName(String packageName) {
            for (ReferringApp knownApp : values()) {
                if (packageName.contains(knownApp.packageName)) {
                    return knownApp;
                }
            }
            return UNKNOWN;
        }
    }
}
