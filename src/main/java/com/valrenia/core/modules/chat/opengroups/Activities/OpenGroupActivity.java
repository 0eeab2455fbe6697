/*
 * Shows open group categories as swipeable tabs with a search box, and can show FtueDialog prompts
 * tied to a UserAction. onCreate parses the launch intent through IntentBuilder, binds the views,
 * registers a broadcast receiver, then asks OpenGroupDataController for categories and builds the
 * pager in the callback, with an empty list on failure. Typed text and a place chosen in
 * onActivityResult are kept in fields exposed by getSearchText and getPlace, after which
 * refreshPager notifies the pager adapter. Switching tabs clears the search, and onDestroy
 * unregisters the receiver and clears the controller cache.
 */
package com.valrenia.core.modules.chat.opengroups.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.CreateGroupActivity;
import com.valrenia.core.activities.opengroups.OpenGroupViewPagerAdapter;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.chat.opengroups.Controllers.OpenGroupDataController;
import com.valrenia.core.modules.chat.opengroups.Model.GroupCategoryObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueActionGenerator;
import com.valrenia.core.modules.useractions.ftue.Views.FtueDialog;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.LocationUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class OpenGroupActivity extends ValreniaActivity {
    /**
     * Trimmed contents of the search box, kept in step by the text watcher and emptied by
     * resetSearch.
     */
    public String searchText = "";
    /**
     * Null until a place result with RESULT_OK arrives in onActivityResult.
     */
    Place place;
    // UI ELEMENTS
    @BindView(R.id.back)
    View back;
    @BindView(R.id.btn_search_close)
    View btn_search_close;
    @BindView(R.id.create_group)
    View create_group;
    @BindView(R.id.search_progress)
    View search_progress;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.pager_header)
    PagerSlidingTabStrip pager_header;
    int layoutId = R.layout.activity_open_groups;
    /**
     * Set to this in onCreate so the anonymous listeners can start activities and show dialogs.
     */
    private OpenGroupActivity activity;
    private OpenGroupViewPagerAdapter pagerAdapter;
    private OpenGroupDataController dataController;
    private UserSessionHandler sessionHandler;
    // DATA ELEMENTS
    private IntentBuilder.IntentData intentData;
    /**
     * Null until the category load calls back; both callbacks leave it non-null before setupPager
     * runs.
     */
    ArrayList<GroupCategoryObject> categories;
    private int lastPage = Integer.MAX_VALUE;
    /**
     * Set by resetSearch so that the one afterTextChanged call its setText triggers returns before
     * refreshing the pager.
     */
    boolean ignoreTextChange = false;
    boolean ftueEnabled = false;
    UserAction ftueAction;

    /**
     * Runs on each broadcast it was registered for, and acts only when FTUE is enabled and an
     * action was passed in the intent.
     */
    private BroadcastReceiver ftueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ftueEnabled && ftueAction != null) {
                int count = UserSessionHandler.getInstance().getUserActionCount(ftueAction).intValue();
                // Equality, not at-least: with a required count of 3, counts 1 and 2 show nothing,
                // 3 shows the dialog and 4 shows nothing again.
                if (count == FtueActionGenerator.getRequiredCount(ftueAction)) {

                    FtueDialog dialog = new FtueDialog(OpenGroupActivity.this);
                    dialog.setMessage(FtueActionGenerator.getMessage(ftueAction))
                            .setAction(FtueDialog.Action.BACK_TO_TUTORIALS, new SingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    // Opens the tutorials screen through the deeplink controller,
                                    // then finishes this activity.
                                    activity.startActivity(MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.TUTORIALS)));
                                    finish();
                                }
                            }).setFeature(FeatureId.EXPLORE_GROUPS).showIfAllowed(true);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Registered at the start of onCreate and unregistered in onDestroy; the two calls must
        // stay paired.
        LocalBroadcastHandler.register(ftueReceiver, LocalBroadcastHandler.GROUP_ACTION);

        // Init the Intent internal
        intentData = IntentBuilder.parseIntent(getIntent());

        // Init Ftue action & enable
        ftueEnabled = intentData.isFtueEnabled();
        // The FTUE flag and action must be read from the intent before the receiver or the load
        // callback uses them.
        ftueAction = intentData.getFtueAction();

        // Update UI
        setupViews();

        // Initialise the session handler
        sessionHandler = UserSessionHandler.getInstance();
        dataController = OpenGroupDataController.getInstance();
        dataController.loadCategories(new OpenGroupDataController.FetchDataCallback() {
            @Override
            public void onSuccess() {
                categories = dataController.getCategories();
                // A null from the controller is replaced by an empty list so the adapter always
                // gets a list.
                if (categories == null) categories = new ArrayList<>();
                setupPager();

                // The got-it dialog is shown only after a successful load, never on failure.
                if (FtueActionGenerator.isEligible(ftueEnabled, ftueAction))
                    showGotItDialog();

            }

            @Override
            public void onFailure() {
                categories = new ArrayList<>();
                setupPager();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops focus from the search box whenever the screen pauses.
        et_search.clearFocus();
    }


    /**
     * Shows the action's subtitle with a GOT_IT button that has no click handler.
     */
    private void showGotItDialog() {
        FtueDialog dialog = new FtueDialog(this);
        dialog.setMessage(FtueActionGenerator.getSubtitle(ftueAction))
                .setAction(FtueDialog.Action.GOT_IT, null).setFeature(FeatureId.EXPLORE_GROUPS).showIfAllowed(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 14124 are handled here; any other code, including the 4027
        // used for group creation, is ignored.
        if (requestCode == 14124) {
            Logg.logDebug("OpenGroupActivity", "onLocation change result");
            if (resultCode == RESULT_OK) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.OpenGroupsSearch.eventsLocationSelected, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                // Reads the chosen place from the result data.
                place = PlaceAutocomplete.getPlace(this, data);
                refreshPager();
                sessionHandler.recordUserAction(UserAction.LOCATION_ENTER);
                // Stores the chosen coordinates and a display name from LocationUtils as the
                // user's last search.
                sessionHandler.setLastSearch(place.getLatLng().latitude, place.getLatLng().longitude, LocationUtils.getPlaceDisplayName(place));
            } else if (resultCode == 2) {
                ToastMain.showToast(null, "Error in Using Places");
            } else if (resultCode == RESULT_CANCELED) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.OpenGroupsSearch.eventsInSearchBackClicked, "UserId", MainApplication.getInstance().data.userMain.getUserId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastHandler.unregister(ftueReceiver);
        dataController.clearCache();
    }


    private void setupViews() {
        // The layout must be set before ButterKnife.bind, which looks its views up, and the setup
        // methods must come after bind because they use the bound fields.
        setContentView(R.layout.activity_open_groups);
        // Calls hide() only when the action bar is non-null, because the screen can exist without one.
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        ButterKnife.bind(this);
        setupSearch();
        setupBackListener();
        setupCreateGroupListener();
    }

    private void setupBackListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupCreateGroupListener() {
        create_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops here when checkInternetDialog returns false.
                if (!DialogUtils.checkInternetDialog(activity)) return;
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.createGroupFabFromExplore, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                Intent openCreateGroupIntent = new Intent(activity, CreateGroupActivity.class);
                activity.startActivityForResult(openCreateGroupIntent, 4027);
            }
        });
    }


    // VIEWPAGER & SEARCH SETUP AND RUNNERS
    private void setupPager() {
        // Called from the load callback, so the adapter is built only once categories exist; until
        // then pagerAdapter stays null.
        pagerAdapter = new OpenGroupViewPagerAdapter(getSupportFragmentManager(), activity, categories);
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        pager_header.setViewPager(pager);
        pager.setCurrentItem(0);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab change empties the search box and searchText.
                resetSearch();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (lastPage == 1 && state == 2) {
                    lastPage = state;
                }
            }
        });
    }

    private void setupSearch() {
        // The hint text depends on StringUtils.getGenderedString.
        et_search.setHint("Search for " + StringUtils.getGenderedString("dads", "mommy") + " groups");
        et_search.setText(searchText);
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the current search text each time the box is tapped.
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.OpenGroupsSearch.searchClick, "searchString", searchText);
            }
        });

        // Hidden at start; the watcher shows it only while the box holds non-blank text.
        btn_search_close.setVisibility(View.GONE);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both visibility and searchText use the trimmed text, so "  " hides the close
                // button and leaves searchText empty.
                btn_search_close.setVisibility(s.toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
                searchText = s.toString().trim();
                // Hides the progress view on every change, before the ignore check.
                search_progress.setVisibility(View.GONE);
                btn_search_close.setVisibility(s.toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
                searchText = s.toString().trim();

                // The flag is consumed once: it clears itself and skips only the network check and
                // refresh, after the fields above are already updated.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                // When offline a loading-style dialog with the no-internet message shows for 3000
                // ms and the pager is not refreshed; when online the pager is refreshed.
                if (!NetworkUtils.isNetworkAvailable()) {
                    final Dialog dialog = DialogUtils.showLoadingDialog(activity, activity.getResources().getString(R.string.no_internet_dialog_string), false);
                    dialog.show();
                    // A Handler created with no arguments posts to the current thread's looper,
                    // here the UI thread that runs the watcher.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 3000);
                } else {
                    Logg.logDebug("OpenGroupActivity", "notify pager adapter");
                    refreshPager();

                }

            }
        });
        btn_search_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and refreshes
                // the pager.
                et_search.setText("");
            }
        });
    }

    private void resetSearch() {
        searchText = "";
        // Set before setText so the watcher call that setText triggers sees it.
        ignoreTextChange = true;
        et_search.setHint("Search for " + StringUtils.getGenderedString("dads", "mommy") + " groups");
        et_search.setText(searchText);
        btn_search_close.setVisibility(View.GONE);
    }

    private void refreshPager() {
        // Does nothing before the categories load, since pagerAdapter is still null.
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    // USER DATA / INTENT DATA RETURNER
    public String getSearchText() {
        return searchText;
    }

    public Place getPlace() {
        return place;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.USER_SEARCH;
    }

    @Override
    public ContentNode getContentNode() {
        // Each call returns a new ContentNode.
        return new ContentNode(FeatureId.OPENGROUP_SEARCH);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }


    /**
     * build writes extras under the keys default_search, enable_ftue and ftue_action, and
     * parseIntent reads the same keys; a key changed in one must be changed in the other.
     * defaultSearch has no setter here, so build always writes an empty string.
     */
    public static class IntentBuilder {
        // Intent members
        IntentData data = new IntentData();
        String defaultSearch = "";

        // Builder methods
        public IntentBuilder enableFtue(boolean enable) {
            data.ftueEnabled = enable;
            return this;
        }

        public IntentBuilder withFtueAction(UserAction action) {
            data.ftueAction = action;
            return this;
        }

        // Builds an intent with given params
        public Intent build(Activity context) {
            // Init the intent
            Intent intent = new Intent(context, OpenGroupActivity.class);

            // Put the data
            intent.putExtra("default_search", defaultSearch);
            intent.putExtra("enable_ftue", data.ftueEnabled);
            // Read back with getSerializableExtra and cast to UserAction in parseIntent.
            intent.putExtra("ftue_action", data.ftueAction);

            // Return the result
            return intent;
        }

        // Parses the given intent and returns Intent data
        public static IntentData parseIntent(Intent intent) {
            // Use an internal to put intent data
            IntentData data = new IntentData();

            // Read all the data
            if (intent.hasExtra("default_search"))
                data.defaultSearch = intent.getStringExtra("default_search");
            // Each hasExtra check keeps the IntentData default when a key is absent: an empty
            // search, FTUE off and a null action.
            if (intent.hasExtra("enable_ftue"))
                data.ftueEnabled = intent.getBooleanExtra("enable_ftue", false);
            if (intent.hasExtra("ftue_action"))
                data.ftueAction = (UserAction) intent.getSerializableExtra("ftue_action");

            // Pass the data as a result
            return data;
        }

        // Values read from the intent
        public static class IntentData {

            // Intent members
            String defaultSearch = "";
            /**
             * Both FTUE values default to off and null, so an intent without those extras shows no
             * FTUE dialogs.
             */
            boolean ftueEnabled = false;
            UserAction ftueAction;

            public boolean isFtueEnabled() {
                return ftueEnabled;
            }

            public UserAction getFtueAction() {
                return ftueAction;
            }
        }
    }
}
