/*
 * Lists service types for the services tab, optionally narrowed to a location the user picks. On
 * view creation it gets the ServicesDataController, sets up the list and a
 * ServicesFragmentAdapter, and calls fetchServices, which asks the controller for services at the
 * current coordinates and then pushes the services and location state into the adapter. The
 * location state (hasLocation, userLatLong, locationName) is shared by the fetch callback, the
 * adapter callbacks for picking or clearing a location, and onActivityResult, which receives the
 * place picker's result. The isFetching and isPickingPlace flags keep a second fetch or a second
 * picker from being started while one is running.
 */
package com.valrenia.core.modules.services.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.valrenia.core.R;
import com.valrenia.core.activities.main.NavTabFragment;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.services.Controllers.ServicesDataController;
import com.valrenia.core.modules.services.Models.ServiceType;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.LocationUtils;

import java.util.ArrayList;

public class ServicesFragment extends ValreniaFragment implements NavTabFragment {

    /**
     * The activity is set here; a fragment recreated by the system takes its host activity in onCreate.
     */
    public static ServicesFragment newInstance(Context activity) {
        Logg.logDebug("ServicesFragment", "newInstance");
        ServicesFragment f = new ServicesFragment();
        f.activity = (Activity) activity;

        return f;
    }

    ServicesDataController dataController;
    RecyclerView servicesList;
    SwipeRefreshLayout refreshLayout;
    public Activity activity;
    ServicesFragmentAdapter adapter;
    Dialog placePickerDialog;


    /**
     * A null or blank name turns hasLocation off even when coordinates are set, in setupAdapter,
     * fetchServices and onActivityResult.
     */
    String locationName;
    /**
     * Coordinates sent with each fetch; (0,0) is treated as no location chosen.
     */
    LocationUtils.LatLong userLatLong;


    //models

    ArrayList<ServiceType> services = new ArrayList<>();

    /**
     * True while a fetch is in flight; reset in both the success and the error callback.
     */
    boolean isFetching = false;
    boolean hasLocation = false;
    /**
     * Set when the place picker is launched and cleared when its result arrives, so a second tap
     * on pick location does nothing meanwhile.
     */
    boolean isPickingPlace = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logg.logDebug("ServicesFragment", "onCreate");
        super.onCreate(savedInstanceState);
        if (activity == null) activity = getActivity();
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.logDebug("ServicesFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_services, container, false);

        AppCompatActivity a = (AppCompatActivity) getActivity();
        if(a.getSupportActionBar() != null) {
            a.getSupportActionBar().show();
            a.getSupportActionBar().setElevation(0.0F);
        }
        // Each new view starts from (0,0); a stored search location is taken back from the
        // controller in setupAdapter and after each successful fetch.
        userLatLong = new LocationUtils.LatLong(0,0);
        dataController = ServicesDataController.getInstance(activity);
        // initViews must run first because setupAdapter and fetchServices use the list and refresh
        // layout it looks up.
        initViews(view);
        setupAdapter();
        fetchServices();

        return view;
    }

    private void fetchServices() {
        // A call made while a fetch is in flight starts nothing; it only clears the spinner.
        if(isFetching){
            refreshLayout.setRefreshing(false); return;
        }

        isFetching = true;

        refreshLayout.setRefreshing(true);

            // The current coordinates, hasLocation and locationName go with the request;
            // userLatLong is set in onCreateView, so the zero fallbacks apply only if it is null.
            dataController.fetchServices(new ServicesDataController.FetchServicesCallback() {
                @Override
                public void onSuccess() {
                    // After success the fragment takes the controller's list of service types.
                    services = dataController.getServiceTypes();


                    LocationUtils.LatLong loc = dataController.getSearchLatLong();

                    // The controller's coordinates are adopted only when they are not both zero;
                    // e.g. (0,0) keeps the fragment's current location state.
                    if(loc.latitude != 0 || loc.longitude != 0){
                        hasLocation = true;
                        userLatLong = loc;
                        locationName = dataController.getLocationName();
                    }

                    Logg.logDebug("ServicesFragment", "fetched services");

                    if (adapter == null) setupAdapter();
                    else {
                        adapter.setServices(services);

                        // The header's location is switched off when no name is known.
                        if (locationName == null) hasLocation = false;

                        adapter.setLocation(hasLocation, locationName, userLatLong);
                    }
                    refreshLayout.setRefreshing(false);

                    isFetching = false;

                }

                @Override
                public void onError() {
                    refreshLayout.setRefreshing(false);
                    isFetching = false;
                }
            },  userLatLong != null ? userLatLong.latitude : 0, userLatLong != null ? userLatLong.longitude : 0, hasLocation,locationName);

    }


    private void initViews(View view) {
        Logg.logDebug("ServicesFragment", "initializeViews");

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_cont);
        servicesList = (RecyclerView) view.findViewById(R.id.serviceslist);

        servicesList.setHasFixedSize(true);
        servicesList.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        servicesList.setItemAnimator(itemAnimator);



