/*
 * Keeps one app-wide set of UTM campaign values (source, medium, term, content, campaign, lang)
 * and a consumed flag, mirrored into the JSONObject held in prefs.campaignData.
 * applyCampaignParams decodes incoming link parameters into these fields, logs an install-link
 * event when content is present, re-arms the campaign when a non-empty source arrives, then saves
 * and calls initLanguage. tryHandleCampaign later takes an Activity and starts the deep-link flow
 * for utmContent while the campaign is unconsumed. The POST, GROUPINVITE and REFERRAL branches set
 * consumed and save it so the same link does not run twice. getLanguageCode maps utmLang onto
 * Constants.SupportedLanguages.
 */
package com.valrenia.core.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.ChatGroupEditorObject;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.Builders.BigDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.CollectionUtils;
import com.valrenia.core.views.SingleClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignHandler {
    static String campaignTag = "CAMPAIGN";

    /**
     * Built on the first getInstance call with the context passed then; contexts passed on later
     * calls are ignored.
     */
    static CampaignHandler instance = null;

    /**
     * Empty defaults let the isEmpty checks work before anything is stored, and loadCampaignData
     * only overwrites keys that exist in the saved JSON.
     */
    String utmSource = "", utmMedium = "", utmTerm = "", utmContent = "", utmCampaign = "", utmLang = "";
    /**
     * Becomes true once a deep link for the current campaign has been handled; applyCampaignParams
     * sets it back to false only when a non-empty utm_source arrives.
     */
    boolean consumed = false;

    Context context;
    SharedPrefs prefs;

    private CampaignHandler(Context context) {
        this.context = context;
        prefs = SharedPrefs.getInstanceWithContext(context);

        // Starts the singleton from whatever prefs.campaignData already holds.
        loadCampaignData();
    }

    public static CampaignHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CampaignHandler(context);
        }

        return instance;
    }

    /**
     * Changes only utmLang but writes every field back, so any other in-memory changes are saved
     * as well.
     */
    public void saveLanguage(String lang) {
        Log.i("Save data","Saving the language" + lang);
        utmLang = lang;
        saveCampaignData();
    }

    /**
     * A missing key leaves that field as it was; a JSONException from a value of the wrong type
     * stops reading at that key, so the fields after it keep their current values.
     */
    public void loadCampaignData() {

        JSONObject json = prefs.campaignData;

        try {
            if (json.has("DATA_UTM_SOURCE")) {
                utmSource = json.getString("DATA_UTM_SOURCE");
            }
            if (json.has("DATA_UTM_MEDIUM")) {
                utmMedium = json.getString("DATA_UTM_MEDIUM");
            }
            if (json.has("DATA_UTM_TERM")) {
                utmTerm = json.getString("DATA_UTM_TERM");
            }
            if (json.has("DATA_UTM_CONTENT"))
                utmContent = json.getString("DATA_UTM_CONTENT");
            if (json.has("DATA_UTM_CAMPAIGN"))
                utmCampaign = json.getString("DATA_UTM_CAMPAIGN");
            if (json.has("DATA_UTM_LANG"))
                utmLang = json.getString("DATA_UTM_LANG");
            if (json.has("DATA_CONSUMED"))
                consumed = json.getBoolean("DATA_CONSUMED");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveCampaignData() {

        // json is the object prefs already holds, so the puts below change it in place before
        // prefs.saveCampaignData is called.
        JSONObject json = prefs.campaignData;

        try {
            json.put("DATA_UTM_SOURCE", utmSource);
            json.put("DATA_UTM_MEDIUM", utmMedium);
            json.put("DATA_UTM_TERM", utmTerm);
            json.put("DATA_UTM_CONTENT", utmContent);
            json.put("DATA_UTM_CAMPAIGN", utmCampaign);
            json.put("DATA_UTM_LANG", utmLang);
            json.put("DATA_CONSUMED", consumed);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        prefs.campaignData = json;
        prefs.saveCampaignData();
    }

    /**
     * Only keys that are present are overwritten, so values from earlier links stay where a new
     * link omits a key. URLDecoder turns "spring%20sale" or "spring+sale" into "spring sale". A
     * malformed escape throws IllegalArgumentException and stops the remaining keys; the fields
     * decoded so far are still saved.
     */
    public void applyCampaignParams(Map<String, String> params, String url) {
        try {
            if (params.containsKey("utm_source")) {
                utmSource = URLDecoder.decode(params.get("utm_source"), "UTF-8");
            }
            if (params.containsKey("utm_medium")) {
                utmMedium = URLDecoder.decode(params.get("utm_medium"), "UTF-8");
            }
            if (params.containsKey("utm_term")) {
                utmTerm = URLDecoder.decode(params.get("utm_term"), "UTF-8");
            }
            if (params.containsKey("utm_content")) {
                utmContent = URLDecoder.decode(params.get("utm_content"), "UTF-8");
            }
            if (params.containsKey("utm_campaign")) {
                utmCampaign = URLDecoder.decode(params.get("utm_campaign"), "UTF-8");
            }
            if (params.containsKey("utm_lang")) {
                utmLang = URLDecoder.decode(params.get("utm_lang"), "UTF-8");
            }

            // A non-empty utm_content logs the install-link event and shows a toast; eventParams
            // holds the received params plus a "url" entry.
            if (utmContent != null && !utmContent.isEmpty()) {
                Map<String, Object> eventParams = CollectionUtils.copyMapToObjectValues(params);
                eventParams.put("url", url);
                FlurryObject.logEventMap(FlurryObject.App.Virality.installLink, eventParams);
                ToastMain.showToast("Received Campaign : " + utmContent, null);
            }

            // Only a link with a non-empty utm_source re-arms the campaign; a link carrying only
            // utm_lang changes the language but leaves consumed as it was.
            if(params.containsKey("utm_source") && !utmSource.isEmpty()) {
                consumed = false;
            }

        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Both calls sit outside the try, so they run even when decoding stopped early.
        saveCampaignData();
        MainApplication.getInstance().initLanguage();
    }

    /**
     * Returns true as soon as a deep-link flow has started, not when it finishes. utmSource only
     * decides whether to run, while the link itself comes from utmContent.
     */
    public boolean tryHandleCampaign(Activity activity) {
        if (consumed) {
            return false;
        } else {

            if (utmSource == null || utmSource.isEmpty()) {
                return false;
            }

            handleDeepLink(activity, utmContent);
            return true;
        }
    }

    public boolean hasCampaignData() {
        // True when any one of the six fields is non-null and non-empty; the consumed flag is not
        // considered.
        return ((getUtmTerm() != null && !getUtmTerm().isEmpty())
                || (getUtmSource() != null && !getUtmSource().isEmpty())
                || (getUtmMedium() != null && !getUtmMedium().isEmpty())
                || (getUtmContent() != null && !getUtmContent().isEmpty())
                || (getUtmCampaign() != null && !getUtmCampaign().isEmpty())
                || (getUtmLang() != null && !getUtmLang().isEmpty()));
    }

    public String getUtmTerm() {
        return utmTerm;
    }

    public String getUtmSource() {
        return utmSource;
    }

    public String getUtmMedium() {
        return utmMedium;
    }

    public String getUtmContent() {
        return utmContent;
    }

    public String getUtmCampaign() {
        return utmCampaign;
    }

    public String getUtmLang() {
        return utmLang;
    }

    /**
     * Locale.ENGLISH keeps the uppercasing independent of the device locale. A stored "fr" is
     * looked up as the constant FR; if no constant has that name, valueOf throws and the method
     * returns "en", as it does for an empty value.
     */
    public String getLanguageCode() {
        if(TextUtils.isEmpty(utmLang)) return "en";
        try {
            return Constants.SupportedLanguages.valueOf(utmLang.toUpperCase(Locale.ENGLISH)).getCode();
        } catch (Exception e) {
            e.printStackTrace();
            return "en";
        }
    }

    //==========================
    //=== Deep Link Handling ===
    //==========================

    private void handleDeepLink(final Activity activity, String url) {
        // Each case casts obj to the subclass that matches its type, so parse must return that
        // subclass for each type.
        final LinkAnalyzer.LinkObj obj = LinkAnalyzer.parse(url);
        switch (obj.type) {
            case POST:
                final LinkAnalyzer.PostLink postLink = (LinkAnalyzer.PostLink) obj;
                ToastMain.showToast("Processing post invite : " + postLink.postId, null);

                new BigDialog(activity)
                        .setTitleText("Welcome to valrenia!")
                        .setBody("Would you like to view the post?")
                        .setButtonText("Go to post")
                        .setButtonListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                if (activity != null) {

                                    ContentNode contentNode = new ContentNode(FeatureId.POSTDETAIL, postLink.postId);

                                    Intent i = new NavDrawerActivity.IntentBuilder()
                                            .withNode(contentNode)
                                            .build(activity);
                                    activity.startActivity(i);
                                }
                            }
                        })
                        .showIfActive(true);

                // Set right after the dialog is requested, whether or not the user taps the
                // button.
                consumed = true;
                saveCampaignData();
                break;

            // Here consumed changes only when the join callback runs, so a tryHandleCampaign call
            // before then starts another join.
            case GROUPINVITE:
                final LinkAnalyzer.GroupInviteLink groupInviteLink = (LinkAnalyzer.GroupInviteLink) obj;
                ToastMain.showToast("Processing group invite : " + groupInviteLink.groupId, null);

                GroupInviteController.joinOpenGroup(groupInviteLink.groupId, activity, new GroupInviteController.Callback() {
                    @Override
                    public void onResult(boolean success, final ChatGroupEditorObject result, PopupData popupData) {
                        if (success) {
                            new BigDialog(activity)
                                    .setTitleText("You joined '" + result.groupName + "' group")
                                    .setBody("Start chatting with your friends :)")
                                    .setButtonText("Go to chats")
                                    .setButtonListener(new SingleClickListener() {
                                        @Override
                                        public void onSingleClick(View v) {
                                            if (activity != null) {

                                                ContentNode contentNode = new ContentNode(FeatureId.CHAT, result.getGroupId());

                                                Intent i = new NavDrawerActivity.IntentBuilder()
                                                        .withNode(contentNode)
                                                        .build(activity);
                                                activity.startActivity(i);
                                            }
                                        }
                                    })
                                    .showIfActive(true);

                        }
                        // Set on failure as well, so a failed invite is not attempted again.
                        consumed = true;
                        saveCampaignData();
                    }
                });

                break;

            case REFERRAL:
                final LinkAnalyzer.ReferralLink referralLink = (LinkAnalyzer.ReferralLink) obj;
                ToastMain.showToast("Processing referral : " + referralLink.referralCode, null);

                ReferralController.validateReferralCode(referralLink.referralCode, activity, new ReferralController.Callback() {
                    @Override
                    public void onResult(boolean success, JSONObject json) {
                        if (success) {

                            try {
                                // Missing keys become "" and 0, which showReferralDialog then
                                // hides.
                                String name = json.has("referralUserName") ? json.getString("referralUserName") : "";
                                int points = json.has("pointsEarned") ? json.getInt("pointsEarned") : 0;

                                CampaignDialog.showReferralDialog(activity, name, points);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        consumed = true;
                        saveCampaignData();
                    }
                });
                break;

            // Other link types change nothing, so consumed stays false and the next
            // tryHandleCampaign passes the same link here again.
            default:
                break;
        }
    }

    private static class CampaignDialog {


        /**
         * Hides the name line when name is empty and the points line when points is 0; points 50
         * shows "And have received 50 points". A negative value is still shown.
         */
        public static Dialog showReferralDialog(Context context, final String name , int points) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialog_referral_claimed);

            ((TextView)dialog.findViewById(R.id.tv_name)).setText(name);
            if(name.isEmpty()){
                dialog.findViewById(R.id.tv_name).setVisibility(View.GONE);
            }
            ((TextView)dialog.findViewById(R.id.tv_message)).setText("And have received " + points + " points");
            if(points ==0){
                dialog.findViewById(R.id.tv_message).setVisibility(View.GONE);
            }

            // Applies the light Roboto typeface to the views under main_cont.
            FontsController.applyTypeface(dialog.findViewById(R.id.main_cont), FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

            dialog.show();
            return dialog;
        }
    }


}
