/*
 * Lets the user pick an app language before the welcome screen. languageSelected keeps a single
 * highlighted choice in selectedLanguage and selectedView by toggling button styles through
 * updateLanguageButton. languageSelectedNext maps the chosen tag to a Constants.SupportedLanguages
 * value, saves its name through CampaignHandler, logs it, sets the app language code, then opens
 * WelcomeSignupActivity and finishes. onCreate logs the device locale's display name, and onResume
 * sends a screen view.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.CampaignHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;

import java.util.HashMap;
import java.util.Locale;

public class languageChangeAcitivity extends ValreniaActivity {

    /**
     * Holds the tag of the highlighted language and the view that was tapped; both stay null until
     * the first tap.
     */
    String selectedLanguage;
    View selectedView;

    private Tracker tracker;
    String screenName = "LanguageSelectionScreen";
    /**
     * tracker is set in onCreate, which runs before onResume; the null check covers getTracker
     * returning null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(tracker != null){
            Log.d(screenName, "Setting screen name");
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_language_change_acitivity);

        // A display name such as "English (United States)", not a language code.
        String defaultLanguage = Locale.getDefault().getDisplayName();
        Log.i("Device Language is ",defaultLanguage);

        tracker = MainApplication.getInstance().getTracker();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("language", defaultLanguage);
        FlurryObject.sendAnalyticsEvent("LanguageSelectionScreen", params, true);
    }

    public void languageSelectedNext(View view) {
        try {
            if (selectedLanguage != null) {
                // Tags are upper-cased with Locale.ENGLISH, so "abc" becomes "ABC" whatever the
                // device locale is. An unmatched tag makes valueOf throw IllegalArgumentException;
                // the catch below prints it, and the screen stays open.
                Constants.SupportedLanguages lang = Constants.SupportedLanguages.valueOf(selectedLanguage.toUpperCase(Locale.ENGLISH));
                String langTitle = lang.getName();
                CampaignHandler.getInstance(getBaseContext()).saveLanguage(langTitle);

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("language", lang);
                FlurryObject.sendAnalyticsEvent("LanguageSelected", params, true);

                MainApplication.getInstance().setLanguage(lang.getCode());

                // finish removes this screen from the back stack once a language is set.
                Intent intent = new Intent(this, WelcomeSignupActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "Please Select a language", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the old highlight before setting the new one. Tapping the same button twice clears it
     * and then sets it again, so it stays selected.
     */
    public void languageSelected(View view) {
        if(selectedLanguage!=null) {
            updateLanguageButton(selectedLanguage, selectedView, false);
        }
        updateLanguageButton((String) view.getTag(), view, true);
    }

    /**
     * findViewWithTag checks layout_view itself first, so when the tapped view carries the tag,
     * both casts return that same view. Button extends TextView, so one view gets both the
     * background and the text styling.
     */
    public void updateLanguageButton(String language, View layout_view, Boolean setActive) {
        Button button = (Button) layout_view.findViewWithTag(language);
        TextView textView = (TextView) layout_view.findViewWithTag(language);
        if (setActive) {
            selectedLanguage = language;
            selectedView = layout_view;
            button.setBackgroundResource(R.drawable.rounded_buttons_for_signup_language_selected);
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            button.setBackgroundResource(R.drawable.rounded_buttons_for_signup_language);
            textView.setTextColor(Color.BLACK);
            textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public Context provideContext() {
        return null;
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
}
