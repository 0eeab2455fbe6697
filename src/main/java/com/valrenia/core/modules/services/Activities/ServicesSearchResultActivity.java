/*
 * Shows the service admins of one service category named in the launching intent, loading them
 * page by page from the server into a RecyclerView. onCreate reads the intent, binds the views
 * with ButterKnife, looks up the category model for the title, then starts the first load. The
 * adapter is created only when the first reply arrives. Pull to refresh empties the list and
 * starts over, and scrolling to the bottom fetches the next page until the server flags the end.
 * IntentBuilder writes the extras that its fromIntent method reads back.
 */
package com.valrenia.core.modules.services.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.services.Controllers.ServicesDataController;
import com.valrenia.core.modules.services.Models.ServiceType;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.LocationUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesSearchResultActivity extends ValreniaActivity {
    int layoutId = R.layout.services_result_activity_layout;
    /**
     * Shared with the adapter; its size is the offset of the next page requested.
     */
    ArrayList<DictionaryUser> results = new ArrayList<>();
    @BindView(R.id.back)
    View back;
    @BindView(R.id.no_results_text)
    TextView no_results_text;
    @BindView(R.id.no_services)
    View no_services;
    ServicesDataController dataController;
    ServiceType serviceTypeModel;
    ServicesSearchResultActivity self;
    /**
     * Number of admins asked for per request.
     */
    int pageSize = 10;
    IntentBuilder.IntentData intentData;
    String serviceType;
    ServicesSearchResultAdapter resultAdapter;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rv_allservices)
    RecyclerView rv_allServices;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.search_button)
    ImageView search_button;
    boolean locationEnabled;
    boolean endReached;
    LocationUtils.LatLong location;
    FeatureId featureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        readIntent();
        initViews();
        dataController = ServicesDataController.getInstance(self);
        // serviceType is set only by readIntent above, so this lookup has to follow it, and
        // setupListeners reads the title from the model found here.
        serviceTypeModel = dataController.getServiceTypeByTag(serviceType);
        setupListeners();
        loadServices();
    }

    private void initViews() {
        // The layout must be inflated before ButterKnife.bind, because the binding looks up
        // required views in it and fails when one is absent.
        setContentView(layoutId);
        ButterKnife.bind(this);
        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.servicesBack);
                finish();
            }
        });
        search_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.servicesSearch);
                // When offline only the dialog appears, and the search screen is not opened.
                if (!NetworkUtils.isNetworkAvailable()) {
                    DialogUtils.showLoadingDialog(self, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                } else {
                    Intent intent = new Intent(self, ServicesSearchActivity.class);
                    self.startActivity(intent);
                }
            }
        });
    }

    private void readIntent() {
        intentData = IntentBuilder.fromIntent(getIntent());
        serviceType = intentData.getServiceName();
        featureId = intentData.getCallingFeature();
        locationEnabled = intentData.isLocationEnabled();
        location = intentData.getLatLong();
    }

    /**
     * Fetches the category page at offset results.size(). endReached is the only guard here;
     * overlapping calls are avoided by the scroll listener, which skips while the spinner shows.
     */
    private void loadServices() {
        if (endReached) {
            swiperefresh.setRefreshing(false);
            return;
        }
        // The spinner is turned on after a 100 ms delay rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swiperefresh.setRefreshing(true);
            }
        }, 100);
        // The location flag and coordinates from the intent travel with every page request.
        String url = Router.ServiceAdmins.fetchByCategory(serviceType, results.size(), pageSize, locationEnabled, location);
        JSONObject bodyObj = new JSONObject();
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, bodyObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Logg.logDebug("Debug Query success", result.toString());
                try {
                    JSONObject resultObj = result.getJSONObject("result");
                    JSONArray array = resultObj.getJSONArray("serviceAdmins");
                    ArrayList<DictionaryUser> items = DictionaryUser.fromJsonArray(array);
                    // endReached changes only when the reply carries this flag; without it paging
                    // stays open and the next scroll asks for the following offset.
                    if (resultObj.has("endReached")) {
                        endReached = resultObj.getBoolean("endReached");
                    }
                    results.addAll(items);
                    // On the first reply the adapter is still null, so the notify is skipped and
                    // ensureAdapter builds the adapter around the already filled list.
                    if (resultAdapter != null) {
                        resultAdapter.notifyDataSetChanged();
                    }
                    ensureAdapter();

                    // The list is hidden only when no results are loaded at all. An empty later
                    // page reached while scrolling keeps the loaded results.
                    if (results.isEmpty()) {
                        showNoServices();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so the spinner is hidden after 200 ms on a parse failure
                // as well as on success.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swiperefresh.setRefreshing(false);
                    }
                }, 200);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swiperefresh.setRefreshing(false);
                    }
                }, 200);
            }
        }, null);
    }

    private void setupListeners() {
        title.setText(serviceTypeModel.title);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the shared list in place and reopens paging, so the reload starts again
                // at offset 0.
                results.clear();
                if (resultAdapter != null) {
                    resultAdapter.notifyDataSetChanged();
                }
                endReached = false;
                loadServices();
            }
        });
        rv_allServices.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Logs an event on every scroll state change, including ones that load nothing.
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.servicesScrolled);
                // While the spinner is showing a load is assumed to be under way, so no further
                // page is requested.
                if (swiperefresh.isRefreshing()) {
                    return;
                }
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = lm.getChildCount();
                int totalCount = lm.getItemCount();
                int pastVisiblesItems = lm.findFirstVisibleItemPosition();

                if (newState == RecyclerView.SCROLL_STATE_IDLE && !endReached) {
                    // Example with 10 loaded items: first visible position 4 and 6 children on
                    // screen gives 4 + 6 = 10, so the next page at offset 10 is requested.
                    if (!endReached && totalCount == pastVisiblesItems + visibleItemCount) {
                        swiperefresh.setRefreshing(true);
                        loadServices();
                    }
                }
            }
        });
    }

    private void setupRecycler() {
        rv_allServices.setHasFixedSize(true);
        rv_allServices.setLayoutManager(new LinearLayoutManager(self));
        rv_allServices.setItemAnimator(new DefaultItemAnimator());
        resultAdapter = new ServicesSearchResultAdapter(self, results);
        rv_allServices.setAdapter(resultAdapter);
    }

    /**
     * Makes the adapter only once, on the first reply, so setupRecycler never runs twice.
     */
    private void ensureAdapter() {
        if (resultAdapter == null) {
            setupRecycler();
        }
    }

    /**
     * Hides the list and the refresh layout together; nothing in this class shows them again, so
     * pull to refresh is unreachable afterwards.
     */
    private void showNoServices() {
        rv_allServices.setVisibility(View.GONE);
        swiperefresh.setVisibility(View.GONE);
        // The message depends on whether the search was limited to a location.
        if (locationEnabled) {
            no_results_text.setText("No services for given location. Coming soon :)");
        } else {
            no_results_text.setText("No results found.");
        }
        no_services.setVisibility(View.VISIBLE);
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

    /**
     * Builds and reads the launch intent of the result screen; the key constants are shared by
     * build and fromIntent, so both sides agree on the extras.
     */
    public static class IntentBuilder {
        private static String KEY_SERVICE_TYPE = "serviceType";
        private static String KEY_CALLING_FEATURE = "callingFeature";
        private static String KEY_IS_LOCATION_ENABLED = "isLocationEnabled";
        private static String KEY_LATITUDE = "latitude";
        private static String KEY_LONGITUDE = "longitude";

        IntentData data = new IntentData();

        public IntentBuilder setServiceType(String serviceType) {
            data.serviceName = serviceType;
            return this;
        }

        public IntentBuilder setCallingFeature(FeatureId featureId) {
            data.callingFeature = featureId;
            return this;
        }

        public IntentBuilder setLatitude(double latitude) {
            data.latitude = latitude;
            return this;
        }

        public IntentBuilder setLongitude(double longitude) {
            data.longitude = longitude;
            return this;
        }

        public IntentBuilder setLocationEnabled(boolean enabled) {
            data.locationEnabled = enabled;
            return this;
        }

        /**
         * setCallingFeature must be called first, since the feature's key is read here. Latitude,
         * longitude and the location flag default to 0, 0 and false when not set.
         */
        public Intent build(Context context) {
            Intent i = new Intent(context, ServicesSearchResultActivity.class);
            i.putExtra(KEY_SERVICE_TYPE, data.serviceName);
            i.putExtra(KEY_CALLING_FEATURE, data.callingFeature.getKey());
            i.putExtra(KEY_LATITUDE, data.latitude);
            i.putExtra(KEY_LONGITUDE, data.longitude);
            i.putExtra(KEY_IS_LOCATION_ENABLED, data.locationEnabled);
            return i;
        }

        /**
         * Each field is filled only when its extra is present. Missing extras leave null, 0 or
         * false, which the getters turn into an empty name and FeatureId.UNKNOWN.
         */
        public static IntentData fromIntent(Intent intent) {
            IntentData data = new IntentData();
            if (intent.hasExtra(KEY_CALLING_FEATURE)) {
                data.callingFeature = FeatureId.fromNameIgnoreCase(intent.getStringExtra(KEY_CALLING_FEATURE));
            }
            if (intent.hasExtra(KEY_SERVICE_TYPE)) {
                data.serviceName = intent.getStringExtra(KEY_SERVICE_TYPE);
            }
            if (intent.hasExtra(KEY_LONGITUDE)) {
                data.longitude = intent.getDoubleExtra(KEY_LONGITUDE, 0);
            }
            if (intent.hasExtra(KEY_LATITUDE)) {
                data.latitude = intent.getDoubleExtra(KEY_LATITUDE, 0);
            }
            if (intent.hasExtra(KEY_IS_LOCATION_ENABLED)) {
                data.locationEnabled = intent.getBooleanExtra(KEY_IS_LOCATION_ENABLED, false);
            }
            return data;
        }

        public static class IntentData {

            public String serviceName;
            public FeatureId callingFeature;
            public double latitude;
            public double longitude;
            public boolean locationEnabled;

            public String getServiceName() {
                if (serviceName == null) {
                    return "";
                }
                return serviceName;
            }

            public FeatureId getCallingFeature() {
                if (callingFeature == null) {
                    return FeatureId.UNKNOWN;
                }
                return callingFeature;
            }

            /**
             * Returns a new LatLong on each call, built from the stored latitude and longitude.
             */
            public LocationUtils.LatLong getLatLong() {
                return new LocationUtils.LatLong(latitude, longitude);
            }

            public boolean isLocationEnabled() {
                return locationEnabled;
            }
        }
    }
}
