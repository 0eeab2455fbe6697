/*
 * Builds the address card of a service provider profile. buildView inflates the layout and tags it
 * with an AddressViewHolder. The holder's constructor strips line separators from the address and
 * hides the text, heading, divider and map when nothing remains. It also hides the map when either
 * coordinate is 0.0. Tapping the map opens a maps view at the stored coordinates, labelled with
 * the address.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.modules.services.Activities.ServiceProviderProfileFragment;

public class AddressViewBuilder
{
    public static View buildView(Activity activity, ParentProfileData profileData, ServiceProviderProfileFragment.SPCallback callback)
    {
        View view = activity.getLayoutInflater().inflate(R.layout.services_adapter_address_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(new AddressViewHolder(view, activity, callback, profileData));

        return view;
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder
    {
        Activity activity;
        View rootView;
        ParentProfileData profileData;

        ImageView mapView;
        TextView addressText;
        View addressHeading;
        View divider;

        ServiceProviderProfileFragment.SPCallback callback;

        /**
         * Precondition: profileData.pagesData and its address must be non-null, because replace is
         * called on the address directly. Unlike AboutViewHolder, callback comes before
         * profileData in the argument list.
         */
        public AddressViewHolder(View v, Activity activity, ServiceProviderProfileFragment.SPCallback callback, ParentProfileData profileData)
        {
            super(v);
            this.rootView = v;
            this.activity = activity;
            this.callback = callback;
            this.profileData = profileData;

            mapView = (ImageView) rootView.findViewById(R.id.map_dummy);
            addressText = (TextView) rootView.findViewById(R.id.tv_address);
            addressHeading= rootView.findViewById(R.id.tv_address_heading);
            divider=rootView.findViewById(R.id.view3);

            // Removes the platform line separator with no space in its place: where that separator
            // is "\n", "12 Main St\nTown" becomes "12 Main StTown".
            String address = profileData.pagesData.address.replace(System.getProperty("line.separator"), "");

            if (address == null || "".equals(address))
            {
                addressText.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                addressHeading.setVisibility(View.GONE);

            } else
            {
                addressText.setText(address);
                divider.setVisibility(View.VISIBLE);
                addressHeading.setVisibility(View.VISIBLE);
            }



            // A coordinate of exactly 0.0 on either axis counts as no location and hides the map,
            // whether or not an address was shown.
            if (profileData.pagesData.latitude == 0.0 || profileData.pagesData.longitude == 0.0)
                mapView.setVisibility(View.GONE);

            mapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are read at tap time, so any change to pagesData after construction
                    // is used.
                    double lat = profileData.pagesData.latitude;
                    double lng = profileData.pagesData.longitude;
                    String address = profileData.pagesData.address;
                    if (lat != 0.0 && lng != 0.0) {
                        // The label uses the raw address, line breaks included; lat 12.5 and lng
                        // 77.25 give a query beginning "loc:12.5,77.25" followed by the address in
                        // parentheses.
                        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=loc:"+ lat +"," + lng + "(" + address + ")");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // With the target package fixed, the intent resolves to nothing when that
                        // app is absent, and the check below then skips startActivity instead of
                        // letting it throw ActivityNotFoundException.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        PackageManagerController.getInstance().resolveActivity(mapIntent);
                        if (PackageManagerController.getInstance().resolveActivity(mapIntent) != null) {
                            activity.startActivity(mapIntent);
                        }
                    }
                    else return;
                }
            });
        }
    }
}
