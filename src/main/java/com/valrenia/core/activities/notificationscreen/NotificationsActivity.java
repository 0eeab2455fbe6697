/*
 * Lists the user's grouped notifications. On open it trims stored notifications, registers the
 * data handler's listeners, resets the legacy unread count and status-bar entries, and fills a
 * ListView from NotificationsDataHandler. refreshNotifications copies the handler's list into the
 * notifications field, which the adapter holds by reference, so each refresh updates the rows in
 * place. A refresh runs on open when online, on each NEW_NOTIFICATION local broadcast, and from
 * the adapter after a notification is opened. An optional notification id passed by the launching
 * intent is opened once a refresh finds it in the list.
 */
package com.valrenia.core.activities.notificationscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valrenia.core.R;
import com.valrenia.core.activities.settings.NotificationSettingsActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.NotificationsDataHandler;
import com.valrenia.core.controllers.NotificationsDataHandlerOld;
import com.valrenia.core.controllers.StatusbarNotificationDisplayer;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.SmartNotification;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends ValreniaActivity {

    View backButton;
    ListView listView;
    RelativeLayout noNotificationLayout;
    LinearLayout noNetLayout;
    View settingsButton;

    NotificationsDataHandlerOld oldDataHandler;
    NotificationsDataHandler dataHandler;
    NotificationsActivityAdapter adapter;

    /**
     * Id of a notification to open automatically, read from INTENT_FOCUSNOTIFICATION; it is kept
     * until a refresh finds and opens it.
     */
    String focusNotificationId;

    /**
     * The adapter stores this same list object, so refreshNotifications must clear and refill it
     * rather than assign a new list.
     */
    ArrayList<SmartNotification> notifications = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.ViewPager.Notification.activityOpened, "","");

        if (getIntent().hasExtra("INTENT_FOCUSNOTIFICATION")) {
            focusNotificationId = getIntent().getStringExtra("INTENT_FOCUSNOTIFICATION");
        }

        // The handler trims old entries and registers its listeners before any refresh reads
        // getSmartNotifications.
        dataHandler = NotificationsDataHandler.getInstance();
        dataHandler.trimStoredNotifications();
        dataHandler.registerListeners();

        oldDataHandler = NotificationsDataHandlerOld.getInstance();

        oldDataHandler.resetStatusBarNotifications();
        // Opening this screen resets the legacy unread count to zero and clears its status-bar
        // notifications.
        oldDataHandler.setUnreadCount(0);


        backButton = findViewById(R.id.notifications_back_button);
        noNotificationLayout = (RelativeLayout) findViewById(R.id.no_notification);
        noNetLayout = (LinearLayout) findViewById(R.id.notifications_no_net);

        listView = (ListView) findViewById(R.id.notificationsLV);

        settingsButton = findViewById(R.id.gear_symbol);
        /*
         * Back button click action
         */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        /*
         * Cancel the status bar notification with id 122 and sync the rest
         */
        StatusbarNotificationDisplayer.getInstance().cancelNotification(122);
        StatusbarNotificationDisplayer.getInstance().syncNotifications();

        ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null){
            actionBar.hide();
        }

        // Registered before the network check, so even when the offline branch below returns, a
        // later NEW_NOTIFICATION broadcast still runs refreshNotifications. onDestroy unregisters
        // it.
        LocalBroadcastHandler.register(notificationReceiver, LocalBroadcastHandler.NEW_NOTIFICATION);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NotificationsActivity.this, NotificationSettingsActivity.class));
            }
        });

        // Without network the list is not filled on open; only the no-network layout is shown, and
        // the empty-list layout and ListView are hidden.
        if (NetworkUtils.isNetworkAvailable()) {
            refreshNotifications();
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
            noNotificationLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            return;
        }

    }


    /**
     * Returns the handler's list itself, not the copy kept in notifications. The adapter is
     * created and attached only on the first call; later calls only notify it of the refilled
     * data.
     */
    public List<SmartNotification> refreshNotifications() {

        ArrayList<SmartNotification> allNotifications = dataHandler.getSmartNotifications();

        notifications.clear();
        notifications.addAll(allNotifications);

        if (adapter == null) {
            adapter = new NotificationsActivityAdapter(this, notifications);
            listView.setAdapter(adapter);
        }

        // The empty layout follows the refreshed size: 0 items makes it VISIBLE, 3 items makes it
        // GONE.
        noNotificationLayout.setVisibility(notifications.size() == 0 ? View.VISIBLE : View.GONE);

        adapter.notifyDataSetChanged();

        // The id is cleared before opening because opening a notification makes the adapter call
        // refreshNotifications again. If the id were still set, that nested call would try to open
        // it a second time. When no row matches, the id is restored so that a later refresh, for
        // example from a broadcast, tries again.
        if (focusNotificationId != null){
            String focus = focusNotificationId;
            focusNotificationId = null;
            boolean handled = adapter.openNotificationWithId(focus);
            if (handled == false)
                focusNotificationId = focus;
        }

        return allNotifications;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notifications, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy(){
        // Unregisters the receiver so that broadcasts arriving after destruction no longer refresh
        // this activity's views.
        LocalBroadcastHandler.unregister(notificationReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every NEW_NOTIFICATION local broadcast and rebuilds the whole list from the
            // data handler.
            Logg.logDebug("notificationReceiver: " , " : FORUM_NOTIFICATION_RECEIVED");

            refreshNotifications();


        }
    };


    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NOTIFICATION_MAIN;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.NOTIFICATIONS);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }
}
