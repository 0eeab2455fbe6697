package com.valrenia.core.activities.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.services.SysCommandHandler;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lets a signed-in user change the app language. The choice is sent to the server through
 * UserSettingsHandler; once the server has taken it (LANGUAGE_CHANGED with the new language
 * stored) the locale is applied and the app relaunches so every screen and the tab order follow.
 */
public class LanguageSettingsActivity extends ValreniaActivity {

    private ListView listView;
    private ProgressBar progress;
    private Constants.SupportedLanguages requested;

    public static Intent createIntent(Context context) {
        return new Intent(context, LanguageSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);

        listView = (ListView) findViewById(R.id.language_list);
        progress = (ProgressBar) findViewById(R.id.language_progress);

        final Constants.SupportedLanguages[] languages = Constants.SupportedLanguages.values();
        ArrayList<String> names = new ArrayList<>();
        for (Constants.SupportedLanguages language : languages) {
            names.add(getString(language.getNameResId()));
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        Constants.SupportedLanguages current = currentLanguage();
        if (current != null) {
            listView.setItemChecked(current.ordinal(), true);
        }

        findViewById(R.id.language_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        findViewById(R.id.language_save).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                int position = listView.getCheckedItemPosition();
                if (position == ListView.INVALID_POSITION) {
                    ToastMain.showToast(null, "Please select a language");
                    return;
                }
                save(languages[position]);
            }
        });

        LocalBroadcastHandler.register(languageChangedReceiver, LocalBroadcastHandler.LANGUAGE_CHANGED);
    }

    private Constants.SupportedLanguages currentLanguage() {
        Constants.SupportedLanguages saved = SharedPrefs.getInstance().language;
        return saved != null ? saved : Constants.currentLanguage;
    }

    private void save(Constants.SupportedLanguages language) {
        if (language.equals(currentLanguage())) {
            finish();
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("language", language);
        FlurryObject.sendAnalyticsEvent("LanguageSelected", params, true);

        requested = language;
        progress.setVisibility(View.VISIBLE);
        UserSettingsHandler.getInstance().updateLanguage(language);
    }

    /**
     * The handler broadcasts after any answer; the language counts as changed only when it was
     * stored.
     */
    private final BroadcastReceiver languageChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (requested == null) {
                return;
            }
            progress.setVisibility(View.GONE);
            if (requested.equals(SharedPrefs.getInstance().language)) {
                MainApplication.getInstance().setLanguage(requested.getCode());
                SysCommandHandler.Relaunch.relaunch();
                finish();
            } else {
                ToastMain.showToast(null, "Could not change the language, please try again");
            }
            requested = null;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastHandler.unregister(languageChangedReceiver);
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.SETTINGS_LANGUAGE;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.SETTINGS_LANGUAGE);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
