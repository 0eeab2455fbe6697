/*
 * Builds one row per channel name: getView inflates the given layout once per recycled row, keeps
 * its views in a ViewHolder stored as the row's tag, and picks an icon from the name. Two names
 * map to bundled drawables, and every name is then looked up as an installed package through
 * PackageManagerController, whose application icon replaces any icon set before. The list passed
 * in backs both the base adapter and getCount.
 */
package com.valrenia.core.activities.referralscreens;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.utils.utils.BitmapUtils;

import java.util.List;

/**
 * Adapter showing an icon for each referral channel name.
 */
public class PageReferFragmentAdapter extends ArrayAdapter <String> {

    /**
     * Used only for its layout inflater in getView.
     */
    private final Activity activity;
    private final List<String> items;
    private final DisplayImageOptions displayOptions;
    /**
     * Row layout that getView inflates; it can differ from the layout id handed to the base class.
     */
    int layoutId;

    public PageReferFragmentAdapter (Activity activity, List<String> items, int layoutId) {
        super(activity, R.layout.sptypes_list_item, items);
        this.activity = activity;
        this.items = items;
        this.layoutId = layoutId;
        // Image-loader options: the default provider image is shown while loading, for an empty
        // URI and on failure. Each decoded bitmap is cropped to a square before use, memory and
        // disk caching are both on, and EXIF orientation is honored.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.service_provider_default_image)
                .showImageForEmptyUri(R.drawable.service_provider_default_image)
                .showImageOnFail(R.drawable.service_provider_default_image)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return BitmapUtils.cropToSquare(bitmap);
                    }
                })
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    }

    /**
     * Holds a row's views so a recycled row skips findViewById; it lives in the row's tag, set
     * when the row is inflated and read back for every position.
     */
    static class ViewHolder {
        public ImageView icon;
        public View container;

    }

    @Override
    public int getCount(){
        // Counts the same list reference that backs the base adapter, so changes to that list show
        // after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final String item = items.get(position);
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();

            // With a null parent, the layout params on the XML root are not applied to the row.
            rowView = inflater.inflate(layoutId, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.container = rowView.findViewById(R.id.cont);
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.iv_icon);
            viewHolder.icon.setTag("dummy");
            rowView.setTag(viewHolder);
        }


        // Every row that reaches here carries a ViewHolder, either just created above or set when
        // the recycled row was first inflated.
        ViewHolder holder = (ViewHolder) rowView.getTag();
        try {


            if(item.equalsIgnoreCase("Valrenia"))
            {
                holder.icon.setImageResource(R.drawable.invite_valrenia);
            }
            else if(item.equalsIgnoreCase("Contacts"))
            {
                holder.icon.setImageResource(R.drawable.invite_phone);
            }
            // This also runs for "Valrenia" and "Contacts", so the icon set above stays only if
            // this lookup throws. For a name with no installed package, the exception skips this
            // set, and the row keeps whatever icon it already had.
            Drawable icon = PackageManagerController.getInstance().getApplicationIcon(item);
            holder.icon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup only logs; the row is still returned.
            e.printStackTrace();
        }

        return rowView;
    }


    @Override
    public void notifyDataSetChanged(){
        // Only delegates to the base class.
        super.notifyDataSetChanged();
    }

}
