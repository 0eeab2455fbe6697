/*
 * Inflates the about card of a service provider profile and fills it from ParentProfileData.
 * buildView inflates the layout, gives it full width and content height, and stores a new
 * AboutViewHolder as the view's tag; the holder does all of its binding in its constructor. That
 * constructor binds the annotated fields with ButterKnife and finds the rest by id. It then shows
 * or hides the about, availability, website and photo sections depending on which pagesData fields
 * hold values. It also wires clicks: the about text toggles its line cap, each thumbnail opens a
 * larger picture, and the website row opens a resolved deep link.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.models.Expert_Types;
import com.valrenia.core.activities.main.ViewPicture;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.modules.services.Activities.ServiceProviderProfileFragment;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class AboutViewBuilder
{
    /**
     * The holder is not returned; it is kept as the view's tag, and all binding is finished before
     * this method returns.
     */
    public static View buildView(Activity activity, ParentProfileData profileData,  ServiceProviderProfileFragment.SPCallback callback)
    {
        // Inflating with a null parent drops the size attributes on the layout's root, so explicit
        // layout params are set on the next line.
        View view = activity.getLayoutInflater().inflate(R.layout.services_adapter_about_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(new AboutViewHolder(view, activity, profileData, callback));

        return view;
    }

    /**
     * Shared by all holders: thumbnails show the empty drawable while loading, for a missing URI
     * and on failure. They fade in over 500 ms and are cached in memory and on disk.
     */
    private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(500, true, false, false))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true).build();

    public static class AboutViewHolder extends RecyclerView.ViewHolder
    {
        Activity activity;
        View rootView;
        ParentProfileData profileData;
        TextView aboutText;
        ImageView phoneIcon;
        TextView phoneNumber;
        View websiteView;
        TextView availabilityHeader;
        TextView availabilityText;
        TextView websiteText;
        View firstDivider;
        View secondDivider;
        @BindView(R.id.tv_photo_count) TextView tv_photo_count;
        @BindView(R.id.tv_about_heading) View tv_about_heading;
        @BindViews({R.id.img1, R.id.img2, R.id.img3, R.id.img4}) List<ImageView> images_holder;
        @BindView(R.id.tv_photos) View tv_photos;
        @BindView(R.id.view_photos) View view_photos;


        ServiceProviderProfileFragment.SPCallback callback;
        boolean expanded;
        /**
         * Line cap applied when a tap collapses the about text again; the cap before the first tap
         * comes from the layout, not from this field.
         */
        int collapsedMaxLines = 4;
        int tapCount = 0;

        /**
         * Precondition: profileData.pagesData and its about string must be non-null, because
         * about is trimmed with no null check.
         */
        public AboutViewHolder(View v, final Activity activity, final ParentProfileData profileData, ServiceProviderProfileFragment.SPCallback callback)
        {
            super(v);
            this.rootView = v;
            this.activity = activity;
            this.callback = callback;
            this.profileData = profileData;
            // Must run before the visibility code below, which uses ButterKnife-bound fields such
            // as tv_about_heading and images_holder.
            ButterKnife.bind(this, rootView);

            aboutText = (TextView) rootView.findViewById(R.id.tv_about);
            phoneIcon = (ImageView) rootView.findViewById(R.id.ph_icon);
            phoneNumber = (TextView) rootView.findViewById(R.id.tv_ph_no);
            websiteView = rootView.findViewById(R.id.view_website);
            availabilityHeader = (TextView) rootView.findViewById(R.id.tv_availaibilityHeader);
            availabilityText = (TextView) rootView.findViewById(R.id.tv_availaibility);
            websiteText = (TextView) rootView.findViewById(R.id.tv_website);
            firstDivider = rootView.findViewById(R.id.view2);
            secondDivider = rootView.findViewById(R.id.view3);

            // An about string of only whitespace, such as "  ", counts as empty and hides the
            // heading, the text and the website row together.
            if (this.profileData.pagesData.about.trim().isEmpty())
            {
                tv_about_heading.setVisibility(View.GONE);
                aboutText.setVisibility(View.GONE);
                websiteView.setVisibility(View.GONE);
            } else {
                tv_about_heading.setVisibility(View.VISIBLE);
                aboutText.setVisibility(View.VISIBLE);
                websiteView.setVisibility(View.VISIBLE);
            }

            aboutText.setText(this.profileData.pagesData.about);

            // true while collapsed: the next tap expands the text
            expanded = true;

            aboutText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The first tap lifts the cap to Integer.MAX_VALUE and the next one restores
                    // collapsedMaxLines, so with the default of 4 the text alternates between full
                    // length and four lines.
                    if (expanded) {
                        aboutText.setMaxLines( Integer.MAX_VALUE);
                        aboutText.setText((profileData.pagesData.about));
                        expanded = false;
                    }
                    else {
                        aboutText.setMaxLines(collapsedMaxLines);
                        aboutText.setText((profileData.pagesData.about));
                        expanded = true;

                    }
                }
            });

            // Availability is shown with its header and the second divider only when availableTime
            // is non-null and non-empty; unlike about, whitespace-only text still counts as
            // present here.
            if (this.profileData.pagesData.availableTime != null && !this.profileData.pagesData.availableTime.isEmpty())
            {
                availabilityText.setVisibility(View.VISIBLE);
                availabilityHeader.setVisibility(View.VISIBLE);
                availabilityText.setText(this.profileData.pagesData.availableTime);
                secondDivider.setVisibility(View.VISIBLE);

            } else
            {
                availabilityText.setVisibility(View.GONE);
                availabilityHeader.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);

            }

            // A null or empty website hides the row even when about text is present, overriding
            // the VISIBLE set above.
            if (this.profileData.pagesData.website != null && !this.profileData.pagesData.website.isEmpty())
            {
                websiteText.setText(this.profileData.pagesData.website);
            } else websiteView.setVisibility(View.GONE);

            Expert_Types.containsExpertType(this.profileData.pagesData.categoryTags);

            if(profileData.pagesData.images!=null && profileData.pagesData.images.size()> 0)
            {

                final ArrayList<String> urls = profileData.pagesData.images;
                // At most four thumbnails are filled, one per image view. With two URLs, img3 and
                // img4 keep their layout content and get no click listener.
                for (int i=0;i<urls.size()&&i< 4;i++)
                {
                    // Copied to a final local so that each thumbnail's listener opens the URL at
                    // its own position.
                    final String url =urls.get(i);
                    // Thumbnails load the s300 size, while openPicture asks for s500 for the full
                    // view.
                    MImageLoader.getInstance().displayImage(ImageController.getImageUrl(url, ImageController.Size.s300),images_holder.get(i),imageOptions);
                    images_holder.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPicture(url);
                        }
                    });
                }

                if (urls.size()>4){
                    tv_photo_count.setVisibility(View.GONE);
                }else tv_photo_count.setVisibility(View.GONE);


            }else{
                // A null or empty image list hides the photos heading and its container.
                tv_photos.setVisibility(View.GONE);
                view_photos.setVisibility(View.GONE);
            }

            websiteView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    {
                        // The website is read at tap time and resolved to a ContentNode; when
                        // resolve yields null, the tap does nothing.
                        ContentNode contentNode = LinkAnalyzer.resolve(profileData.pagesData.website);
                        if (contentNode != null)
                        {
                            Intent i = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, contentNode);
                            activity.startActivity(i);
                        }
                    }
                }
            });
        }

        /**
         * Starts ViewPicture with the s500 URL of the image under the "BitmapImage" extra, marked
         * as neither editable nor the user's own picture.
         */
        private void openPicture(String imagePath)
        {
            Intent intent = new Intent(activity, ViewPicture.class);
            intent.putExtra("BitmapImage", ImageController.getImageUrl(imagePath, ImageController.Size.s500));
            intent.putExtra("PARAM_ISEDITABLE", false);
            intent.putExtra("PARAM_ISUSERPICTURE", false);
            activity.startActivity(intent);
        }


    }
}
