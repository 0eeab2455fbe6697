package com.valrenia.core.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.WebView.GenericWebView;
import com.valrenia.core.activities.chatscreen.blockedusers.BlockedUsersActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.LogoutHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Settings;

import java.util.ArrayList;

/**
 * The list of the settings screen. Each row is one of SettingsScreens: a screen of its own
 * (notifications, language, guidelines), a feature the app routes (feedback chat, rating on the
 * Play Store), a web page of the website, or logging out.
 */
public class UserSettingsFragment extends ValreniaFragment {

    /**
     * The settings rows, in the order shown. A row with a path is a page of the website; its URL
     * is the website URL of the current environment plus that path.
     */
    public enum SettingsScreens {
        NOTIFICATIONS("Notifications", null),
        LANGUAGE("Language", null),
        BLOCKED_USERS("Blocked users", null),
        COMMUNITY_GUIDELINES("Community guidelines", "guidelines"),
        GAMIFICATION("Badges and rewards", "gamification"),
        FEEDBACK("Send feedback", null),
        RATE_APP("Rate the app", null),
        ABOUT("About us", "about"),
        TNC("Terms and conditions", "tnc"),
        PRIVACY_POLICY("Privacy policy", "privacy"),
        LOGOUT("Log out", null);

        private final String title;
        private final String path;

        SettingsScreens(String title, String path) {
            this.title = title;
            this.path = path;
        }

        public String getTitle() {
            return title;
        }

        public boolean isWebPage() {
            return path != null;
        }

        /**
         * Null for a row that is not a web page.
         */
        public String getUrl() {
            return path == null ? null : Settings.getWebsiteUrl() + path;
        }
    }

    private ListView listView;

    public static UserSettingsFragment newInstance() {
        return new UserSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_settings, container, false);
        listView = (ListView) view.findViewById(R.id.settings_list);

        final SettingsScreens[] screens = SettingsScreens.values();
        ArrayList<String> titles = new ArrayList<>();
        for (SettingsScreens screen : screens) {
            titles.add(screen.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                open(screens[position]);
            }
        });
        return view;
    }

    void open(SettingsScreens screen) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (screen) {
            case NOTIFICATIONS:
                startActivity(new Intent(activity, NotificationSettingsActivity.class));
                break;
            case LANGUAGE:
                startActivity(LanguageSettingsActivity.createIntent(activity));
                break;
            case COMMUNITY_GUIDELINES:
                startActivity(new Intent(activity, CommunityGuidelines.class));
                break;
            case BLOCKED_USERS:
                startActivity(new Intent(activity, BlockedUsersActivity.class));
                break;
            case FEEDBACK:
                openFeature(activity, FeatureId.FEEDBACK);
                break;
            case RATE_APP:
                openFeature(activity, FeatureId.RATE_APP);
                break;
            case LOGOUT:
                DialogUtils.showGrumpyDialog(activity, "Do you want to log out?", new DialogUtils.DialogUtilsBinaryCallback() {
                    @Override
                    public void onPositive() {
                        LogoutHandler.getInstance().logout(activity);
                    }

                    @Override
                    public void onNegative() {
                    }
                }, "Yes", "No");
                break;
            default:
                Intent intent = new Intent(activity, GenericWebView.class);
                intent.putExtra(GenericWebView.EXTRA_URL, screen.getUrl());
                startActivity(intent);
                break;
        }
    }

    /**
     * Features the app routes itself (the feedback chat, the Play Store page).
     */
    private static void openFeature(Activity activity, FeatureId featureId) {
        Intent intent = MainApplication.getMainController().getDeeplinkController()
                .resolveIntent(activity, new ContentNode(featureId));
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    protected Context provideContext() {
        return getActivity();
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.SETTINGS_MAIN;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.SETTINGS);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }
}
