/*
 * Backs the services list: row 0 is a location header and each later row is one service type, so
 * the row count is one more than the service count. ServicesFragment pushes data in through
 * setServices and setLocation, and each of them redraws the whole list. View creation is left to
 * two view builders, and the holder for each row is read from the built view's tag. On binding,
 * the location state goes to the header and to every service row.
 */
package com.valrenia.core.modules.services.Activities;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.modules.services.Activities.viewBuilders.LocationHeaderViewBuilder;
import com.valrenia.core.modules.services.Activities.viewBuilders.ServiceTypeItemViewBuilder;
import com.valrenia.core.modules.services.Models.ServiceType;
import com.valrenia.core.utils.utils.LocationUtils;

import java.util.ArrayList;

public class ServicesFragmentAdapter extends RecyclerView.Adapter {

    /**
     * Row-type ids; getItemViewType returns TYPE_HEADER only for position 0.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private final Activity activity;
    /**
     * setServices stores the caller's list itself, so ServicesFragment and this adapter hold the
     * same list.
     */
    private ArrayList<ServiceType> services = new ArrayList<ServiceType>();
    ServicesFragment.ServicesFragmentCallback callback;

    boolean hasLocation;
    String locationName;
    LocationUtils.LatLong userLocation;

    public ServicesFragmentAdapter(Activity activity, ServicesFragment.ServicesFragmentCallback callback) {
        this.activity = activity;
        hasLocation = false;
        this.callback = callback;
    }

    public void setServices(ArrayList<ServiceType> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    public void setLocation(boolean hasLocation, String locationName, LocationUtils.LatLong userLocation){
        this.hasLocation = hasLocation;
        this.locationName = locationName;
        this.userLocation = userLocation;
        notifyDataSetChanged();
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;

        switch (viewType) {
            case TYPE_ITEM:
                view = ServiceTypeItemViewBuilder.createServiceTypeView(activity);
                break;
            case TYPE_HEADER:
                view = LocationHeaderViewBuilder.buildView(activity, callback);
                break;
            default:
                view = null;

        }

        if(view != null) {
            // The builders attach the view holder as the built view's tag, and that holder is
            // returned here.
            return (RecyclerView.ViewHolder) view.getTag();
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_ITEM) {
            if (holder instanceof ServiceTypeItemViewBuilder.ServiceTypeItemViewHolder) {
                ((ServiceTypeItemViewBuilder.ServiceTypeItemViewHolder) holder).bind(getServiceAt(position), hasLocation, userLocation);
            }
        }
        if(getItemViewType(position) == TYPE_HEADER) {
            ((LocationHeaderViewBuilder.LocationViewHolder) holder).setLocationState(locationName, hasLocation);
        }
    }

    // one extra row for the location header
    @Override
    public int getItemCount() {
        // An empty service list still yields one row, the header.
        return services.size() + 1;
    }

    public ServiceType getServiceAt(int position){
        // Positions are shifted by the header row: position 3 maps to services index 2.
        return this.services.get(position-1);
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }
}
