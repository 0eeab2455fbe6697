/*
 * Builds a floating helper dialog from a ProgressiveHelperObject and wires its clicks. The
 * object's view type picks one of three layouts. createDialog then runs four steps in a fixed
 * order: find the views, orient the pointer background, place and dim the window, and fill in
 * content and handlers. Each step after the first reads the view fields the first one stores. One
 * shared instance keeps the dialog and its views in fields, so every createDialog call replaces
 * the previous dialog's references. Click handlers reach the activity only through weak
 * references.
 */
package com.valrenia.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ProgressiveHelperObject;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.ReferralAppUtils;

import java.util.List;

public class ProgressiveHelperUIHandler {
    Context context;
    /**
     * Most recently created dialog. Click handlers read this field when they fire, not a copy
     * taken when they were attached.
     */
    ProgressiveDialog dialog;
    ImageView image;
    View dialogButton;
    TextView gotItButton, messageView, titleView;
    TextView actionButton;
    MaterialRippleLayout facebookOption, whatsappOption;
    View outerLayout;
    Constants.ProgressiveHelperType type;


    /**
     * Only getInstance calls this, and it passes the application context, which lives as long as
     * the process.
     */
    private ProgressiveHelperUIHandler(Context context) {
        this.context = context;
    }

    public static ProgressiveHelperUIHandler instance;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static ProgressiveHelperUIHandler getInstance() {
        if (instance == null) {
            instance = new ProgressiveHelperUIHandler(MainApplication.getInstance());
        }
        return instance;
    }

    /**
     * Returns null when ph is null; otherwise returns a configured dialog that is not yet shown,
     * so the caller must call show().
     */
    public ProgressiveDialog createDialog(Activity activity, final ProgressiveHelperObject ph) {
        if (ph == null) {
            return null;
        }
        dialog = new ProgressiveDialog(activity);

        // Android requires window features to be requested before setContentView, or it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        switch (ph.viewType) {
            case DIALOG:
                dialog.setContentView(R.layout.dismissible_prompts);
                break;
            case POINTER:
                dialog.setContentView(R.layout.generic_progressive_helper);
                break;
            case SHARE_POINTER:
                dialog.setContentView(R.layout.share_white_progressive_helper);
                break;
        }


