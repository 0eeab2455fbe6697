/*
 * Fills a blog card panel in one of two arrangements, chosen by the subsection's view type.
 * VERTICAL uses the large image and title; any other type uses the horizontal pair, and the unused
 * pair is hidden. The title is hidden when empty. The first image loads at a size suited to the
 * arrangement, with the grey drawable when there are no images. A click logs the URL and resolves
 * it with LinkAnalyzer. A resolved, non-browser feature opens through the deeplink controller;
 * anything else opens in GenericWebView.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.WebView.GenericWebView;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SubsectionData;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

public class ParentTracker_Subsection_BlogViewBuilder extends RecyclerView.ViewHolder {

    private final int layoutRes = R.layout.tracker_subsection_blog;

    private View itemView;
    private Activity activity;

    @BindView(R.id.vertical_image) ImageView vertical_image;
    @BindView(R.id.vertical_title) TextView vertical_title;
    @BindView(R.id.horizontal_image) ImageView horizontal_image;
    @BindView(R.id.horizontal_title) TextView horizontal_title;

    /**
     * Fonts are set once here, so bind only changes text, images, visibility and the click
     * listener.
     */
    public ParentTracker_Subsection_BlogViewBuilder(final View itemView, Activity activity) {
        super(itemView);

        this.activity = activity;
        this.itemView = itemView;

        ButterKnife.bind(this, itemView);

        FontsController fontsController = FontsController.getInstance();
        FontsController.applyTypeface(horizontal_title, fontsController.getTypeface(FontsController.FONT_NUNITO_BOLD));
        FontsController.applyTypeface(vertical_title, fontsController.getTypeface(FontsController.FONT_NUNITO_BOLD));
    }

    public void bind(final ParentTracker_SubsectionData data) {

        // equals is called on getViewType(), so a null view type throws NullPointerException;
        // every non-null value other than VERTICAL takes the horizontal branch.
        if (data.getViewType().equals(ParentTracker_SubsectionData.SubsectionViewType.VERTICAL)) {
            // Hiding the horizontal pair keeps a reused panel from showing both arrangements.
            this.horizontal_title.setVisibility(View.GONE);
            this.horizontal_image.setVisibility(View.GONE);
            this.vertical_image.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(data.getTitle())) {
                this.vertical_title.setVisibility(View.GONE);
            } else {
                this.vertical_title.setVisibility(View.VISIBLE);

                this.vertical_title.setText(data.getTitle());
            }

            // Only the first image is used; with none, the placeholder is shown.
            if (data.getImages() != null && data.getImages().size() > 0) {
                // The vertical card loads the s500 size of the first image, while the horizontal
                // card uses s200.
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(data.getImages().get(0), ImageController.Size.s500), vertical_image, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));
            } else {
                vertical_image.setImageResource(R.drawable.default_grey_bg);
            }
            // Without a link the listener from an earlier bind is cleared.
            if (!StringUtils.isEmpty(data.getUrl())) {
                itemView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The click is logged with the URL before any navigation starts.
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.WeeklyTrackerTab.blogClick, "DeeplinkUrl", data.getUrl());
                        ContentNode contentNode = LinkAnalyzer.resolve(data.getUrl());
                        // A null node or a BROWSER feature falls through to the web view, so every
                        // non-empty URL opens something.
                        if (contentNode != null && contentNode.feature != FeatureId.BROWSER) {
                            // The deeplink controller turns the resolved node into an Intent for
                            // the matching in-app screen.
                            Intent startIntent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, contentNode);
                            activity.startActivity(startIntent);
                        } else {
                            Intent i = new Intent(activity, GenericWebView.class);
                            i.putExtra(GenericWebView.EXTRA_URL, data.getUrl());
                            // The same URL is passed as both the page to load and the share id.
                            i.putExtra(GenericWebView.EXTRA_SHARE_ID, data.getUrl());
                            activity.startActivity(i);
                        }
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        } else {
            // Mirror of the vertical branch: the vertical pair is hidden so only the horizontal
            // card shows.
            this.vertical_title.setVisibility(View.GONE);
            this.vertical_image.setVisibility(View.GONE);
            this.horizontal_image.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(data.getTitle())) {
                this.horizontal_title.setVisibility(View.GONE);
            } else {
                this.horizontal_title.setVisibility(View.VISIBLE);
                this.horizontal_title.setText(data.getTitle());
            }

            if (data.getImages() != null && data.getImages().size() > 0) {
                // The smaller s200 size goes into the compact horizontal image.
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(data.getImages().get(0), ImageController.Size.s200), horizontal_image, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));
            } else {
                horizontal_image.setImageResource(R.drawable.default_grey_bg);
            }

            // Click handling matches the vertical branch exactly, including the web view fallback.
            if (!StringUtils.isEmpty(data.getUrl())) {
                itemView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.WeeklyTrackerTab.blogClick, "DeeplinkUrl", data.getUrl());
                        ContentNode contentNode = LinkAnalyzer.resolve(data.getUrl());
                        if (contentNode != null && contentNode.feature != FeatureId.BROWSER) {
                            Intent startIntent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, contentNode);
                            activity.startActivity(startIntent);
                        } else {
                            Intent i = new Intent(activity, GenericWebView.class);
                            i.putExtra(GenericWebView.EXTRA_URL, data.getUrl());
                            i.putExtra(GenericWebView.EXTRA_SHARE_ID, data.getUrl());
                            activity.startActivity(i);
                        }
                    }
                });
            } else {
                // Clears any listener left from an earlier bind, so a card without a URL does
                // nothing when clicked.
                itemView.setOnClickListener(null);
            }
        }

    }
}
