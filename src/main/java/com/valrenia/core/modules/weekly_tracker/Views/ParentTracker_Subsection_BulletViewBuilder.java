/*
 * Fills one recycled row of the weekly tracker with a bulleted subsection: an optional coloured
 * title, an optional thumbnail and one inflated item_bullet row per bullet. ButterKnife.bind in
 * the constructor fills the @BindView fields through the matching _ViewBinding class, so they are
 * ready before bind is called. bind may run many times on the same holder as the RecyclerView
 * reuses it, so each of the title and image steps sets visibility in both branches.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerFragment;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_DateObject;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_ListItemData;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SubsectionData;
import com.valrenia.core.utils.utils.StringUtils;

public class ParentTracker_Subsection_BulletViewBuilder extends RecyclerView.ViewHolder{
    @BindView(R.id.bullet_title)
    TextView bullet_title;
    @BindView(R.id.bullet_img)
    ImageView bullet_img;
    @BindView(R.id.bullet_list)
    LinearLayout bullet_list;

    private final int layoutRes = R.layout.tracker_subsection_bullet;

    private View view;
    private Activity activity;
    ParentTrackerFragment fragment;
    private ParentTracker_DateObject dateObject;


    /**
     * The activity is read from the fragment once, here, and later serves as the inflater context
     * for bullet rows, so the fragment should already be attached when the holder is built.
     */
    public ParentTracker_Subsection_BulletViewBuilder(final View view, ParentTrackerFragment fragment, ParentTracker_DateObject dateObject){
        super(view);

        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.dateObject = dateObject;

        this.view = view;
        ButterKnife.bind(this,this.view);
    }

    /**
     * Rows from a previous bind are removed from bullet_list before the new bullets are added.
     */
    public void bind(final ParentTracker_SubsectionData data){
        //1. title
        if(!StringUtils.isEmpty(data.getTitle())){
            bullet_title.setVisibility(View.VISIBLE);
            bullet_title.setText(data.getTitle());
            try{
                // Color.parseColor throws IllegalArgumentException for an unknown colour string
                // and NullPointerException for null; both are caught and logged, so the title
                // keeps whatever colour the view already had.
                bullet_title.setTextColor(Color.parseColor(data.getTitleColor()));
            }catch(IllegalArgumentException | NullPointerException e){
                e.printStackTrace();
            }

            FontsController.applyTypeface(bullet_title, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_BOLD));
        }else{
            bullet_title.setVisibility(View.GONE);
        }

        //2.image
        if(data.getImages() !=  null && data.getImages().size() > 0){
            bullet_img.setVisibility(View.VISIBLE);
            // Only the first image is shown, requested at the s150 size.
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(data.getImages().get(0), ImageController.Size.s150), bullet_img);
        }else{
            bullet_img.setVisibility(View.GONE);
        }

        //3. bullets
        bullet_list.removeAllViews();
        for(ParentTracker_ListItemData listItem : data.getBullets()){
            View v = LayoutInflater.from(activity).inflate(R.layout.item_bullet,null);

            TextView itemTv = (TextView) v.findViewById(R.id.bullet_text);
            TextView bullet_mark = (TextView)v.findViewById(R.id.bullet_mark);
            itemTv.setText(listItem.getName());
            FontsController.applyTypeface(itemTv,FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_REGULAR));
            // Each row carries its own list item as its tag.
            v.setTag(listItem);
            bullet_list.addView(v);
        }
    }
}