        this.type = ph.type;
        bindViews(ph);
        applyLayoutStyle(ph);
        configureWindow(ph);
        populateViews(activity, ph);
        return dialog;
    }

    /**
     * Caches the views of the chosen layout in fields. Fields for views that this layout lacks
     * keep whatever an earlier dialog left in them.
     */
    public void bindViews(ProgressiveHelperObject ph) {
        switch (ph.viewType) {
            case DIALOG:
                titleView = (TextView) dialog.findViewById(R.id.badgedialog_title);
                messageView = (TextView) dialog.findViewById(R.id.badgedialog_text);
                outerLayout = dialog.findViewById(R.id.outer_layout);
                image = (ImageView) dialog.findViewById(R.id.dismissible_image);
                // The DIALOG layout's small title is never used here, so it is removed from layout
                // space.
                dialog.findViewById(R.id.badgedialog_smalltitle).setVisibility(View.GONE);
                actionButton = (TextView) dialog.findViewById(R.id.badgedialog_button);
                dialogButton = dialog.findViewById(R.id.dialog_button);
                break;
            case POINTER:
                titleView = (TextView) dialog.findViewById(R.id.title);
                messageView = (TextView) dialog.findViewById(R.id.message);
                gotItButton = (TextView) dialog.findViewById(R.id.got_it);
                outerLayout = dialog.findViewById(R.id.outer_layout);
                break;
            case SHARE_POINTER:
                titleView = (TextView) dialog.findViewById(R.id.title);
                outerLayout = dialog.findViewById(R.id.outer_layout);
                facebookOption = (MaterialRippleLayout) dialog.findViewById(R.id.option_share_fb);
                whatsappOption = (MaterialRippleLayout) dialog.findViewById(R.id.option_share_whatsapp);
                break;
        }
        // One flag controls both the back key and taps outside the dialog.
        dialog.setCancelable(ph.dismissible);
        dialog.setCanceledOnTouchOutside(ph.dismissible);

    }

    /**
     * Only POINTER dialogs are restyled. Each subType picks a pointer drawable and mirrors it
     * along the needed axes. For example, TYPE_RIGHT_TOP draws progressive_side at scale (1, 1),
     * while TYPE_LEFT_BOTTOM draws the same drawable at scale (-1, -1), flipping it both
     * horizontally and vertically to point the other way. A subType not listed keeps scale 1 and
     * the layout's own background, but padding is still cleared.
     */
    public void applyLayoutStyle(ProgressiveHelperObject ph) {

        if (ph.viewType == Constants.ProgressiveHelperViewType.DIALOG ||
                ph.viewType == Constants.ProgressiveHelperViewType.SHARE_POINTER)
            return;

        // negative scales mirror the pointer background so it points the requested way
        float scaleX = 1, scaleY = 1;

        switch (ph.subType) {
            case TYPE_LEFT_TOP:
                scaleX = -1;
                scaleY = 1;
                outerLayout.setBackground(context.getResources().getDrawable(R.drawable.progressive_side));
                break;
            case TYPE_CENTER_TOP:
                scaleY = 1;
                scaleX = 1;
                outerLayout.setBackground(context.getResources().getDrawable(R.drawable.progressive_center));
                break;
            case TYPE_RIGHT_TOP:
                scaleY = 1;
                scaleX = 1;
                outerLayout.setBackground(context.getResources().getDrawable(R.drawable.progressive_side));
                break;
            case TYPE_RIGHT_TOP_SHIFT:
                scaleY = 1;
                scaleX = 1;
                outerLayout.setBackground(context.getResources().getDrawable(R.drawable.progressive_side_shift));
                break;
            case TYPE_RIGHT_EXTREME_RIGHT:
                scaleY = 1;
                scaleX = 1;
                outerLayout.setBackground(context.getResources().getDrawable(R.drawable.progressive_helper_right));
                break;
            case TYPE_RIGHT_BOTTOM:
                scaleY = -1;
                scaleX = 1;
                outerLayout.setBackground(context.getResources().getDrawable(R.drawable.progressive_side));
                break;
            case TYPE_LEFT_BOTTOM:
                scaleY = -1;
                scaleX = -1;
                outerLayout.setBackground(context.getResources().getDrawable(R.drawable.progressive_side));
                break;
            case TYPE_CENTER_BOTTOM:
                scaleY = -1;
                scaleX = 1;
                outerLayout.setBackground(context.getResources().getDrawable(R.drawable.progressive_center));
                break;
        }

        // setBackground applies the drawable's own padding to the view, so this clears it. The
        // scales also mirror every child drawn inside outerLayout, not just the background.
        outerLayout.setPadding(0, 0, 0, 0);
        outerLayout.setScaleX(scaleX);
        outerLayout.setScaleY(scaleY);
    }

    /**
     * Needs the content view already set, since it reads the dialog's window.
     */
    public void configureWindow(ProgressiveHelperObject ph) {

        Window window = dialog.getWindow();
        // Transparent, so only outerLayout's own drawable is visible around the content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  // dim background
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);

        // x and y are offsets measured from the edge or centre chosen by gravity.
        wlp.x = ph.x;
        wlp.y = ph.y;
        wlp.gravity = ph.gravity;
        // dimAmount runs from 0 (no dimming) to 1 (fully dark). It only takes effect because
        // FLAG_DIM_BEHIND was added above.
        wlp.dimAmount = ph.progress;
        window.setAttributes(wlp);
    }

    public void populateViews(final Activity activity, final ProgressiveHelperObject ph) {
        // Runs for every view type, so each of the three layouts must provide the view bound as
        // titleView.
        titleView.setText(ph.title);

        outerLayout = dialog.findViewById(R.id.outer_layout);

        switch (ph.viewType) {
            case DIALOG:
                image = (ImageView) dialog.findViewById(R.id.dismissible_image);
                FlurryObject.logEventWithValue(FlurryObject.App.Popup.viewed, "Message", ph.title);
                // Loads the image asynchronously. The logo shows while loading, for an empty URL
                // and on failure. The pre-processor crops each bitmap to a square before it is
                // cached in memory.
                MImageLoader.getInstance().displayImage(ph.imageUrl, image
                        , new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.ws_logo)
                                .showImageForEmptyUri(R.drawable.ws_logo)
                                .showImageOnFail(R.drawable.ws_logo)
                                .preProcessor(new BitmapProcessor() {
                                           @Override
                                           public Bitmap process(Bitmap bitmap) {
                                               return BitmapUtils.cropToSquare(bitmap);
                                           }
                                       }
                                )
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .build()
                );
                messageView.setText(ph.message);
                actionButton.setText(ph.buttonMsg);
                // Logs the click, then starts whatever intent the deeplink controller resolves
                // from ph.node. This handler does not dismiss the dialog.
                dialogButton.setOnClickListener(new RefClickListener<Activity>(activity) {
                    @Override
                    public void onTargetClick(View v, Activity target) {
                        FlurryObject.logEventWithValue(FlurryObject.App.Popup.dialogClicked, "Message", ph.buttonMsg);
                        target.startActivity(MainApplication.getMainController().getDeeplinkController().resolveIntent(target, ph.node));
                    }
                });

                break;
            case POINTER:
                // When showGotIt is false, the button is removed from layout space entirely.
                gotItButton.setVisibility(ph.showGotIt ? View.VISIBLE : View.GONE);

                gotItButton.setOnClickListener(new RefClickListener<Activity>(activity) {
                    @Override
                    public void onTargetClick(View v, Activity target) {
                        FlurryObject.logEventWithValue(FlurryObject.App.Popup.gotItClicked, "Title", ph.title);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                messageView.setText(ph.message);
                break;
            case SHARE_POINTER:
                // Can only turn options on, never off. Apps not found by the query keep the
                // visibility set in the layout.
                showAvailableShareOptions();
                titleView.setOnClickListener(new RefClickListener<Activity>(activity) {
                    @Override
                    public void onTargetClick(View v, Activity target) {
                        // Tapping the title opens the fuller share dialog carried by the share
                        // content object, then closes this one.
                        ph.shareContentObject.dialog.show();
                        dialog.dismiss();
                    }
                });
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                whatsappOption.setOnClickListener(new RefClickListener<Activity>(activity) {
                    @Override
                    public void onTargetClick(View v, Activity target) {
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.shareApp, "App", "whatsapp");


                        // Shares text directly to one package, with text generated for that app.
                        // startActivity throws if that package cannot handle ACTION_SEND.
                        Intent sendIntent = new Intent();
                        sendIntent.setType("text/plain");
                        sendIntent.setPackage(ReferralAppUtils.ReferringApp.WHATSAPP.packageName);
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                ph.shareContentObject.titleGenerator.generate(ReferralAppUtils.ReferringApp.WHATSAPP));
                        sendIntent.setAction(Intent.ACTION_SEND);
                        target.startActivity(sendIntent);
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
                facebookOption.setOnClickListener(new RefClickListener<Activity>(activity) {
                    @Override
                    public void onTargetClick(View v, Activity target) {
                        // Same flow as the WhatsApp option, but aimed at the Facebook package.
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.shareApp, "App", "facebook");
                        Intent sendIntent = new Intent();
                        sendIntent.setType("text/plain");
                        sendIntent.setPackage(ReferralAppUtils.ReferringApp.FACEBOOK.packageName);
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                ph.shareContentObject.titleGenerator.generate(ReferralAppUtils.ReferringApp.FACEBOOK));
                        sendIntent.setAction(Intent.ACTION_SEND);
                        target.startActivity(sendIntent);
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Dialog that refuses to show unless it was built with an Activity that is not finishing.
     * Adding a window for a finishing activity raises a bad-token error on Android.
     */
    public class ProgressiveDialog extends Dialog {
        private final Context context;

        public ProgressiveDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void show() {
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing())
                super.show();
        }
    }

    /**
     * Finds installed apps that accept plain-text ACTION_SEND. The extra text does not affect
     * which activities match. Each package that maps to WhatsApp or Facebook makes its option
     * visible; packages that map to no ReferringApp are skipped.
     */
    private void showAvailableShareOptions() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "test");
        intent.setType("text/plain");
        List<ResolveInfo> resInfos = PackageManagerController.getInstance().queryActivities(intent, 0);
        for (ResolveInfo info : resInfos) {
            Logg.logDebug("PACKAGES", info.activityInfo.packageName);
            ReferralAppUtils.ReferringApp referringApp = ReferralAppUtils.ReferringApp.fromPackageName(info.activityInfo.packageName);
            if (referringApp == null) {
                continue;
            }
            if (referringApp.equals(ReferralAppUtils.ReferringApp.WHATSAPP))
                whatsappOption.setVisibility(View.VISIBLE);
            else if (referringApp.equals(ReferralAppUtils.ReferringApp.FACEBOOK))
                facebookOption.setVisibility(View.VISIBLE);
        }
    }
}
