/*
 * Keeps a process-wide list of service categories and the location it was fetched for, seeded from
 * SharedPrefs at construction so the data survives restarts and network loss. fetchServices either
 * answers from this list or calls requestServices. There, the Volley listeners feed an internal
 * FetchDataCallback that replaces the list, saves it back to SharedPrefs and then notifies the
 * caller's FetchServicesCallback. lastFetchTime starts at 0 in every process, so the first fetch
 * goes to the network and the persisted list only answers when that request fails. invalidate()
 * makes the next fetch skip the in-memory list.
 */
package com.valrenia.core.modules.services.Controllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.services.Models.ServiceType;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.LocationUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesDataController {
    private static ServicesDataController instance;
    /**
     * Four days in milliseconds; a list older than this is refetched.
     */
    private static long cacheTimeout = DateUtils.dayMillis * 4L;
    private ArrayList<ServiceType> serviceTypes = new ArrayList<>();    //cached data from SharedPrefs for OFFLINE SUPPORT
    LocationUtils.LatLong searchLatLong = new LocationUtils.LatLong(0, 0); //cached data from SharedPrefs for OFFLINE SUPPORT
    String locationName = ""; //cached data from SharedPrefs for OFFLINE SUPPORT
    private long lastFetchTime = 0;
    /**
     * Field initializers run in declaration order, so prefs must stay above serviceTypesJson and
     * locationJson, which read from it; moving it below them would dereference null.
     */
    private SharedPrefs prefs = SharedPrefs.getInstance();
    /**
     * Snapshot taken once at construction; save() writes new values to SharedPrefs but does not
     * update this field or locationJson.
     */
    public JSONArray serviceTypesJson = prefs.serviceTypes;
    public JSONObject locationJson = prefs.serviceTypesLocation;
    /**
     * Set by invalidate() and cleared only after a successful load in requestServices.
     */
    boolean forceRefresh;

    /**
     * Rebuilds the cached state from SharedPrefs; lastFetchTime stays 0, so fetchServices treats
     * this restored list as stale.
     */
    private ServicesDataController() {
        loadLocation(prefs.serviceTypesLocation);
        serviceTypes = ServiceType.fromJsonArray(serviceTypesJson);
        forceRefresh = false;
    }

    /**
     * Lazily creates the single shared instance on the first call and returns that same object
     * afterwards.
     */
    public static ServicesDataController getInstance(Context c) {
        if (instance == null) {
            instance = new ServicesDataController();
        }
        return instance;
    }
    /**
     * The forceRef argument only goes into the request URL; it does not bypass a fresh list, only
     * invalidate() does. The coordinates are not compared with the cached location, so a fresh
     * list is returned for any place. Example: a list of 10 types fetched one day ago with no
     * invalidate gives onSuccess without a request.
     */
    public void fetchServices(final FetchServicesCallback callback, final double latitude, final double longitude, boolean forceRef, final String locationName) {
        // serve the cached list while it is fresh and no refresh was requested
        if(serviceTypes != null && System.currentTimeMillis() - lastFetchTime <= cacheTimeout && serviceTypes.size() != 0 && !forceRefresh){
            if (callback != null) {
                callback.onSuccess();
            }
        }else{
            requestServices(callback,latitude,longitude,forceRef, locationName);
        }
    }
    /**
     * Returns the live list itself, which requestServices later clears and refills in place, so
     * holders of this reference see updates.
     */
    public ArrayList getServiceTypes(){
        return serviceTypes;
    }
    public LocationUtils.LatLong getSearchLatLong(){
        return searchLatLong;
    }
    public String getLocationName(){
        return locationName;
    }

    public void invalidate() {
        forceRefresh = true;
    }

    /**
     * Never returns null: a null tag or no match yields a new ServiceType whose fields are all
     * unset.
     */
    public ServiceType getServiceTypeByTag(String tag) {
        if (tag != null) {
            for (ServiceType serviceType : serviceTypes) {
                if (tag.equals(serviceType.tag)) {
                    return serviceType;
                }
            }
        }
        return new ServiceType();
    }

    /**
     * Reads the keys in order and stops at the first JSONException, so a missing latitude leaves
     * both coordinates at their previous values while locationName is already set.
     */
    private void loadLocation(JSONObject locationObject){
        try {
            locationName = locationObject.getString("location");
            searchLatLong.latitude = locationObject.getDouble("latitude");
            searchLatLong.longitude = locationObject.getDouble("longitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private JSONObject toLocationJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("location", locationName);
            obj.put("latitude", searchLatLong.latitude);
            obj.put("longitude", searchLatLong.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
    /**
     * Serializes the current list and location and hands them to SharedPrefs; the local
     * locationJson shadows the public field of the same name, which is left as it was.
     */
    private void save(){
            JSONArray serviceTypesArr = new JSONArray();
            for(int i=0; i<serviceTypes.size();i++){
                serviceTypesArr.put(ServiceType.toJson(serviceTypes.get(i)));
            }
            JSONObject locationJson = toLocationJson();
            prefs.serviceTypes = serviceTypesArr;
            prefs.serviceTypesLocation = locationJson;
            prefs.saveServiceTypes();
    }

    private void requestServices(final FetchServicesCallback callback, final double latitude, final double longitude,boolean forceRef,final String locationName){
        final FetchDataCallback dataCallback = new FetchDataCallback() {
            @Override
            public void onDataLoaded(ArrayList<ServiceType> servicesData) {
                // Clearing and refilling keeps the same list object that getServiceTypes handed
                // out.
                serviceTypes.clear();
                serviceTypes.addAll(servicesData);
                // The parameter shadows the field, hence the explicit outer-instance qualifier.
                ServicesDataController.this.locationName = locationName;
                searchLatLong.latitude = latitude;
                searchLatLong.longitude = longitude;
                lastFetchTime = System.currentTimeMillis();
                forceRefresh = false;
                save();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                // On failure any list still held, fresh or restored from SharedPrefs, is reported
                // as success; only an empty list leads to onError.
                if (serviceTypes != null && serviceTypes.size() != 0) {
                    if(callback!=null){
                        callback.onSuccess();
                    }
                }
                else if (callback != null) {
                    callback.onError();
                }
            }
        };
        String url = Router.ServiceTypes.serviceCategories(latitude, longitude, forceRef);
        JSONObject jsonObject = new JSONObject();
        try {
            MainApplication.getInstance().sendRequest(Request.Method.GET, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A response without "result" gives an empty list, which is still treated
                        // as loaded and saved; being empty, it fails the size check in
                        // fetchServices, so the next fetch requests again.
                        ArrayList<ServiceType> data = response.has("result") ? ServiceType.fromJsonArray(response.getJSONArray("result")) : new ArrayList<ServiceType>();
                        dataCallback.onDataLoaded(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dataCallback.onFailure();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dataCallback.onFailure();
                }
            }, "Data doesnt exist");
        }catch (Exception e){
            // An exception thrown while issuing the request skips the fallback in onFailure and
            // reports onError straight away.
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }


    /**
     * Internal bridge between the Volley listeners and the state update in requestServices.
     */
    public interface FetchDataCallback {
        void onDataLoaded(ArrayList<ServiceType> servicesData);
        void onFailure();
    }

    /**
     * Caller-facing result; onSuccess carries no data, so callers read getServiceTypes afterwards.
     */
    public interface FetchServicesCallback {
        void onSuccess();

        void onError();
    }


}
