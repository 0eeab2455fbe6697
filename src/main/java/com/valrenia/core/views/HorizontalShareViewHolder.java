/*
 * Builds a horizontal strip of share buttons inside the ll_tab_share container, one row per share
 * target found on the device. collectShareTargets asks for activities that accept a plain-text
 * ACTION_SEND and keeps the package names that contain a wanted ReferringApp's packageName,
 * ordered by the referringApps list, plus a literal "Contacts" entry. Each row gets its own
 * HorizontalShareItemHolder, which receives the whole target list and its own index. That holder
 * is stored as the row view's tag.
 */
package com.valrenia.core.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.valrenia.core.R;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.List;

public class HorizontalShareViewHolder {
    View rootView;
    LinearLayout shareContainer;

    /**
     * A null rootView leaves this holder empty. A null referringApps list hands the work to the
     * default-list constructor, which fills the same rootView's container while this instance's
     * fields stay null.
     */
    public HorizontalShareViewHolder(View rootView, Activity context, ArrayList<ReferringApp> referringApps,
                                     TextHandler.Generator messagegenerator,
                                     TextHandler.Generator emailmessageGenerator,
                                     HorizontalViewCallBack callBack) {

        if (rootView == null)
            return;
        if (referringApps == null) {
            new HorizontalShareViewHolder(rootView, context, messagegenerator,
                    emailmessageGenerator, callBack);
            return;
        }

        this.rootView = rootView;
        shareContainer = (LinearLayout) rootView.findViewById(R.id.ll_tab_share);

        ArrayList<String> appsList = new ArrayList<String>();
        collectShareTargets(context.getBaseContext(), appsList, referringApps);

        // Row i is bound to position i of appsList, so the rows follow the order
        // collectShareTargets produced, not sortOrder.
        for (int i = 0; i < appsList.size(); i++) {
            View shareView = context.getLayoutInflater().inflate(R.layout.item_app_share, null);
            HorizontalShareItemHolder shareHolder = new HorizontalShareItemHolder(shareView, appsList, context,
                    messagegenerator, emailmessageGenerator, callBack);

            shareHolder.bind(i);
            shareView.setTag(shareHolder);
            shareContainer.addView(shareView);
        }


    }

    /**
     * Uses a fixed default set of seven apps, and their order here is the order of the rows.
     * Example: with only Gmail and WhatsApp installed, the strip shows Gmail, WhatsApp, then
     * Contacts.
     */
    public HorizontalShareViewHolder(View rootView, Activity context,
                                     TextHandler.Generator messagegenerator,
                                     TextHandler.Generator emailmessageGenerator, HorizontalViewCallBack callBack) {
        this.rootView = rootView;
        shareContainer = (LinearLayout) rootView.findViewById(R.id.ll_tab_share);

        ArrayList<ReferringApp> referringApps=new ArrayList<ReferringApp>();
        referringApps.add(ReferringApp.GMAIL);
        referringApps.add(ReferringApp.FACEBOOK);
        referringApps.add(ReferringApp.WHATSAPP);
        referringApps.add(ReferringApp.HANGOUTS);
        referringApps.add(ReferringApp.SMS);
        referringApps.add(ReferringApp.FACEBOOK_MESSENGER);
        referringApps.add(ReferringApp.CONTACTS);

        ArrayList<String> appsList = new ArrayList<String>();
        collectShareTargets(context.getBaseContext(), appsList, referringApps);

        int i = 0;
        // Both counters advance together, so the loop makes exactly one row per collected target.
        for (int j = 0; j < appsList.size() && i < appsList.size(); j++) {
            View shareView = context.getLayoutInflater().inflate(R.layout.item_app_share, null);
            HorizontalShareItemHolder shareHolder = new HorizontalShareItemHolder(shareView, appsList, context,
                    messagegenerator, emailmessageGenerator, callBack);

            shareHolder.bind(i);
            shareView.setTag(shareHolder);
            shareContainer.addView(shareView);

            i++;
        }
    }

    /**
     * Appends to ret in place and does not clear it first. A package that has several matching
     * send activities, or that matches several ReferringApp names, is added once per match, so ret
     * can hold duplicates.
     */
    private static void collectShareTargets(Context context, ArrayList<String> ret, ArrayList<ReferringApp> referringApps) {
        final List<String> potentials = new ArrayList<>();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Extras play no part in intent matching; the "text/plain" type together with ACTION_SEND
        // decides which activities are returned.
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "test");
        sendIntent.setType("text/plain");
        List<ResolveInfo> resInfo = PackageManagerController.getInstance().queryActivities(sendIntent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            Logg.logDebug("PACKAGES", resolveInfo.activityInfo.packageName);

            for (ReferringApp app : referringApps) {
                // Matching is by substring, so MMS's short name "mms" matches any package
                // containing those letters. Activities whose class name contains "SavePrivately"
                // are skipped.
                if (resolveInfo.activityInfo.packageName.contains(app.packageName))
                    if (!resolveInfo.activityInfo.name.contains("SavePrivately")) {
                        Logg.logDebug("Adding package", resolveInfo.activityInfo.packageName);
                        potentials.add(resolveInfo.activityInfo.packageName);
                    }
            }


        }


        // The outer loop over referringApps fixes the output order; potentials is only scanned
        // inside it.
        for (ReferringApp app : referringApps) {
            for (String potential : potentials) {
                if (potential.contains(app.packageName)) {
                    Logg.logDebug("Adding final package", potential);
                    ret.add(potential);
                }
            }
            // CONTACTS is not a real package. Its name is added as-is whenever it is in the list,
            // whether or not any activity resolved.
            if (app.packageName.equalsIgnoreCase("Contacts")) {
                Logg.logDebug("Adding final package", "Contacts");
                ret.add(app.packageName);
            }
        }


    }

    public interface HorizontalViewCallBack {
        public void onAppSelected(String tag);
    }

    /**
     * packageName is the substring looked for in installed package names. sortOrder is stored, but
     * collectShareTargets orders by list position instead.
     */
    public enum ReferringApp {
        FACEBOOK("com.facebook.katana", 0),
        WHATSAPP("com.whatsapp", 1),
        FACEBOOK_LITE("com.facebook.lite", 1),
        FACEBOOK_MESSENGER("com.facebook.orca", 2),
        GMAIL("com.google.android.gm", 3),
        HANGOUTS("com.google.android.talk", 4),
        SMS("com.android.mms", 5),
        MMS("mms", 6),
        TWITTER("com.twitter.android", 7),
        VALRENIA("com.valrenia.app", 8),
        CONTACTS("Contacts", 10),
        UNKNOWN("unknown", 9);


        ReferringApp(String packageName, int sortOrder) {
            this.packageName = packageName;
            this.sortOrder = sortOrder;

        }

        public final String packageName;
        public final int sortOrder;


    }


}
