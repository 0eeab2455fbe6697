package com.valrenia.core.activities.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

/**
 * Switches for the kinds of notifications the user gets: chat, forum, posts and vaccine
 * reminders. Each change is saved and pushed to the server by UserSettingsHandler.
 */
public class NotificationSettingsActivity extends ValreniaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        final UserSettingsHandler handler = UserSettingsHandler.getInstance();
        UserSettingsHandler.SettingsObj settings = handler.getSettings();

        bind(R.id.switch_chat_notification, settings.chatNotificationEnabled, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) handler.enableChatNotification();
                else handler.disableChatNotification();
            }
        });
        bind(R.id.switch_forum_notification, settings.forumNotificationEnabled, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) handler.enableForumNotification();
                else handler.disableForumNotification();
            }
        });
        bind(R.id.switch_post_notification, settings.postNotificationEnabled, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    handler.enablePostNotification();
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.Settings.notificationsOn);
                } else {
                    handler.disablePostNotification();
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.Settings.notificationsOff);
                }
            }
        });
        bind(R.id.switch_vaccine_notification, settings.vaccineNotificationEnabled, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) handler.enableVaccineNotification();
                else handler.disableVaccineNotification();
            }
        });

        findViewById(R.id.notification_settings_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    /**
     * The listener is set after the current value, so showing it does not count as a change.
     */
    private void bind(int switchId, boolean enabled, CompoundButton.OnCheckedChangeListener listener) {
        Switch toggle = (Switch) findViewById(switchId);
        toggle.setChecked(enabled);
        toggle.setOnCheckedChangeListener(listener);
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.SETTINGS_NOTIFICATION;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.SETTINGS);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
