/*
 * Builds and fills the growth header for a tracked child's week. create() inflates a fixed 200 dp
 * tall layout and stores a new holder in its tag. bind() sets the week label, fonts and arrow
 * visibility, then fills the image and description from ParentTracker_DataController's page data.
 * A cached page for the same date id is shown at once, and a fetch is started on every bind; its
 * callbacks are ignored once the holder has been bound to another date.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerFragment;
import com.valrenia.core.modules.weekly_tracker.Controller.ParentTracker_DataController;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_DateObject;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_PageData;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SectionData;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SubsectionData;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

public class WeeklyKidDetails_SectionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.description_text)
    TextView description_text;

    @BindView(R.id.baby_size_img)
    ImageView baby_size_img;

    @BindView(R.id.week_text)
    TextView week_text;

    @BindView(R.id.back_section)
    View back_section;

    @BindView(R.id.forward_section)
    View forward_section;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.white_seperator)
    View white_seperator;

    ParentTrackerFragment fragment;
    private ParentTracker_DateObject dateObject;
    private View rootView;
    Activity activity;
    public static View create(ParentTracker_DateObject date, ParentTrackerFragment mFragment) {
        View view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.section_weekly_info_parent,null);
        // Height is 200 dp converted to pixels for the fragment's activity, and width matches the
        // parent.
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtils.dpToPx(200.0f, mFragment.getActivity()))));
        view.setTag(new WeeklyKidDetails_SectionViewHolder(date,view,mFragment));
        return view;
    }

    public WeeklyKidDetails_SectionViewHolder(ParentTracker_DateObject date, View itemView, ParentTrackerFragment fragment) {
        super(itemView);
        this.dateObject = date;
        this.fragment = fragment;
        activity=this.fragment.getActivity();
        this.rootView = itemView;
        ButterKnife.bind(this,rootView);
    }

    public void bind(ParentTracker_DateObject date) {

        showLoading();
        this.dateObject = date;
        // The label uses a fixed upper-case "WEEK " prefix rather than a string resource, e.g.
        // week 7 gives "WEEK 7".
        week_text.setText("WEEK " + dateObject.getNumber());
        FontsController fontsController = FontsController.getInstance();
        FontsController.applyTypeface(description_text, fontsController.getTypeface(FontsController.FONT_NUNITO_BOLD));
        FontsController.applyTypeface(week_text, fontsController.getTypeface(FontsController.FONT_NUNITO_BOLD));
        // Back is hidden on week 1. Forward is hidden only outside pregnancy mode when the week
        // number equals the fragment's count of date objects, e.g. week 20 of 20.
        if(dateObject.getNumber() == 1)
          back_section.setVisibility(View.GONE);
        else
          back_section.setVisibility(View.VISIBLE);

        if(!fragment.isPregnancyMode && dateObject.getNumber() == fragment.dateObjects.size())
            forward_section.setVisibility(View.GONE);
        else
            forward_section.setVisibility(View.VISIBLE);


        back_section.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.growthBackArrow);
                fragment.goToPreviousWeek();
            }
        });

        forward_section.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.growthForwardArrow);
                fragment.goToNextWeek();
            }
        });
        // Shows the last page loaded by the controller right away when its non-empty date id
        // matches, before the request below returns.
        ParentTracker_PageData recentLoadedPageData = ParentTracker_DataController.getInstance().getCurrentPageData();
        if(!TextUtils.isEmpty(recentLoadedPageData.dateId) && recentLoadedPageData.dateId.equals(dateObject.getDateId())) {
            hideLoading();
            bindPageData(recentLoadedPageData);
        }

        // Captured so each callback can compare it by reference with the holder's current date. A
        // holder rebound to another week then drops the late response instead of showing the wrong
        // page or hiding the new spinner.
        final ParentTracker_DateObject requestedDate = dateObject;
        ParentTracker_DataController.getInstance().getInfoForDate(false,dateObject.getDateId(), new ParentTracker_DataController.FetchPageInfoCallback() {
            @Override
            public void onSuccess(ParentTracker_PageData page) {
                if (requestedDate != dateObject)
                    return;
                hideLoading();
                bindPageData(page);
            }

            @Override
            public void onFailure() {
                if (requestedDate != dateObject)
                    return;
                hideLoading();
            }
        });
    }

    private void bindPageData(ParentTracker_PageData parentPageData) {
        ParentTracker_SectionData data = null ;
        // Keeps the last THIS_WEEK section; with none, neither the image nor the description is
        // changed.
        for (ParentTracker_SectionData parentSections : parentPageData.sections){
            if(parentSections.getSectionType().equals(ParentTracker_SectionData.SectionType.THIS_WEEK)) {
                data = parentSections;
            }

        }
        if(data == null )
            return;
        // Only a subsection tagged "yourBaby" is used, to load its metric image at the s200 size
        // with cached options; other tags and empty tags are ignored.
        for (final ParentTracker_SubsectionData sub:data.getSubsections()) {
            if(!StringUtils.isNullOrEmpty(sub.getTag())) {
                switch (sub.getTag()) {
                    case "yourBaby":

                        MImageLoader.getInstance()
                                .displayImage(ImageController.getImageUrl(sub.getMetric().imageUrl, ImageController.Size.s200), baby_size_img, MDisplayOptionsController.createCachedOptions());

                        break;
                }
            }
        }

        // The description comes from the section rather than any subsection, so it is set even
        // when no "yourBaby" entry exists.
        description_text.setText(data.getDescription());
    }
    /**
     * Unlike WeeklyDetails_SectionViewHolder, this holder shows the white separator together with
     * the spinner and hides it with the spinner.
     */
    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        white_seperator.setVisibility(View.GONE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        white_seperator.setVisibility(View.VISIBLE);
    }
}
