/*
 * Adapts a list of tracker items to grid cells, each cell holding two alternative layouts inside
 * one inflated subsection_item_layout: a rounded image with a title, or a plain image with title
 * and subtitle. getView inflates a cell only when no recycled view is supplied, caching the child
 * views in a ViewHolder stored as the view's tag. It then picks bindRounded or bindImage by the
 * item's UI type. Only rounded cells are clickable; their click resolves the item's link and opens
 * either an in-app screen or a web view. The items list is the same one handed to ArrayAdapter,
 * and getCount reads its size.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.WebView.GenericWebView;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_ItemData;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.List;

public class ParentTracker_Subsection_ItemsGridAdapter extends ArrayAdapter{
    /**
     * Serves both as the layout inflater source and as the context for every activity started from
     * a click.
     */
    private final Activity activity;


    int layoutRes = R.layout.subsection_item_layout;
    private List<ParentTracker_ItemData> items;


    /**
     * objects must be non-null, since getCount and getView read it directly.
     */
    public ParentTracker_Subsection_ItemsGridAdapter(Activity context, List<ParentTracker_ItemData> objects) {
        super(context, R.layout.subsection_item_layout, objects);
        this.activity = context;
        this.items = objects;
    }

    @Override
    public int getCount() {
        return items.size();
    }



    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {

        final ParentTracker_ItemData item = items.get(position);

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.subsection_item_layout,null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.rootView = convertView;
            viewHolder.container = convertView.findViewById(R.id.image_ui);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_ui_image);
            viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.image_ui_subtitle);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.image_ui_title);
            viewHolder.roundedContainer = convertView.findViewById(R.id.rounded_ui);
            viewHolder.roundedImageView = (ImageView)convertView.findViewById(R.id.rounded_ui_image);
            viewHolder.roundedTitleView = (TextView)convertView.findViewById(R.id.rounded_ui_title);

            //Format UI
            applyFonts(viewHolder);


            // Fonts are applied only above, once per inflated cell; a recycled convertView brings
            // back this holder, skipping the findViewById lookups and font setup.
            convertView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();


        // getUiType must be non-null; any value other than ROUNDED_IMAGE falls back to the plain
        // image layout.
        if(item.getUiType().equals(ParentTracker_ItemData.ItemUiType.ROUNDED_IMAGE)){
            bindRounded(holder,item);
        }else{
            bindImage(holder,item);
        }



        return convertView;
    }



    /**
     * Holds references to both layout variants of a cell; each bind makes exactly one variant
     * visible.
     */
    static class ViewHolder{
        public View rootView;
        public View container;
        public ImageView imageView;
        public TextView titleView;
        public TextView subtitleView;

        //Rounded
        public View roundedContainer;
        public ImageView roundedImageView;
        public TextView roundedTitleView;
    }

    //Format the UI of this layout
    private void applyFonts(ViewHolder vh){

        FontsController.applyTypeface(vh.titleView,FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_BOLD));
        FontsController.applyTypeface(vh.roundedTitleView, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_BOLD));
        FontsController.applyTypeface(vh.subtitleView,FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_REGULAR));
    }

    /**
     * Shows the rounded variant and hides the plain one. A new listener capturing the current item
     * is installed on every bind, so a recycled cell opens its present item's link rather than an
     * earlier one.
     */
    private void bindRounded(ViewHolder holder, final ParentTracker_ItemData item){
        holder.roundedContainer.setVisibility(View.VISIBLE);
        holder.container.setVisibility(View.GONE);

        if(!StringUtils.isEmpty(item.getTitle())){
            holder.roundedTitleView.setVisibility(View.VISIBLE);
            holder.roundedTitleView.setText(item.getTitle());
        }else{
            holder.roundedTitleView.setVisibility(View.GONE);
        }
        // The image is requested at size s200 with cached display options, as in the plain
        // variant.
        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(item.getImageUrl(), ImageController.Size.s200), holder.roundedImageView, MDisplayOptionsController.createCachedOptions());


        //Bind click
        holder.rootView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                ContentNode node = LinkAnalyzer.resolve(item.getOnclickUrl());
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.WeeklyTrackerTab.itemClick, "DeeplinkUrl", item.getOnclickUrl());
                // The link is opened in-app only when LinkAnalyzer resolves it to a node whose
                // feature is not BROWSER. A null node or a BROWSER node opens the raw URL in
                // GenericWebView, with the same URL passed as the share id. Either way the click
                // is first logged with the raw URL.
                if(node != null && node.feature != FeatureId.BROWSER) {
                    Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity,node);
                    activity.startActivity(intent);
                }else{
                    //open the link in the web view
                    Intent intent = new Intent(activity, GenericWebView.class);
                    intent.putExtra(GenericWebView.EXTRA_URL, item.getOnclickUrl());
                    intent.putExtra(GenericWebView.EXTRA_SHARE_ID, item.getOnclickUrl());
                    activity.startActivity(intent);
                }

            }
        });

    }

    private void bindImage(ViewHolder holder, final ParentTracker_ItemData item){
        holder.roundedContainer.setVisibility(View.GONE);
        holder.container.setVisibility(View.VISIBLE);
        // A recycled cell may still carry the listener set by bindRounded, so it is removed and
        // the cell made non-clickable before the plain variant is shown.
        holder.rootView.setOnClickListener(null);
        holder.rootView.setClickable(false);

        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(item.getImageUrl(), ImageController.Size.s200), holder.imageView, MDisplayOptionsController.createCachedOptions());
        if(!StringUtils.isEmpty(item.getTitle())){
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.getTitle());
        }else{
            holder.titleView.setVisibility(View.GONE);
        }
        if(!StringUtils.isEmpty(item.getSubtitle())){
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(item.getSubtitle());
        }else{
            holder.subtitleView.setVisibility(View.GONE);
        }

    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
