/*
 * Shows the chat tab: a RecyclerView of chat threads from ChatMainDataHandler, handed to
 * AllChatsFragmentAdapter together with an AllChatsFragmentFooter built in onCreateView. Local
 * broadcasts drive every refresh: the long-lived receivers are registered in onCreate and dropped
 * in onDestroy, while the new-message and group-update receivers live only between onResume and
 * onPause, alongside the bound XMPP service connection. Receivers reload the footer's groups after
 * a 3 second delay, change the adapter's row flags, or call notifyDataSetChanged so the adapter
 * re-reads the thread list. A DISABLE_CHAT value in the user's extra data replaces the list with
 * an update prompt, and the buttons and FAB open group creation or open-group browsing.
 */
package com.valrenia.core.activities.chatscreen;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.clans.fab.FloatingActionButton;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.CreateGroupActivity;
import com.valrenia.core.activities.main.FabButtonFragment;
import com.valrenia.core.activities.main.NavTabFragment;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ActivityLocationController;
import com.valrenia.core.controllers.ProgressiveHelperBuilder;
import com.valrenia.core.controllers.ProgressiveHelperHandler;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.chat.opengroups.Activities.OpenGroupActivity;
import com.valrenia.core.modules.chat.opengroups.Controllers.OpenGroupDataController;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.services.XmppService.XmppClientService;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.ProgressiveHelperUIHandler;
import com.valrenia.core.views.SingleClickListener;

import java.util.HashMap;
import java.util.Map;

public class AllChatsFragment extends ValreniaFragment implements FabButtonFragment,NavTabFragment {

    public static int chatRequestCode = 8001;
    // init functional elements
    private AllChatsFragmentAdapter adapter;
    private UserSessionHandler userSessionHandler;
    private ProgressiveHelperBuilder progressiveHelperBuilder;
    private ProgressiveHelperHandler progressiveHelperHandler;
    RecyclerView chatList;
    private NavDrawerActivity navDrawerActivity;
    AllChatsFragmentFooter footer;

    View rootView;
    View addGroupButton;
    View exploreEventsButton;
    private long lastEventTime = 0;
    boolean initialized = false;
    private long lastFabClickTime = 0;

    ProgressiveHelperUIHandler.ProgressiveDialog progressDialog;

