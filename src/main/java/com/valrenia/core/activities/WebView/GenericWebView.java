/*
 * In-app browser screen that opens one URL taken from the launching intent. onCreate reads the
 * url, shareId and posterType extras, sets up the share button and a small options dialog, and
 * installs two clients. The WebViewClient sends store, messaging, intent, mailto and tel links to
 * other apps and reloads every other link itself with a valreniaWebView header. The
 * WebChromeClient drives the progress bar and title. loadUrl adds an http prefix when the URL has
 * no protocol, and the optionsDialogOpen flag, set on show and cleared on dismiss, keeps the
 * dialog from being shown twice.
 */
package com.valrenia.core.activities.WebView;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.activities.share.ShareInChatActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;

public class GenericWebView extends ValreniaActivity {
    private ValreniaActivity activity;
    private WebView webView;
    private ProgressBar progressBar;
    private MaterialRippleLayout shareButton;
    private MaterialRippleLayout optionsButton;
    private TextView urlView;
    private TextView titleView;
    private String url;
    /**
     * Defaults to an empty string when the extra is absent, which keeps the share button hidden.
     */
    private String shareId;
    private String posterType;
    Dialog optionsDialog;
    /**
     * Set when the options dialog is shown and cleared by its dismiss listener; it blocks a second
     * show and tells onActivityResult whether a dismiss is still needed.
     */
    private boolean optionsDialogOpen = false;
    /**
     * Request code for the send-as-message screen started from the options dialog, matched in
     * onActivityResult.
     */
    int REQUEST_SHARE = 3314;

    /**
     * EXTRA_URL, EXTRA_SHARE_ID and EXTRA_POSTER_TYPE are the keys onCreate reads from the
     * launching intent.
     */
    public static String EXTRA_URL = "url";
    public static String EXTRA_POST_ID = "postId";
    public static String EXTRA_SHARE_ID = "shareId";
    public static String EXTRA_POSTER_TYPE = "posterType";

    private static String TAG = "WebView";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = (WebView)findViewById(R.id.webview);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        shareButton = (MaterialRippleLayout)findViewById(R.id.tv_share);
        titleView = (TextView)findViewById(R.id.tv_title);
        urlView = (TextView)findViewById(R.id.tv_url);
        optionsButton = (MaterialRippleLayout)findViewById(R.id.btn_options);

        // Each extra falls back to an empty string when it is absent.
        posterType = getIntent().hasExtra(EXTRA_POSTER_TYPE) ? getIntent().getStringExtra(EXTRA_POSTER_TYPE) : "";
        shareId = getIntent().hasExtra(EXTRA_SHARE_ID) ? getIntent().getStringExtra(EXTRA_SHARE_ID) : "";
        url = getIntent().hasExtra(EXTRA_URL) ? getIntent().getStringExtra(EXTRA_URL) : "";

        // The dialog must exist before setupButtons and setupOptionsDialog run, because the button
        // listener shows it and setupOptionsDialog fills its content and listeners.
        optionsDialog = new Dialog(this);
        activity = this;
        urlView.setText(url);
        setupButtons();
        setupOptionsDialog();

        // MyWebViewClient gets progress and title callbacks; navigation decisions go to the
        // WebViewClient set next.
        webView.setWebChromeClient(new MyWebViewClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing market: or whatsapp: anywhere is handed to the system as an
                // ACTION_VIEW intent and this screen finishes; returning true keeps the WebView
                // from loading it.
                if(url.contains("market:") || url.contains("whatsapp:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    finish();
                    return true;
                }

                if (url.startsWith("intent://")) {

                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (intent != null) {
                            // Stops the current load before the page is left for another app or
                            // for a fallback URL.
                            view.stopLoading();

                            // web content may only open browsable targets, never explicit components
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);

                            PackageManagerController packageManagerController = PackageManagerController.getInstance();
                            // The intent is resolved before starting it so no launch is tried when
                            // nothing can handle it; MATCH_DEFAULT_ONLY limits matches to
                            // activities in the DEFAULT category, which startActivity needs for
                            // implicit intents.
                            ResolveInfo info = packageManagerController.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                            if (info != null) {
                                context.startActivity(intent);
                                finish();
                            } else {
                                // With no handler, the browser_fallback_url extra carried in the
                                // intent URI is loaded in place, without the extra header; without
                                // that extra a toast reports the link as unloadable.
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if(fallbackUrl != null)
                                    view.loadUrl(fallbackUrl);
                                else
                                    ToastMain.showToast("invalid URL","Unable to load this link");
                            }
                            return true;
                        }
                    } catch (URISyntaxException e) {
                        //not an intent uri
                    }
                    return false;
                }

