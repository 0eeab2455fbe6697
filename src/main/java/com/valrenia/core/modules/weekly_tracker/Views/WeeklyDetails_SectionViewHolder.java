/*
 * Builds and fills the weekly info header. create() inflates the layout and parks a new holder in
 * the view's tag, and bind() writes the week number, trimester label, days left and progress for a
 * date. Page data then comes from ParentTracker_DataController: a cached page with the same date
 * id is shown at once, and a fetch whose callback hides the spinner and fills the baby-size text
 * and image is started on every bind. The arrows delegate to the fragment's week navigation.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.valrenia.core.MainApplication;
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
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.InputMismatchException;

public class WeeklyDetails_SectionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.baby_size_small)
    TextView baby_size_small;

    @BindView(R.id.baby_size_img)
    ImageView baby_size_img;

    @BindView(R.id.num_weeks)
    TextView num_weeks;

    @BindView(R.id.trimester_info)
    TextView trimester_info;

    @BindView(R.id.num_days)
    TextView num_days;

    @BindView(R.id.tracker_progress)
    RoundCornerProgressBar tracker_progress;

    @BindView(R.id.back_section)
    View back_section;

    @BindView(R.id.forward_section)
    View forward_section;

    @BindView(R.id.seperator)
    View separator;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    ParentTrackerFragment fragment;
    private ParentTracker_DateObject dateObject;
    private View rootView;

    /**
     * The holder is reachable later only through view.getTag(). The layout is inflated without a
     * parent, so no parent layout params are applied.
     */
    public static View create(ParentTracker_DateObject date, ParentTrackerFragment mFragment) {
        View view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.section_weekly_info,null);
        view.setTag(new WeeklyDetails_SectionViewHolder(date,view,mFragment));
        return view;
    }

    public WeeklyDetails_SectionViewHolder(ParentTracker_DateObject date, View view, ParentTrackerFragment mFragment) {
        super(view);
        this.dateObject = date;
        this.fragment = mFragment;
        this.rootView = view;
        ButterKnife.bind(this,rootView);
    }

    void bind(ParentTracker_DateObject date) {
        applyFonts();
        showLoading();
        this.dateObject = date;
        final String singular= " " + MainApplication.getInstance().getResources().getString(R.string.week);

        final String plural= " " + MainApplication.getInstance().getResources().getString(R.string.weeks);
        // Any number above 1 takes the plural word and others take the singular, and only the word
        // is upper-cased, e.g. 2 gives "2 WEEKS" when the resource reads "weeks".
        num_weeks.setText(""+ dateObject.getNumber() + (dateObject.getNumber() > 1 ? plural:singular) .toUpperCase());

        trimester_info.setText(dateObject.getTrimesterLabel());
        // Days left counts whole weeks up to 39: week 10 gives (39 - 10) * 7 = 203, week 39 gives
        // 0, and a number above 39 gives a negative count.
        int daysCount  = (39 - dateObject.getNumber())*7;
        num_days.setText(daysCount + " " + MainApplication.getInstance().getResources().getString(R.string.days_left));

        // There is no week before 1, so the back arrow is hidden there; this method never changes
        // the forward arrow's visibility.
        if(dateObject.getNumber() == 1)
            back_section.setVisibility(View.GONE);
        else
            back_section.setVisibility(View.VISIBLE);


        back_section.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.backArrow);
                fragment.goToPreviousWeek();
            }
        });

        forward_section.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.forwardArrow);
                fragment.goToNextWeek();
            }
        });
        final int TOTAL_WEEKS_IN_PREGNANCY=39;
        // Progress is a percentage of 39 weeks computed in float, e.g. week 13 gives 13 / 39 * 100
        // ≈ 33.3.
        float percent = ((float) dateObject.getNumber() / (float) TOTAL_WEEKS_IN_PREGNANCY)*100;
        tracker_progress.setProgress(percent);

        ParentTracker_PageData cachedPageData = ParentTracker_DataController.getInstance().getCurrentPageData();
        // A cached page counts only when its date id is non-empty and equals this date's id. It is
        // bound immediately, and the request below still runs so its callback can rebind the same
        // views.
        if(!TextUtils.isEmpty(cachedPageData.dateId) && cachedPageData.dateId.equals(dateObject.getDateId())) {
            hideLoading();
            bindPageData(cachedPageData);
        }
        // Both callbacks hide the spinner, so a failure leaves whatever was bound before in place.
        ParentTracker_DataController.getInstance().getInfoForDate(false,dateObject.getDateId(), new ParentTracker_DataController.FetchPageInfoCallback() {
            @Override
            public void onSuccess(ParentTracker_PageData page) {
                hideLoading();
                bindPageData(page);
            }

            @Override
            public void onFailure() {
                hideLoading();
            }
        });
    }

    /**
     * Only the THIS_WEEK section is used. If several exist the loop keeps the last one, and with
     * none the views are left untouched.
     */
    private void bindPageData(ParentTracker_PageData parentPageData) {


        ParentTracker_SectionData data = null ;
        for (ParentTracker_SectionData parentSections : parentPageData.sections){
            if(parentSections.getSectionType().equals(ParentTracker_SectionData.SectionType.THIS_WEEK)) {
                data = parentSections;
            }

        }
        if(data == null )
            return;
        // Subsections with a null or empty tag are skipped, and every tag other than "yourBaby"
        // reaches continue, so only that subsection changes the views.
        for (final ParentTracker_SubsectionData sub:data.getSubsections()) {
            if(!StringUtils.isNullOrEmpty(sub.getTag()))
                switch (sub.getTag()){
                    case "yourBaby":
                        // Splitting the metric text after its last article picks the words to
                        // colour, e.g. "a lemon" gives {"a ", "lemon "}, so "lemon" is
                        // highlighted.
                        String[] str = splitArticle(sub.getMetric().metricString);
                        try
                        {
                            // The colour defaults to the resource colour and is replaced by the
                            // metric's hex when one is given. A hex that Color.parseColor cannot
                            // read throws IllegalArgumentException and sends control to the catch,
                            // which shows the plain metric text.
                            int color = MainApplication.getInstance()
                                    .getResources()
                                    .getColor(R.color.forum_darker_text_color);
                            String hex = sub.getMetric().color;
                            if(!TextUtils.isEmpty(hex))
                                color = Color.parseColor(hex);

                            String word = MainApplication.getInstance().getResources().getString(R.string.your_baby_is) + " " + sub.getMetric().metricString;

                            // The highlighted part is the trimmed text after the article. With a
                            // null metric string, str is null and the text is set to null.
                            Spannable WordtoSpan = str == null ? null : StringUtils.getColoredText(str[1].trim(), word, color);
                            baby_size_small.setText(WordtoSpan);
                        }
                        catch (InputMismatchException | IllegalArgumentException exception)
                        {
                            exception.printStackTrace();
                            baby_size_small.setText(sub.getMetric().metricString);
                        }



                        // Without an image URL the image view is hidden; otherwise the s200 size
                        // is loaded with cached display options.
                        if (sub.getMetric().imageUrl != null) {
                            MImageLoader.getInstance()
                                    .displayImage(ImageController.getImageUrl(sub.getMetric().imageUrl, ImageController.Size.s200), baby_size_img, MDisplayOptionsController.createCachedOptions());
                        } else
                            baby_size_img.setVisibility(View.GONE);

                        break;
                    default:
                        continue;
                }
        }

    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        separator.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        separator.setVisibility(View.GONE);
    }

    /**
     * Applies font to various Elements
     */
    private void applyFonts() {
        FontsController fontsController = FontsController.getInstance();

        FontsController.applyTypeface(baby_size_small, fontsController.getTypeface(FontsController.FONT_NUNITO_SEMIBOLD));
        FontsController.applyTypeface(num_weeks, fontsController.getTypeface(FontsController.FONT_NUNITO_BOLD));
        FontsController.applyTypeface(trimester_info, fontsController.getTypeface(FontsController.FONT_NUNITO_SEMIBOLD));
        FontsController.applyTypeface(num_days, fontsController.getTypeface(FontsController.FONT_NUNITO_SEMIBOLD));
    }


    /**
     * Splits the text after its last "a" or "an" word.
     */
    private String[] splitArticle(String str) {
        if (str == null) {
            return null;
        }
        String a = "a";
        String an = "an";
        // Words are split on runs of whitespace and matched case-sensitively, so "A" or "An" does
        // not count. When no article is found, indexA ends at -1, the first part is empty and the
        // whole text goes to the second.
        String[] array = str.split("\\s+");
        int arraySize = array.length;
        String strA = "";
        String strB = "";
        int indexA = array.length - 1;
        while (indexA >= 0 && !(a.equals(array[indexA]) || an.equals(array[indexA]))) {
            indexA--;
        }
        for (int i = 0; i <= (indexA); i++) {
            strA = strA + array[i] + " ";
        }
        for (int i = indexA+1; i < array.length; i++) {
            strB = strB + array[i] + " ";
        }
        return new String[]{strA, strB};
    }

}