    /**
     * Fires when connectivity returns and reloads the footer's groups 3 seconds later. The null
     * check covers a broadcast that arrives after onCreate registered this receiver but before
     * onCreateView built the footer.
     */
    private BroadcastReceiver internetBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.logDebug("ALLCHATS", "Received internetBackReceiver");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (footer != null) {
                        footer.loadGroups();
                    }
                }
            }, 3000);
        }
    };

    /**
     * Only logs the broadcast; it is registered in onCreate and released in onDestroy like the
     * other long-lived receivers.
     */
    private BroadcastReceiver futureKidAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.logDebug("ALLCHATS","Received BroadcastReceiver : futureKidAddedReceiver");
        }
    };

    /**
     * Registered only from onCreateView when no open groups exist, at the same moment the
     * support-chat row is shown. On the first broadcast with an adapter present it hides that row,
     * unregisters itself so later broadcasts are ignored, and redraws the list 3 seconds later.
     * While the adapter is still null it does nothing and stays registered.
     */
    private BroadcastReceiver feedbackChatThreadAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.logDebug("ALLCHATS","Received BroadcastReceiver : mFeedBackChatThreadAdded");

            if (adapter != null) {
                adapter.hideFooter();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    }
                }, 3000);
                LocalBroadcastHandler.unregister(feedbackChatThreadAddedReceiver);
            }


        }
    };

    /**
     * Same delayed footer reload as internetBackReceiver, triggered by GROUP_JOINED, with the same
     * null guard.
     */
    private BroadcastReceiver groupJoinedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.logDebug("ALLCHATS", "Received BroadcastReceiver : mGroupJoined");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (footer != null) {
                        footer.loadGroups();
                    }
                }
            }, 3000);
        }
    };

    /**
     * Only the location-input callback of the dispatched details update is handled: the adapter
     * recomputes whether the add-location row is needed, and the redraw lets getItemCount pick up
     * the change.
     */
    private BroadcastReceiver myDetailsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyDetailsUpdateBroadcastObj.dispatch(intent, new MyDetailsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onInputLocation() {
                    adapter.refreshLocationState();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };


    /**
     * On GPS_ENABLED, starts a fresh location lookup and re-evaluates the add-location row from
     * the current GPS and permission state.
     */
    private BroadcastReceiver locationUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshLocation();
            adapter.refreshLocationState();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The cast requires the caller's context to be a NavDrawerActivity, otherwise a
     * ClassCastException is thrown. Android does not keep this field when it recreates the
     * fragment itself, which is why onCreate and onAttach assign it again from the real host.
     */
    public static AllChatsFragment newInstance(Context context) {
        AllChatsFragment fragment = new AllChatsFragment();
        fragment.navDrawerActivity = (NavDrawerActivity)context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navDrawerActivity = (NavDrawerActivity)getActivity();
        // These receivers stay registered for the fragment's whole life, including while it is
        // paused, and are released in onDestroy.
        LocalBroadcastHandler.register(internetBackReceiver,LocalBroadcastHandler.INTERNET_BACK);
        LocalBroadcastHandler.register(futureKidAddedReceiver, LocalBroadcastHandler.FUTURE_KID_ADDED);
        LocalBroadcastHandler.register(groupJoinedReceiver, LocalBroadcastHandler.GROUP_JOINED);
        LocalBroadcastHandler.register(myDetailsUpdateReceiver, LocalBroadcastHandler.DETAILS_BROADCAST);
        LocalBroadcastHandler.register(locationUpdateReceiver, LocalBroadcastHandler.GPS_ENABLED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.logDebug("ALLCHATS", "onCreateView");

        rootView = inflater.inflate(R.layout.fragment_allchats, null);
        ChatMainDataHandler chatMainDataHandler = ChatMainDataHandler.getInstance();

        // init functional elements
        userSessionHandler = UserSessionHandler.getInstance();
        progressiveHelperBuilder = ProgressiveHelperBuilder.getInstance();
        progressiveHelperHandler = ProgressiveHelperHandler.getInstance();
        // Each time the view is built, the visit is recorded and listeners are asked to recount
        // chat notifications.
        userSessionHandler.recordUserAction(UserAction.VISIT_ALL_CHAT_FRAGMENT);
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHATNOTIF_COUNT_UPDATED);

        addGroupButton = rootView.findViewById(R.id.btn_addGroup);
        exploreEventsButton = rootView.findViewById(R.id.btn_exploreEvents);

        chatList = (RecyclerView) rootView.findViewById(R.id.rlv_allchats);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change; rows still come and go through notifyDataSetChanged.
        chatList.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(navDrawerActivity);
        chatList.setLayoutManager(llm);
        chatList.setItemAnimator(new DefaultItemAnimator());
        // The footer is created before the adapter because the adapter returns the footer's own
        // view holder for the recommendation row.
        footer = AllChatsFragmentFooter.create((navDrawerActivity));
        adapter = new AllChatsFragmentAdapter(navDrawerActivity,chatMainDataHandler.getThreads(),this,footer);
        chatList.setAdapter(adapter);
        // With no open groups, the support-chat row is shown and a one-shot receiver is armed to
        // remove it once a feedback chat thread is added.
        if (!chatMainDataHandler.hasOpenGroups()) {
            LocalBroadcastHandler.register(feedbackChatThreadAddedReceiver, LocalBroadcastHandler.CHAT_FEEDBACK_ADDED);
            adapter.showFooter();
        }


        LinearLayout noChatLayout = (LinearLayout)rootView.findViewById(R.id.no_chat_layout);
        chatList.setVisibility(View.VISIBLE);
        // The no-chat placeholder is hidden and the list shown; only the chat-disabled branch
        // below changes that.
        noChatLayout.setVisibility(View.GONE);

        // Show error if chats are not allowed
        Object disable_chat = UserMain.getInstance().extraData.get("DISABLE_CHAT");
        // Chat is blocked only when the DISABLE_CHAT entry equals that same string; an absent or
        // different value keeps the list. When blocked, the method returns before the add and
        // explore buttons get listeners, so those buttons do nothing.
        if (disable_chat != null && disable_chat.equals("DISABLE_CHAT")) {
            chatList.setVisibility(View.GONE);
            rootView.findViewById(R.id.allchats_chats_not_allowed).setVisibility(View.VISIBLE);
            ((ImageView)rootView.findViewById(R.id.chat_not_allowed_img)).setImageDrawable(getResources().getDrawable(R.drawable.grumpy_kid));
            rootView.findViewById(R.id.update_now_ripple).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tries the store app's market scheme first and falls back to the web store
                    // page when no activity can handle that scheme.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.app")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.app")));
                    }
                }
            });
            return rootView;
        }

        addGroupButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The click goes no further unless checkInternetDialog returns true.
                if (!DialogUtils.checkInternetDialog(navDrawerActivity)) {
                    return;
                }
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.createGroupInitiated,"UserId", MainApplication.getInstance().data.userMain.getUserId());
                navDrawerActivity.analyticsController.trackEvent(AppState.Event.CREATE_GROUP_INITIATED);
                Intent groupCreateIntent = new Intent(navDrawerActivity,CreateGroupActivity.class);
                // Started on the activity directly, so the result for 4027 goes to
                // NavDrawerActivity rather than passing through this class's
                // startActivityForResult override.
                navDrawerActivity.startActivityForResult(groupCreateIntent,4027);
            }
        });

        exploreEventsButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!DialogUtils.checkInternetDialog(navDrawerActivity)) {
                    return;
                }
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.exploreGroupsClicked,"UserId", MainApplication.getInstance().data.userMain.getUserId());
                Intent intent = new OpenGroupActivity.IntentBuilder()
                        .build(navDrawerActivity);
                // Goes through this class's startActivityForResult override, which hands the
                // request to a parent fragment when there is one.
                startActivityForResult(intent,4030);
            }
        });



        return rootView;
    }

    @Override
    public void onResume() {
        Logg.logDebug("ALLCHATS", "onResume");

        super.onResume();
        // Starts the service when no instance exists yet; otherwise the running instance is asked
        // to connect Firebase. The bind below happens in both cases.
        if (XmppClientService.getInstance() == null) {
            navDrawerActivity.startService(new Intent(navDrawerActivity, XmppClientService.class));
        }

        else {
            XmppClientService.getInstance().connectFirebase();
        }


        // Sorting before notifyDataSetChanged makes the rows show any ordering change that
        // happened while the tab was away.
        ChatMainDataHandler.getInstance().sortThreads();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Intent i= new Intent(navDrawerActivity,XmppClientService.class);
        // Paired with unbindService in onPause; BIND_AUTO_CREATE creates the service if it is not
        // already running.
        navDrawerActivity.bindService(i, xmppServiceConnection, Context.BIND_AUTO_CREATE);
        // The message and group-update receivers only run while the fragment is resumed and are
        // unregistered in onPause.
        LocalBroadcastHandler.register(refreshReceiver, LocalBroadcastHandler.CHAT_NEWMSG);
        LocalBroadcastHandler.register(refreshReceiver, LocalBroadcastHandler.CHAT_MSGSENT);
        LocalBroadcastHandler.register(refreshOnUpdateReceiver, LocalBroadcastHandler.CHAT_GROUPS_UPDATED);
        LocalBroadcastHandler.register(myDetailsUpdateReceiver, LocalBroadcastHandler.DETAILS_BROADCAST);
        LocalBroadcastHandler.register(locationUpdateReceiver, LocalBroadcastHandler.GPS_ENABLED);

    }

    @Override
    public void onPause() {
        Logg.logDebug("ALLCHATS","onPause");
        LocalBroadcastHandler.unregister(refreshReceiver);
        LocalBroadcastHandler.unregister(refreshOnUpdateReceiver);
        // Must stay matched with the bindService call in onResume; Android throws
        // IllegalArgumentException when unbinding a connection that is not bound.
        navDrawerActivity.unbindService(xmppServiceConnection);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases everything registered in onCreate and onCreateView.
        // feedbackChatThreadAddedReceiver is included because it otherwise removes itself only
        // once it fires.
        LocalBroadcastHandler.unregister(internetBackReceiver);
        LocalBroadcastHandler.unregister(futureKidAddedReceiver);
        LocalBroadcastHandler.unregister(groupJoinedReceiver);
        LocalBroadcastHandler.unregister(myDetailsUpdateReceiver);
        LocalBroadcastHandler.unregister(locationUpdateReceiver);
        LocalBroadcastHandler.unregister(feedbackChatThreadAddedReceiver);
        super.onDestroy();
    }


    @Override
    public void refresh() {
        // Scrolls back to the top in two steps: an instant jump to the first visible position
        // modulo 18, then a smooth scroll to 0, so the animated part covers at most 17 rows.
        // Example: first visible row 40 jumps to 4, then animates up 4 rows.
        LinearLayoutManager llm = (LinearLayoutManager) chatList.getLayoutManager();
        int firstItemPosition = llm.findFirstVisibleItemPosition();
        chatList.scrollToPosition(firstItemPosition % 18);
        chatList.smoothScrollToPosition(0);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView has run; with no view yet, nothing below
        // happens.
        if (isVisibleToUser && getView() != null) {
            // Becoming visible counts as reading every chat: unread state is cleared, badge
            // listeners are told to recount, and the tab visit counter goes up.
            ChatMainDataHandler.getInstance().clearAllUnread();
            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHATNOTIF_COUNT_UPDATED);
            SharedPrefs.getInstance().incrementChatTabVisitCount();

            Map<String,Object> tap_param = new HashMap<>();
            tap_param.put("tab", "chat");
            FlurryObject.logEventMap(FlurryObject.EventTags.tabViewed, tap_param);

            if (navDrawerActivity != null && navDrawerActivity.getSupportActionBar() != null) {
                navDrawerActivity.getSupportActionBar().show();
                // Zero elevation removes the action bar's shadow while this tab is shown.
                navDrawerActivity.getSupportActionBar().setElevation(0.0F);
            }

            // Load Open Group categories
            OpenGroupDataController.getInstance().loadCategories(new OpenGroupDataController.FetchDataCallback() {
                // Both callbacks are empty, so the outcome of the category load is not acted on
                // here.
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {

                }
            });
        }

        else {

            // Leaving the tab dismisses any progress dialog this fragment still has open.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }

    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // When nested in a parent fragment, the parent issues the request, so the result is
        // delivered to the parent's onActivityResult.
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
        }

        else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.logDebug("ALLCHATS", "onActivityResult");
        // Shows the request and result codes as a toast on every result before passing on to the
        // base class.
        ToastMain.showToast("onActivityResult : " + requestCode + " : " + resultCode,null);

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Both refresh receivers only redraw from the current thread list and do not re-sort it;
     * sorting happens in onResume.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.logDebug("ALLCHATS","Refreshing All chats page ");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private BroadcastReceiver refreshOnUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.logDebug("ALLCHATS","Refreshing All chats page ");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };


    private ServiceConnection xmppServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            XmppClientService service = ((XmppClientService.XmppClientBinder) binder).getService();
            service.onUnbind(new Intent(navDrawerActivity,XmppClientService.class));
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host reference current whenever the fragment is attached, including after the
        // system recreates it; a host that is not a NavDrawerActivity fails the cast.
        navDrawerActivity = (NavDrawerActivity)context;
    }

    @Override
    public boolean shouldHandleFab(FloatingActionButton fab) {
        // Sets the icon and click listener on the given button each time it is called, replacing
        // any listener already on it; returning true claims the button for this tab.
        fab.setImageResource(R.drawable.create_group_button);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DialogUtils.checkInternetDialog(navDrawerActivity)) {
                    return;
                }

                // Clicks within 200 ms of the last accepted one are dropped; elapsedRealtime is
                // monotonic, so wall-clock changes cannot break the check. Example: accepted at
                // 10,000 ms, a tap at 10,150 ms is ignored and one at 10,250 ms goes through.
                if ((SystemClock.elapsedRealtime() - lastFabClickTime) < 200) {
                    return;
                }
                lastFabClickTime = SystemClock.elapsedRealtime();
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.fabClicked,"","");
                Intent intent = new OpenGroupActivity.IntentBuilder()
                        .build(navDrawerActivity);
                startActivityForResult(intent,4030);
            }
        });
        return true;
    }

    /**
     * Connects a new location controller and, once its connection callback runs, copies the last
     * known fix into the user's stored location. The success flag is not checked, only whether a
     * location came back; with no last fix the stored location is left unchanged.
     */
    public static void refreshLocation() {
        final ActivityLocationController controller = new ActivityLocationController(null);
        controller.connect();
        controller.whenConnected(new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean success) {
                Location location = controller.getLastLocation();
                if (location == null) {
                    return;
                }
                MainApplication.getInstance().data.userMain.updateLocation(location.getLatitude(), location.getLongitude(), true);
            }
        });
    }

    @Override
    public FabType getFabType() {
        return FabType.FAB_BUTTON;
    }


    /**
     * Supplies the host activity to the base class; it stays null until newInstance, onAttach or
     * onCreate sets it.
     */
    @Override
    protected Context provideContext() {
        return navDrawerActivity;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NAV_DRAWER_VIEW_PAGER_CHAT;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.CHAT);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public Boolean shouldTrackFeatureTime() {
        return true;
    }
}
