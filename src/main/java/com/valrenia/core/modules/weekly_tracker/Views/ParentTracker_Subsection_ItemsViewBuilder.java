/*
 * Binds an items subsection: a header, a subheader and a SpannedGridView filled through
 * ParentTracker_Subsection_ItemsGridAdapter. The header and subheader are hidden when their text
 * is null, empty or the literal string "null". Fonts are applied once in the constructor, as they
 * do not depend on the bound data.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SubsectionData;
import com.valrenia.core.views.SpannedGridView;

public class ParentTracker_Subsection_ItemsViewBuilder extends RecyclerView.ViewHolder{
    @BindView(R.id.items_header)
    TextView items_header;
    @BindView(R.id.items_subheader)
    TextView items_subheader;
    @BindView(R.id.items_grid)
    SpannedGridView items_grid;

    private final int layoutRes = R.layout.tracker_subsection_items;

    private View view;
    private Activity activity;

    /**
     * The activity given here becomes the adapter's context in bindGrid and therefore the context
     * for every cell click.
     */
    public ParentTracker_Subsection_ItemsViewBuilder(final View view, final Activity activity){
        super(view);

        this.activity = activity;
        this.view = view;
        ButterKnife.bind(this,this.view);
        //Apply fonts
        FontsController.applyTypeface(items_header, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_BOLD));
        FontsController.applyTypeface(items_subheader,FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_REGULAR));

    }

    public void bind(final ParentTracker_SubsectionData data){
        //1. title
        if(data.getTitle() == null || data.getTitle().isEmpty() || data.getTitle().equals("null")){
            items_header.setVisibility(View.GONE);
        }else{
            items_header.setVisibility(View.VISIBLE);
            items_header.setText(data.getTitle());
            try{
                // An unparseable colour string is caught and logged, and the header keeps the
                // colour it already had.
                items_header.setTextColor(Color.parseColor(data.getTitleColor()));
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }



        //2.description
        if(data.getDescription() == null || data.getDescription().isEmpty() || data.getDescription().equals("null")){
            items_subheader.setVisibility(View.GONE);
        }else{
            items_subheader.setVisibility(View.VISIBLE);
            items_subheader.setText(data.getDescription());
        }

        //3.grid
        if(data.getItems() != null && data.getItems().size() > 0){
            bindGrid(data);
        }


    }


    /**
     * Builds a fresh adapter on each call around the subsection's own item list, which
     * ArrayAdapter keeps rather than copies, and makes the grid visible.
     */
    void bindGrid(ParentTracker_SubsectionData data){
        items_grid.setVisibility(View.VISIBLE);

        ParentTracker_Subsection_ItemsGridAdapter adapter = new ParentTracker_Subsection_ItemsGridAdapter(activity, data.getItems());
        items_grid.setAdapter(adapter);
    }

}