        // Pull-to-refresh invalidates the controller and fetches again, getting the controller
        // anew if it is missing; the isFetching guard still applies.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                if(dataController == null){
                    dataController = ServicesDataController.getInstance(activity);
                }
                dataController.invalidate();
                adapter.notifyDataSetChanged();
                fetchServices();

            }
        });

        // Every scroll-state change, including settling and going idle, logs the categoryScrolled
        // event.
        servicesList.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.categoryScrolled);
            }
        });


    }


    private void setupAdapter() {

        // Clearing the location resets to (0,0) with an empty name, invalidates the controller and
        // fetches services without a location.
        adapter = new ServicesFragmentAdapter(activity, new ServicesFragmentCallback() {
            @Override
            public void onPickLocation() {
                openPlacePicker();
            }

            @Override
            public void onClearLocation() {
                hasLocation = false;
                userLatLong = new LocationUtils.LatLong(0,0);
                adapter.setLocation(hasLocation, "", userLatLong);
                dataController.invalidate();
                adapter.notifyDataSetChanged();
                fetchServices();
            }
        });

        // When no location is set yet, the controller's stored coordinates are adopted if they are
        // not (0,0), together with its location name; a null or empty name cancels that.
        LocationUtils.LatLong loc = dataController.getSearchLatLong();

        if(!hasLocation){
            if(loc.latitude != 0 || loc.longitude != 0){
                hasLocation = true;
                userLatLong = loc;
                locationName = dataController.getLocationName();

                if(locationName == null || "".equals(locationName)){
                    hasLocation = false;
                }
            }
        }

        adapter.setServices(services);
        // A name that is blank after trimming also disables the location, e.g. a name of only
        // spaces.
        if(locationName == null || "".equals(locationName.toString().trim())) hasLocation = false;
        adapter.setLocation(hasLocation, locationName, userLatLong);
        servicesList.setAdapter(adapter);
    }

    private void openPlacePicker() {

        if(isPickingPlace) return;


        ArrayList<String> permStrings = new ArrayList<String>();
        permStrings.add(Permissions.PermissionType.LOCATION.fineLocation);
        // Location permission is requested first; the picker opens only if it is granted,
        // otherwise a toast is shown and the denial is logged.
        Permissions.forActivity((Activity) null).requestPermissions(permStrings, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if(isGranted) {

                    try {

                        PlacePicker.IntentBuilder placePicker = new PlacePicker.IntentBuilder();

                        isPickingPlace = true;
                        Intent i = placePicker.build(getActivity());
                        // The request code must match the one checked in onActivityResult.
                        startActivityForResult(i, 16345);

                    } catch (GooglePlayServicesRepairableException e) {
                        ToastMain.showToast(null, "Error with Google play services");
                    } catch (GooglePlayServicesNotAvailableException e) {
                        ToastMain.showToast(null, "Google play services not available");
                    }


                } else {
                    ToastMain.showToast(null, "Please enable location permission");
                    FlurryObject.logPermissionEvent(FeatureId.SERVICES, "denied", Permissions.PermissionType.LOCATION.fineLocation);
                }
            }
        }, getActivity(), null, FeatureId.SERVICES);




    }

    @Override
    public void refresh() {
         // Jumps to the first visible position modulo 18 and then animates to the top, so the
         // animated part stays short; e.g. first visible position 40 jumps to 4, then scrolls
         // smoothly to 0.
         int p = ((LinearLayoutManager) servicesList.getLayoutManager()).findFirstVisibleItemPosition();
        servicesList.scrollToPosition(p % 18);
        servicesList.smoothScrollToPosition(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisble){
        super.setUserVisibleHint(isVisble);
    }

    @Override
    protected Context provideContext() {
        Logg.logDebug("ServicesFragment", "setContext");
        return getActivity();
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.SERVICES);
    }

    @Override
    public com.valrenia.core.utils.AppState.View getDefaultView() {
        return AppState.View.NAV_DRAWER_VIEW_PAGER_VIEW_SERVICESTAB;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the place picker
        if (requestCode == 16345) {

            // Cleared for every result of this request, so the picker can be opened again.
            isPickingPlace = false;

            if (resultCode == Activity.RESULT_OK) {
                final LatLng latLng = PlaceAutocomplete.getPlace(activity, data).getLatLng();

                final LatLng mLatLng = latLng;
                userLatLong = new LocationUtils.LatLong(mLatLng.latitude, mLatLng.longitude);
                // The picked place's coordinates replace the current ones and a short address is
                // looked up for the header; a null or blank address disables the location.
                locationName = LocationUtils.getShortAddress(activity, userLatLong.latitude, userLatLong.longitude);
                hasLocation = true;

                if(locationName == null || "".equals(locationName.toString().trim())) hasLocation = false;

                adapter.setLocation(hasLocation, locationName, userLatLong);
                // The controller is invalidated and services are fetched for the new coordinates;
                // if a fetch is already running, the guard in fetchServices skips this one.
                dataController.invalidate();


                fetchServices();



            } else if (resultCode == 2) { // place picker error result
                // Result code 2 reports a picker error; a toast is shown and the status message is
                // logged.
                Status status = PlaceAutocomplete.getStatus(activity, data);

                ToastMain.showToast(null, "Error in Using Places");
                Logg.logInfo("ServicesFragment", status.getStatusMessage());
            }

            // placePickerDialog is dismissed whenever a result for this request arrives.
            if(placePickerDialog != null){ placePickerDialog.dismiss(); }
        }
    }

    /**
     * Implemented in setupAdapter and passed through the adapter to the location header view.
     */
    public interface ServicesFragmentCallback{

        public void onPickLocation();
        public void onClearLocation();
    }
}
