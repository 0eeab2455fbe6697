package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.services.Activities.ServicesSearchResultActivity;
import com.valrenia.core.modules.services.Models.ServiceType;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.LocationUtils;
import com.valrenia.core.utils.utils.NetworkUtils;

/**
 * Builds the card for one service category and opens the matching search results on tap.
 * createServiceTypeView inflates the card and tags it with a ServiceTypeItemViewHolder. bind fills
 * the title, optional description, image and availability count from a ServiceType. It also sets
 * the tap handler, which carries the caller's location flag and coordinates into the search
 * screen.
 */
public class ServiceTypeItemViewBuilder {

    public static View createServiceTypeView(Activity activity){
        LayoutInflater inflater= LayoutInflater.from(activity);
        // Inflated with no parent, so the root gets full-width, wrap-height RecyclerView params
        // set by hand.
        View rootView= inflater.inflate(R.layout.item_service_type,null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 20, 15, 10);
        rootView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ServiceTypeItemViewHolder serviceTypeItemViewHolder = new ServiceTypeItemViewHolder(rootView,activity);
        rootView.setTag(serviceTypeItemViewHolder);

        return rootView;
    }

    public static class ServiceTypeItemViewHolder extends RecyclerView.ViewHolder{

        TextView serviceName, descriptionText, countText;
        ImageView serviceImage;
        Activity activity;

        View rootView;

        /**
         * Finds the four views once; bind reuses them.
         */
        public ServiceTypeItemViewHolder(View itemView, Activity activity) {
            super(itemView);

            this.activity = activity;

            this.rootView=itemView;

            serviceImage = (ImageView)this.rootView.findViewById(R.id.service_img);

            serviceName = (TextView)this.rootView.findViewById(R.id.service_name);

            descriptionText = (TextView)this.rootView.findViewById(R.id.description);

            countText = (TextView)this.rootView.findViewById(R.id.count_text);
        }


        /**
         * Called for each card; location may be null, and isLocationEnabled is only forwarded,
         * never checked here.
         */
        public void bind(final ServiceType serviceType, final boolean isLocationEnabled, final LocationUtils.LatLong location) {

            serviceName.setText(serviceType.title);
            // A null, empty or all-whitespace description hides the line; the VISIBLE branch
            // restores it on a recycled card.
            if(serviceType.description != null && !serviceType.description.trim().isEmpty()) {
                descriptionText.setText(serviceType.description);
                descriptionText.setVisibility(View.VISIBLE);
            }else{
                descriptionText.setVisibility(View.GONE);
            }

            // The 50 size image is fit-cropped and loaded with display options from
            // createDiskCacheOptions, which is passed the grey_splash drawable.
            MImageLoader.getInstance().displayImage(
                    ImageController.getImageUrl(serviceType.image, ImageController.Size.s50, ImageController.CropStyle.FIT),
                    serviceImage, MDisplayOptionsController.createDiskCacheOptions(R.drawable.grey_splash));

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The category title is logged before the network check, so offline taps are
                    // counted too.
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.SPServices.categoryClick, "category", serviceType.title);

                    if(!NetworkUtils.isNetworkAvailable()) {
                        DialogUtils.showLoadingDialog(activity, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                    } else {

                        // Without a location, latitude and longitude are sent as 0.0, while the
                        // enabled flag is passed through unchanged.
                        Intent i = new ServicesSearchResultActivity.IntentBuilder()
                                .setCallingFeature(FeatureId.SERVICES)
                                .setServiceType(serviceType.tag)
                                .setLocationEnabled(isLocationEnabled)
                                .setLatitude(location != null ? location.latitude : 0.0)
                                .setLongitude(location != null ? location.longitude : 0.0)
                                .build(activity);
                        activity.startActivity(i);
                    }
                }
            });

            // Example: count 1 gives "1 service available", count 4 gives "4 services available",
            // and a count of 0 or below gives the coming-soon text.
            if(serviceType.count > 0) {
                String s = serviceType.count == 1 ? "service " : "services ";
                countText.setText(""+serviceType.count+" "+s+"available");
            } else {
                countText.setText("Will be coming soon in your area.");
            }

        }
    }
}
