/*
 * Collects share-dialog settings through chained setters and turns them into a bottom-anchored
 * list dialog in createDialog, which reads the fields at that moment, so setters must run first.
 * getShareOptions asks the package manager for activities that accept plain-text ACTION_SEND,
 * keeps those matching a ReferringApp and sorts them; plain custom options follow, while the
 * Contacts and Valrenia custom options are slotted in at fixed indexes. applySeeMoreLimit can cut
 * the list to a prefix with a footer that restores the rest. Tapping an installed app sends
 * generated text to that package, tapping a custom option runs its listener, and both paths
 * dismiss the dialog.
 */
package com.valrenia.core.views.ShareExternalDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.ReferralAppUtils.ReferringApp;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareExternalDialogBuilder {
    private String title;
    private TextHandler.Generator textGenerator;
    private TextHandler.Generator subjectGenerator;
    /**
     * Custom options other than Contacts and Valrenia, appended after the installed apps in the
     * order they were added.
     */
    private ArrayList<ShareOption> customOptions = new ArrayList<>();
    private boolean seeMoreEnabled = false;
    private OnSelectCallback callback;
    private OnCancel cancelCallback;
    /**
     * Read only when seeMoreEnabled is true; both are set together by setSeeMoreLimit.
     */
    private int seeMoreLimit = 0;
    /**
     * When false, getShareOptions leaves out the installed app that maps to ReferringApp.VALRENIA.
     */
    boolean includeValrenia = true;
    /**
     * MAX_VALUE means the Valrenia app option keeps its sorted place unless a position is set.
     */
    private int valreniaPosition = Integer.MAX_VALUE;
    private ArrayList<ReferringApp> referringApps;
    /**
     * Assigned by createDialog before applySeeMoreLimit runs, since that method adds its footer to
     * this view.
     */
    private ListView listView;
    /**
     * Set by addCustomOption from an exact label match; adding the same label again replaces the
     * earlier option.
     */
    private ShareOption contactsOption, valreniaOption;
    /**
     * Sent in the analytics map as "objId" only when non-empty.
     */
    String objectId = "";
    /**
     * When null, selecting an installed app logs no analytics event.
     */
    FeatureId feature;

    public ShareExternalDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareExternalDialogBuilder setFeature(FeatureId feature) {
        this.feature = feature;
        return this;
    }

    public ShareExternalDialogBuilder setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }
    public ShareExternalDialogBuilder setIncludeValrenia(boolean canIt){
        this.includeValrenia = canIt;
        return this;
    }

    /**
     * Index into the sorted list of installed apps; it takes effect only when it is below that
     * list's size. For example, 0 with five apps moves Valrenia to the front. A negative value
     * that passes the size check makes the list insert throw.
     */
    public ShareExternalDialogBuilder setValreniaPosition(int position) {
        valreniaPosition = position;
        return this;
    }

    /**
     * Turns truncation on as well. With a limit of 3 and five options, three rows and a See More
     * footer are shown; with a limit of 0 only the footer appears.
     */
    public ShareExternalDialogBuilder setSeeMoreLimit(int seeMoreLimit) {
        seeMoreEnabled = true;
        this.seeMoreLimit = seeMoreLimit;
        return this;
    }

    /**
     * Needed whenever an installed app is tapped, because createDialog calls generate on it
     * without a null check.
     */
    public ShareExternalDialogBuilder setTextGenerator(TextHandler.Generator generator) {
        this.textGenerator = generator;
        return this;
    }

    /**
     * Optional; without it the intent carries no EXTRA_SUBJECT.
     */
    public ShareExternalDialogBuilder setSubjectGenerator(TextHandler.Generator subjectGenerator) {
        this.subjectGenerator = subjectGenerator;
        return this;
    }


    /**
     * The callback runs before the intent is started or the custom listener is called.
     */
    public ShareExternalDialogBuilder setSelectCallback(OnSelectCallback callback) {
        this.callback = callback;
        return this;
    }

    public ShareExternalDialogBuilder addCustomOption(String label,
                                                      int iconResId,
                                                      View.OnClickListener clickListener) {
        // The listener must be non-null, since createDialog calls it when this row is tapped;
        // packageName stays null, so getIdentifier returns the label.
        ShareOption option = new ShareOption();
        option.label = label;
        option.type = ShareOption.ShareType.CUSTOM;
        option.clickListener = clickListener;
        option.iconResId = iconResId;

        // The labels "Contacts" and "Valrenia" are matched exactly. These options are held apart
        // from the other custom options and are placed into the list later by createDialog.
        if (label.equals("Contacts")) {
            contactsOption = option;
        } else if (label.equals("Valrenia")){
            valreniaOption = option;
        } else
            customOptions.add(option);
        return this;
    }

    /**
     * Fills target from source in place. With a limit of 4 and six options, target gets the first
     * four and a footer is added; tapping the footer copies all six, refreshes the adapter and
     * removes the footer. A source exactly as long as the limit gets no footer.
     */
    private void applySeeMoreLimit(Activity activity,
                                   final ArrayList<ShareOption> target,
                                   final ArrayList<ShareOption> source) {

        if (seeMoreEnabled && source.size() > seeMoreLimit) {

            // Show only the first seeMoreLimit options, with a "See More" footer that expands the list.
            final View container = activity.getLayoutInflater().inflate(R.layout.icon_text_list_item, null);
            // Reuses the normal row layout for the footer but hides its frame so only the text
            // shows.
            container.findViewById(R.id.frame).setVisibility(View.GONE);
            ((TextView) container.findViewById(R.id.tv_tag)).setText("See More");
            ((TextView) container.findViewById(R.id.tv_tag)).setTextColor(Color.parseColor("#989898"));
            ((TextView) container.findViewById(R.id.tv_tag)).setTypeface(((TextView) container.findViewById(R.id.tv_tag)).getTypeface(), Typeface.BOLD);
            container.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // target is the same list the adapter holds, so clearing and refilling it
                    // followed by notifyDataSetChanged redraws the full list.
                    target.clear();
                    target.addAll(source);
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(container);
                }
            });
            // The footer is added while the list has no adapter yet; createDialog sets the adapter
            // afterwards.
            listView.addFooterView(container);

            target.clear();
            // addAll copies the first seeMoreLimit entries, so target does not stay tied to
            // source.
            target.addAll(source.subList(0, seeMoreLimit));
        } else {
            target.clear();
            target.addAll(source);
        }
    }
    /**
     * Set by createDialog and read later by the footer's click handler.
     */
    private ShareExternalDialogAdapter adapter;

    /**
     * Each call builds a new dialog and replaces the stored listView and adapter.
     */
    public Dialog createDialog(final Activity activity) {

        final Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
        // Android requires window features to be requested before content is added, so this must
        // precede setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_apps_dialog);
        listView = (ListView) dialog.findViewById(R.id.list_apps);
        ((TextView) dialog.findViewById(R.id.tv_followers_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_followers_title)).setTextColor(Color.parseColor("#5e5e5e"));

        // Rows shown and indexed by item clicks; shared with the adapter and refilled by
        // applySeeMoreLimit.
        final ArrayList<ShareOption> displayList = new ArrayList<>();

        // Full list before truncation: sorted installed apps, then the plain custom options.
        ArrayList<ShareOption> tempList = new ArrayList<>();
        tempList.addAll(getShareOptions());
        tempList.addAll(customOptions);

        int pos_valrenia = 0;
        int pos_whatsapp = 0;

        if (valreniaOption != null) {
            // The custom Valrenia option always goes first, which moves every index after it along
            // by one.
            tempList.add(0, valreniaOption);
            pos_valrenia = 1;
        }


        if (contactsOption != null) {
            PackageManagerController con = PackageManagerController.getInstance();

            // This assumes WhatsApp, and then Facebook, sit just after the Valrenia slot. Contacts
            // is placed after whichever of them are installed. For example, with Valrenia,
            // WhatsApp and Facebook all present, Contacts goes to index 2.
            if (con.isAppInstalled(ReferringApp.WHATSAPP.packageName))
                pos_whatsapp = pos_valrenia + 1;
            else
                pos_whatsapp = pos_valrenia;
            // Another example: with no Valrenia option, WhatsApp installed and Facebook not,
            // pos_whatsapp is 1 and Contacts goes to index 1.
            if (con.isAppInstalled(ReferringApp.FACEBOOK.packageName))
                tempList.add(pos_whatsapp + 1, contactsOption);
            else
                tempList.add(pos_whatsapp, contactsOption);
        }
        adapter = new ShareExternalDialogAdapter(activity, displayList);

        // Runs after listView is assigned because it adds the footer there, and fills displayList
        // in place so the adapter sees the result.
        applySeeMoreLimit(activity, displayList, tempList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes displayList, which holds exactly the rows the adapter shows.
                ShareOption selectedOption = displayList.get(position);
                if (callback != null) {
                    callback.onOptionSelected(selectedOption);
                }

                if (selectedOption.type == ShareOption.ShareType.EXTERNAL) {
                    // Send intent limited to the chosen package, so the system delivers it
                    // straight to that app.
                    Intent share = new Intent();
                    share.setType("text/plain");
                    share.setPackage(selectedOption.packageName);
                    // Non-null here: every EXTERNAL option comes from getShareOptions, which keeps
                    // only packages for which this same lookup succeeds.
                    ReferringApp app = ReferringApp.fromPackageName(selectedOption.packageName);

                    if (feature != null) {
                        String key = "{\"Calling feature\":\"" + feature.getKey() + "\", "
                                + "\"App Selected\":\"" + selectedOption.packageName + " }";
                        Map<String, Object> map = new HashMap<String, Object>();

                        // Analytics parameters: calling feature, package and visible app name,
                        // plus objId when objectId is non-empty.
                        map.put("Feature", feature.getKey());
                        map.put("appPackage" , selectedOption.packageName);
                        map.put("appName",selectedOption.label);

                        if (!TextUtils.isEmpty(objectId))
                            map.put("objId", objectId);

                        FlurryObject.logEventMap(FlurryObject.App.NavDrawer.Post.shareApp, map);
                    }

                    // The generator receives the matched app, so the shared text can differ per
                    // target.
                    share.putExtra(Intent.EXTRA_TEXT, textGenerator.generate(app));

                    if (subjectGenerator != null) {
                        share.putExtra(Intent.EXTRA_SUBJECT, subjectGenerator.generate(app));
                    }

                    share.setAction(Intent.ACTION_SEND);
                    activity.startActivity(share);
                } else {
                    // Custom options receive the tapped row view as their click argument.
                    selectedOption.clickListener.onClick(view);
                }
                // Both paths close the dialog; when an OnCancel is set, this dismissal also
                // triggers its onCancelled through the dismiss listener.
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the dialog to the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        if (cancelCallback != null) {

            // With a cancel callback, touching outside no longer closes the dialog.
            dialog.setCanceledOnTouchOutside(false);

            // A cancel is followed by a dismiss, so both listeners fire and onCancelled runs once
            // for each.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelCallback.onCancelled();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelCallback.onCancelled();
                }
            });
        }
        return dialog;
    }

    /**
     * Adds at most one option for this activity: the first entry of referringApps whose package
     * name is contained in the activity's package, skipping activities whose class name contains
     * "SavePrivately".
     */
    public void addResolvedOption(ResolveInfo resolveInfo, List<ShareOption> options,PackageManager packageManager){

        for (ReferringApp app : referringApps) {

            if (resolveInfo.activityInfo.packageName.contains(app.packageName) && !resolveInfo.activityInfo.name.contains("SavePrivately")) {
                ShareOption option = new ShareOption();
                option.label = resolveInfo.activityInfo.loadLabel(packageManager).toString();
                option.packageName = resolveInfo.activityInfo.packageName;
                options.add(option);
                break;
            }
        }

    }
    private boolean useResolveInfo = false;

    /**
     * Builds one option per resolved send activity that maps to a ReferringApp, ordered by
     * ReferringApp order, with Valrenia moved to valreniaPosition when that index fits.
     */
    public List<ShareOption> getShareOptions() {

        List<ShareOption> options = new ArrayList<>();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "test");
        sendIntent.setType("text/plain");
        PackageManagerController manager = PackageManagerController.getInstance();
        PackageManager packageManager = manager.getPackageManager();
        List<ResolveInfo> resolveInfos = manager.queryActivities(sendIntent,0);

        for (ResolveInfo resolveInfo : resolveInfos) {
            Logg.logDebug("PACKAGES",resolveInfo.activityInfo.packageName);
            ReferringApp app = ReferringApp.fromPackageName(resolveInfo.activityInfo.packageName);
            // Only packages that map to a ReferringApp are kept. The Valrenia app is dropped when
            // includeValrenia is false.
            if (app != null && !(!includeValrenia && app.equals(ReferringApp.VALRENIA))) {
                // useResolveInfo is false, so the loop over ReferringApp.values below is the path
                // taken.
                if (useResolveInfo) {
                    addResolvedOption(resolveInfo, options, packageManager);
                } else {
                    // Matches by substring: the first ReferringApp whose package name occurs in
                    // the resolved package wins, and activities whose class name contains
                    // "SavePrivately" are skipped. An app with two matching send activities yields
                    // two options.
                    for (ReferringApp knownApp : ReferringApp.values()) {

                        if (resolveInfo.activityInfo.packageName.contains(knownApp.packageName) && !resolveInfo.activityInfo.name.contains("SavePrivately")) {
                            ShareOption option = new ShareOption();
                            option.label = resolveInfo.activityInfo.loadLabel(packageManager).toString();
                            option.packageName = resolveInfo.activityInfo.packageName;
                            options.add(option);
                            break;
                        }
                    }
                }
            }
        }

        // Order options by the ReferringApp order, then move Valrenia to the requested position.
        List<ShareOption> sortedList = new ArrayList<>();

        // Ends up as the last option whose package contains the Valrenia package name.
        ShareOption tinyOption = null;

        // The outer loop over ReferringApp order fixes the result's order: with enum order A, B
        // and options found as B, A, the sorted list is A, B.
        for (ReferringApp app : ReferringApp.values()) {
            for (ShareOption option : options) {

                if (option.packageName.contains(ReferringApp.VALRENIA.packageName)) {
                    tinyOption = option;
                }

                if (option.packageName.contains(app.packageName)) {
                    sortedList.add(option);
                }
            }
        }

        // The MAX_VALUE default never passes this check. Removing first keeps the insert in range:
        // with five entries and position 4, the list shrinks to four and the option is appended at
        // index 4.
        if (tinyOption != null && valreniaPosition < sortedList.size()) {
            sortedList.remove(tinyOption);
            sortedList.add(valreniaPosition, tinyOption);
        }

        return sortedList;
    }

    /**
     * Defaults to EXTERNAL with a label and packageName; addCustomOption switches it to CUSTOM
     * with an icon resource and listener.
     */
    public static class ShareOption {
        public String label;
        public String packageName;
        public ShareType type = ShareType.EXTERNAL;
        public View.OnClickListener clickListener;
        public int iconResId;
        public enum ShareType {
            EXTERNAL, CUSTOM,
        }

        /**
         * Installed apps are identified by package name, custom options (which have no package) by
         * label.
         */
        public String getIdentifier() {
            if (packageName != null) {
                return packageName;
            }
            return label;
        }
    }

    /**
     * Receives the chosen option before its intent or listener runs.
     */
    public static abstract class OnSelectCallback {
        protected abstract void onOptionSelected(ShareOption option);
    }

    /**
     * Called from both the cancel and dismiss listeners that createDialog installs.
     */
    public static abstract class OnCancel {
        protected abstract void onCancelled();
    }
}
