/*
 * Binds a title-and-content subsection to a recycled row: a title, a description and a single
 * thumbnail, each shown or hidden according to the data. A text counts as absent when it is null,
 * empty or the literal string "null", so that word never appears on screen. Fonts for both text
 * views are reapplied at the end of every bind.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SubsectionData;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;

public class ParentTracker_Subsection_ContentViewBuilder extends RecyclerView.ViewHolder{

    @BindView(R.id.content_title)
    TextView content_title;
    @BindView(R.id.content_description)
    TextView content_description;
    @BindView(R.id.content_img)
    ImageView content_image;

    private final int layoutRes = R.layout.tracker_subsection_title_content;

    private View view;
    private Activity activity;

    /**
     * This builder takes the activity directly rather than reading it from a fragment.
     */
    public ParentTracker_Subsection_ContentViewBuilder(final View view, final Activity activity){
        super(view);

        this.activity = activity;
        this.view = view;
        ButterKnife.bind(this,this.view);
    }

    public void bind(final ParentTracker_SubsectionData data){

        //Bind
        //1. title
        if(data.getTitle() == null || data.getTitle().isEmpty() || data.getTitle().equals("null")){
            content_title.setVisibility(View.GONE);
        }else{
            content_title.setVisibility(View.VISIBLE);
            content_title.setText(data.getTitle());
            try{
                // A bad or null colour string is caught and logged, leaving the title in the
                // colour it already had.
                content_title.setTextColor(Color.parseColor(data.getTitleColor()));
            }catch(IllegalArgumentException | NullPointerException e){
                e.printStackTrace();
            }
        }

        //2.description
        if(data.getDescription() == null || data.getDescription().isEmpty() || data.getDescription().equals("null")){
            content_description.setVisibility(View.GONE);
        }else{
            content_description.setVisibility(View.VISIBLE);
            content_description.setText(data.getDescription());
        }

        //3.image
        ArrayList<String> vList = data.getImages();


        // getImages must not return null here. The image shows only when the first entry is a
        // non-empty string, so a list whose first entry is empty hides the image even if later
        // entries are filled; it is requested at size s150.
        if(vList.size() > 0 && !StringUtils.isEmpty(vList.get(0))){
            content_image.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(vList.get(0), ImageController.Size.s150),content_image);
        }else{
            content_image.setVisibility(View.GONE);
        }

        //Formatting
        FontsController.applyTypeface(content_title,FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_BOLD));
        FontsController.applyTypeface(content_description,FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_REGULAR));

    }
}