                // mailto: and tel: open in an outside app without finishing this screen; when no
                // app handles them a toast appears, and the URL still counts as handled.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        ToastMain.showToast("invalid URL","Unable to load this link");
                    }
                    return true;
                }

                // Every other navigation is reloaded by hand so the valreniaWebView header is sent
                // on each page, not only the first.
                HashMap<String,String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("valreniaWebView","1");
                view.loadUrl(url,extraHeaders);

                // Returning true after the manual loadUrl keeps the WebView from also loading the
                // original request, so each page is fetched once, with the header.
                return true;
            }

        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // onProgressChanged reports values from 0 to 100, matching this maximum.
        progressBar.setMax(100);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.WebView.back);
                GenericWebView.this.finish();
            }
        });

        // loadUrl runs after both clients are installed, so the first page and its links already
        // go through them.
        loadUrl();
        progressBar.setProgress(0);
    }

    private void setupButtons() {
        // Shown only when shareId and posterType are both non-null and non-empty; if either is
        // missing or empty the button is GONE.
        boolean shareButtonVisibilty = shareId!=null && !shareId.equals("") && posterType!=null && !posterType.equals("");
        shareButton.setVisibility(shareButtonVisibilty ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The values are checked again on tap; a missing poster type shows a toast instead
                // of the dialog.
                if(shareId!=null && posterType!=null && !posterType.equals("")) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.WebView.share);
                    showShareDialog();
                }
                else
                    ToastMain.showToast("post details missing","Unable to share this post");
            }
        });

        optionsButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Taps while the dialog is already open are ignored, so show is not called twice.
                if(optionsDialogOpen) return;
                optionsDialogOpen = true;
                optionsDialog.show();
            }
        });
    }

    private void loadUrl() {
        URL mUrl = null;
        String urlReceived = url;
        try {
            mUrl = new URL(urlReceived);
            String protocol = mUrl.getProtocol();
        } catch (MalformedURLException e) {
            String message = e.toString();
            if(!StringUtils.isEmpty(message) && message.contains("Protocol not found")) {
                urlReceived = "http://"+url;
            }
        }

        Logg.logDebug(TAG,"urlReceived:"+urlReceived);
        // The header goes with this first load; later navigations add it in
        // shouldOverrideUrlLoading.
        HashMap<String,String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("valreniaWebView","1");
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.WebView.url,"params",urlReceived);
        webView.loadUrl(urlReceived,extraHeaders);
    }

    /**
     * Called from MyWebViewClient on each progress change; at 100 the bar is hidden, and nothing
     * in this class makes it visible again, so later page loads show no bar.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if(progress == 100)
            progressBar.setVisibility(View.GONE);
    }

    public void showShareDialog() {
        // Returns without a dialog when ActivityUtils judges the activity no longer usable.
        if(ActivityUtils.isActivityInvalid(activity)) return;

        // Only SERVICEADMIN posters get the admin share text and the Valrenia option; every other
        // or unknown type uses the self-post variant.
        Constants.UserType userType = Constants.UserType.fromKey(posterType);

        if(userType == Constants.UserType.SERVICEADMIN) {
            // Both branches build the same dialog, with a Contacts option and a see-more limit of
            // 3; they differ only in the Valrenia option and in the TextHandler text and subject
            // generators, each built from shareId.
            new ShareExternalDialogBuilder()
                    .setTitle("Share")
                    .setSeeMoreLimit(3)
                    .setIncludeValrenia(true)
                    .addCustomOption("Contacts", R.drawable.invite_phone , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openInviteContacts();
                        }
                    })
                    .setTextGenerator(TextHandler.AdminPost.createAdminPostShare(shareId))
                    .setSubjectGenerator(TextHandler.AdminPost.createAdminPostIntroShare(shareId))
                    .setFeature(FeatureId.WEBVIEW)
                    .createDialog(activity)
                    .show();
        }

        else {
            new ShareExternalDialogBuilder()
                    .setTitle("Share")
                    .setSeeMoreLimit(3)
                    .setIncludeValrenia(false)
                    .addCustomOption("Contacts", R.drawable.invite_phone , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openInviteContacts();
                        }
                    })
                    .setTextGenerator(TextHandler.SelfPost.createSelfPostShare(shareId))
                    .setSubjectGenerator(TextHandler.SelfPost.createSelfPostIntroShare(shareId))
                    .setFeature(FeatureId.WEBVIEW)
                    .createDialog(activity)
                    .show();
        }
    }

    private void openInviteContacts() {
        // The XXXXXX placeholder in the profile share URL template is replaced by the user id held
        // in MainApplication data, and the result fills the first slot of the referral message
        // template.
        String customMessage = Constants.getProfileShareUrlTemplate().replace("XXXXXX", MainApplication.getInstance().data.userMain.getUserId());

        String shareText = StringUtils.fillTemplate(Constants.appReferralMessageWithReturn,customMessage,"","","");
        Intent intent = new InviteGeneralActivity.IntentBuilder()
                .setTabOrder(InviteGeneralActivity.InviteTabOrder.ORDER_PHONE_ONLY)
                .setShareText(shareText)
                .setActionType(InviteGeneralActivity.IntentBuilder.InviteType.POST_SHARE)
                .setGroupId(shareId)
                .setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.FRIENDS_FRAGMENT)
                .createIntent(activity);
        // onActivityResult in this class handles only REQUEST_SHARE, so the result of this request
        // is not acted on here.
        activity.startActivityForResult(intent, Constants.requestCodeFourth);
    }

    /**
     * Sends page-load progress to updateProgress and shows the page title in the title view.
     */
    private class MyWebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Update the progress bar with page loading progress
            GenericWebView.this.updateProgress(progress);
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle (WebView view, String title) {
            // The title is read from the WebView, not from the title argument.
            titleView.setText(view.getTitle());
        }
    }


    private void setupOptionsDialog() {
        // requestWindowFeature has to come before setContentView, or the dialog throws when the
        // feature is requested.
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.setContentView(R.layout.custom_2_button_dialog);
        android.view.WindowManager.LayoutParams wmlp = optionsDialog.getWindow().getAttributes();
        // Anchors the dialog to the top-right corner, offset 20 pixels horizontally and 30
        // vertically from those edges.
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        wmlp.x = 20;   //x position
        wmlp.y = 30;   //y position

        Button button1 = (Button)optionsDialog.findViewById(R.id.dialog_button_1);
        Button button2 =(Button)optionsDialog.findViewById(R.id.dialog_button_2);

        button1.setText("Copy link");
        button1.setTextColor(getResources().getColor(R.color.text_black_shade_4));

        button2.setTextColor(getResources().getColor(R.color.text_black_shade_4));
        button2.setText("Send as message");

        button1.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.WebView.optionCopy);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the WebView's current URL, which after navigation can differ from the url
                // extra.
                ClipData clip = ClipData.newPlainText("url", webView.getUrl());
                clipboard.setPrimaryClip(clip);

                // Dismissing fires the dismiss listener, which clears optionsDialogOpen.
                optionsDialog.dismiss();
            }
        });

        button2.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.WebView.optionSend);
                Intent sendIntent = new Intent(GenericWebView.this, ShareInChatActivity.class);
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                // The dialog stays open while the chat screen runs; onActivityResult closes it
                // when this request returns.
                startActivityForResult(sendIntent,REQUEST_SHARE);
            }
        });

        optionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                optionsDialogOpen = false;
            }
        });

        if(!DialogUtils.checkInternetDialog(this))
            return;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the WebView's pause and resume in step with the activity's lifecycle.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the send-as-message request is handled, and the flag check skips the dismiss when
        // the user already closed the dialog.
        if(requestCode == REQUEST_SHARE) {
            if(optionsDialogOpen)
                optionsDialog.dismiss();
        }
    }

    //region #overrides

    @Override
    public Context provideContext() {
        // Supplies this activity as the context; the remaining overrides below return null.
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }

    //endregion
}
