/*
 * Builds the location header row of the services list and switches it between a located look and
 * an unlocated look. buildView inflates the layout, gives it RecyclerView layout params and tags
 * it with a LocationViewHolder. The holder passes a tap anywhere on the row to onPickLocation, and
 * a tap on the cancel button to onClearLocation. setLocationState logs the state and switches
 * which views show, along with their padding, typeface and text.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.services.Activities.ServicesFragment;
import com.valrenia.core.views.SingleClickListener;

public class LocationHeaderViewBuilder
{
    public static View buildView(Activity activity, ServicesFragment.ServicesFragmentCallback callback)
    {
        // Inflating with a null root drops the size attributes on the layout's root, so layout
        // params are set on the view afterwards.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_location_header, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(15, 20, 15, 10);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view.setTag(new LocationViewHolder(view, activity, callback));
        return view;
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder
    {
        View rootView;
        TextView enableButton, locationHeader, locationText, servicesNear;
        ImageView locationImage, cancelButton, penIcon;
        Activity activity;
        boolean enabled = false;

        /**
         * Views are found once here, and setLocationState later changes only their visibility and
         * content, so it can be called any number of times.
         */
        public LocationViewHolder(View v, Activity activity, final  ServicesFragment.ServicesFragmentCallback callback)
        {
            super(v);
            this.activity = activity;
            this.rootView = v;

            // one time initialize
            enableButton = (TextView) rootView.findViewById(R.id.enable_location_button);
            locationHeader = (TextView) rootView.findViewById(R.id.location_header);
            locationText = (TextView) rootView.findViewById(R.id.location_text);
            locationImage = (ImageView) rootView.findViewById(R.id.location_img);
            penIcon = (ImageView) rootView.findViewById(R.id.pen);
            cancelButton = (ImageView) rootView.findViewById(R.id.cancel_button);
            servicesNear = (TextView) rootView.findViewById(R.id.services_near);

            // click listeners
            rootView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    callback.onPickLocation();
                }
            });

            cancelButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    callback.onClearLocation();
                }
            });

        }

        /**
         * When enabled is true, the given text shows in bold with the pen icon and the services
         * label. When it is false, locationText is ignored and the enable button, header, image
         * and a fixed prompt show instead.
         */
        public void setLocationState(String locationText, boolean enabled)
        {
            this.enabled = enabled;
            // Every call logs an event, repeat calls with the same state included, with the flag
            // sent as the string "true" or "false".
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.SPServices.categoryAddLocation,"locationEnabled",enabled?"true":"false");
            if (enabled)
            {
                enableButton.setVisibility(View.GONE);
                locationHeader.setVisibility(View.GONE);
                // The cancel button is hidden in both states, so nothing shown here can trigger
                // onClearLocation.
                cancelButton.setVisibility(View.GONE);
                penIcon.setVisibility(View.VISIBLE);
                servicesNear.setVisibility(View.VISIBLE);
                // setPadding takes raw pixels, not dp, so the on-screen size of these gaps varies
                // with screen density.
                servicesNear.setPadding(0, 10, 0, 0);

                locationImage.setVisibility(View.GONE);

                this.locationText.setTypeface(Typeface.DEFAULT_BOLD);
                this.locationText.setPadding(0, 0, 0, 10);
                this.locationText.setText(locationText);
            } else
            {
                enableButton.setVisibility(View.VISIBLE);
                locationHeader.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                penIcon.setVisibility(View.GONE);
                servicesNear.setVisibility(View.GONE);
                servicesNear.setPadding(0, 0, 0, 0);

                locationImage.setVisibility(View.VISIBLE);

                this.locationText.setTypeface(Typeface.DEFAULT);
                this.locationText.setPadding(0, 0, 0, 0);
                // In this branch the row shows this fixed prompt instead of the locationText
                // argument.
                this.locationText.setText("Explore parenting content, stem cell clinics, ...");
            }
        }

    }
}
