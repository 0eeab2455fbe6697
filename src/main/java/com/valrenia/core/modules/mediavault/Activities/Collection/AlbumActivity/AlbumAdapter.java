/*
 * Feeds a sticky-header list from the splitter: every count, row and header id is read from the
 * splitter's compounds, so the adapter holds no data of its own. Rows are compound image views
 * bound with the album id, and headers carry add-media buttons that call back into the activity
 * after checking the network. notifyDataSetChanged regroups the splitter's media before the list
 * is told to redraw.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.views.CompoundHeaderViewBuilder;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.views.CompoundImageViewBuilder;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.mediavault.Objects.HeaderData;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AlbumAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private AlbumActivity activity;
    private final BaseSplitter splitter;

    public AlbumAdapter(AlbumActivity act, AlbumUIHandler handler, BaseSplitter splitter) {
        this.activity = act;
        this.splitter = splitter;
    }

    @Override
    public int getCount() {
        return splitter.getCompoundCount();
    }

    @Override
    public Object getItem(int i) {
        return splitter.getCompound(i);
    }

    @Override
    public long getItemId(int i) {
        // No stable ids are given; every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view keeps the ViewHolder that createView stored in its tag, so the cast
        // below expects every convertView to come from CompoundImageViewBuilder.
        if (convertView == null) {
            convertView = CompoundImageViewBuilder.createView(activity);
        }

        CompoundImageViewBuilder.ViewHolder h = (CompoundImageViewBuilder.ViewHolder) convertView.getTag();

        // ALBUM_DEFAULT rows get a transparent background; other split types keep whatever
        // background the built view has.
        if (activity.config.getSplitType().equals(MediaVault.SplitType.ALBUM_DEFAULT)) {
            h.cont_bg.setBackgroundColor(Color.TRANSPARENT);
        }

        h.bindCompound(splitter.getCompound(position), activity.getAlbumId());
        h.setClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Regrouping has to happen before super, so that getCount and getCompound already return
        // the new grouping when the list redraws.
        splitter.regroupMedia();
        super.notifyDataSetChanged();
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        // When the splitter has no sticky headers, an empty dummy layout is returned instead,
        // reusing convertView when the list supplies one.
        if (!splitter.isHeaderSticky())
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.dummy, null);
            }
        if (!splitter.isHeaderSticky()) return convertView;


        if (convertView == null) {
            convertView = CompoundHeaderViewBuilder.createView(activity);
        }

        CompoundHeaderViewBuilder.ViewHolder holder = (CompoundHeaderViewBuilder.ViewHolder) convertView.getTag();

        // Final so that the click listeners below read the same header that was bound to this
        // view.
        final HeaderData header = splitter.headerForPosition(position);
        holder.bindData(header);

        holder.setAddClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Each header button shows a toast and does nothing else while the network is
                // unavailable.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastMain.showToast(null, "Please check your internet connection");
                    return;
                }
                // The recent header adds media at the current time; any other header adds at its
                // own display time.
                if (header.isRecent()) activity.pickMediaAt(System.currentTimeMillis());
                else activity.pickMediaAt(header.getDisplayTime());
            }
        });
        holder.setSecondaryClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastMain.showToast(null, "Please check your internet connection");
                    return;
                }
                activity.addMediaFromStorage();
            }
        });

        holder.setTertiaryClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastMain.showToast(null, "Please check your internet connection");
                    return;
                }
                FlurryObject.logEventWithValue(FlurryObject.App.MemoryLane.AlbumActivity.addPhotos, "title", header.getTitle());
                // Sticky headers are checked before recent ones, so a header that is both goes to
                // addPhotos(true).
                if (header.isSticky()) {
                    activity.addPhotos(true);
                } else if (header.isRecent()) {
                    activity.addPhotosFromNow();
                } else {
                    activity.pickMediaAt(header.getDisplayTime());
                }
            }
        });

        // Only the recent header is editable.
        holder.setEditable(header.isRecent());
        return convertView;
    }


    @Override
    public long getHeaderId(int position) {
        // Adjacent rows that return the same key share one sticky header, so the splitter's key
        // decides where each section starts.
        return splitter.getHeaderKey(position);
    }

}
