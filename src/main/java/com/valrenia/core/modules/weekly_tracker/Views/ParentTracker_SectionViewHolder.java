/*
 * Fills one row of the tracker with a section: cover picture, title, background colour,
 * description and a stack of subsection views. bind applies each part in turn. The cover, title
 * and description hide their views when the data is missing, so a reused row shows nothing stale
 * there. Each subsection gets a freshly inflated view, bound by a
 * ParentTracker_SubsectionViewHolder that shares this holder's fragment and date object.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerFragment;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_DateObject;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SectionData;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SubsectionData;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.List;

public class ParentTracker_SectionViewHolder extends RecyclerView.ViewHolder{

    private final int layoutRes = R.layout.tracker_section;

    private View itemView;
    private ParentTracker_DateObject dateObject;
    ParentTrackerFragment fragment;
    private Activity activity;

    @BindView(R.id.view_more) View view_more;
    @BindView(R.id.section_header) TextView section_header;
    @BindView(R.id.section_coverPic) ImageView section_coverPic;
    @BindView(R.id.sub_sections) LinearLayout sub_sections;
    @BindView(R.id.description_text) TextView description_text;

    /**
     * fragment and dateObject are passed on to every subsection holder. activity is captured once
     * here from fragment.getActivity() and is null if the fragment had no activity at that moment.
     */
    public ParentTracker_SectionViewHolder(final ParentTracker_DateObject dateObject, final View itemView, ParentTrackerFragment fragment) {
        super(itemView);

        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.dateObject = dateObject;
        this.itemView = itemView;

        // Fills the @BindView fields from itemView; it must run before any bind call.
        ButterKnife.bind(this, itemView);
    }

    public void bind(ParentTracker_SectionData sectionData){
        bindCoverPic(sectionData);
        bindHeader(sectionData);
        bindBackground(sectionData);
        bindDescription(sectionData);
        bindSubsections(sectionData);
    }


    private void bindBackground(ParentTracker_SectionData sectionData){
        // An empty colour string leaves the row's current background unchanged.
        if(!StringUtils.isEmpty(sectionData.getBackgroundColor())){
            try {
                // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything else. The catch keeps the previous
                // background and lets binding go on.
                itemView.setBackgroundColor(Color.parseColor(sectionData.getBackgroundColor()));
            }
            catch (IllegalArgumentException  e){
                e.printStackTrace();
            }
        }
    }

    private void bindCoverPic(ParentTracker_SectionData sectionData){
        // The literal string "null" counts as missing, just like null or an empty string.
        if(sectionData.getCoverPic() != null && !sectionData.getCoverPic().isEmpty() && !sectionData.getCoverPic().equals("null")){
            section_coverPic.setVisibility(View.VISIBLE);
            // The picture loads asynchronously, with display options built around the grey default
            // drawable.
            MImageLoader.getInstance().displayImage(sectionData.getCoverPic(), section_coverPic, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));
        }
        else{
            section_coverPic.setVisibility(View.GONE);
        }
    }

    private void bindDescription(ParentTracker_SectionData sectionData){
        if(!StringUtils.isEmpty(sectionData.getDescription())){
            description_text.setVisibility(View.VISIBLE);
            description_text.setText(sectionData.getDescription());
            // The font is applied again on every bind, along with the text.
            FontsController.applyTypeface(description_text, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_REGULAR));
        }
        else{
            description_text.setVisibility(View.GONE);
        }
    }
    private void bindHeader(ParentTracker_SectionData sectionData){
        // A missing header hides the view and a present one shows it again.
        if(sectionData.getTitle() != null && !sectionData.getTitle().isEmpty() && !sectionData.getTitle().equals("null")){
            section_header.setVisibility(View.VISIBLE);
            section_header.setText(sectionData.getTitle());
            FontsController.applyTypeface(section_header, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_BOLD));
        }
        else{
            section_header.setVisibility(View.GONE);
        }
    }

    /**
     * Previous subsection views are removed before the current ones are appended.
     */
    private void bindSubsections(ParentTracker_SectionData sectionData){
        // Without this, a reused row would show the old section's subsections plus the new ones.
        sub_sections.removeAllViews();
        List<ParentTracker_SubsectionData> subsections = sectionData.getSubsections();
        for(ParentTracker_SubsectionData data : subsections){
            // With no activity there is nothing to inflate from, so every subsection is skipped
            // and the container stays empty.
            if(activity == null)continue;;
            // Inflated without a parent, so layout params are set by hand below.
            View rootView = activity.getLayoutInflater().inflate(R.layout.tracker_subsection, null);
            ParentTracker_SubsectionViewHolder holder = new ParentTracker_SubsectionViewHolder(rootView, fragment, dateObject);
            // Binding happens before the view is added; bindSubsection's return value is the same
            // rootView, so it is not used.
            holder.bindSubsection(data.getType(), data);
            // Full width and content height. The LinearLayout converts these into its own params
            // when the view is added.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(layoutParams);
            sub_sections.addView(rootView);
        }
    }
}
