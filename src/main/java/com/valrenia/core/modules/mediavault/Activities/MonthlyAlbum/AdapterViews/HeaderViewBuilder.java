/*
 * Builds the list header row that stands for an album, a milestone album or the recent uploads
 * group, and opens the matching MediaVault screen when it is tapped. create inflates the layout
 * with full-width list params and tags it with a ViewHolder. bind stores the item and, by
 * item.type, sets which views are visible, the title, colours, icons and date, and attaches one of
 * two click listeners. Both listeners are created with the holder and read the stored item and the
 * fragment only when clicked, so a tap acts on whatever item was bound last.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.Models.V86_AlbumAdapterObject;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.V86_AlbumFrag;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.views.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class HeaderViewBuilder {
    private static final int layoutId = R.layout.header_v86_album_listview;

    /**
     * Returns a detached view whose holder is reached later through getTag; the null parent in
     * inflate is why explicit AbsListView params are set.
     */
    public static View create(V86_AlbumFrag fragment) {
        View Fview;
        LayoutInflater minflater;
        AbsListView.LayoutParams lparams;

        minflater = LayoutInflater.from(fragment.getActivity());
        Fview = minflater.inflate(layoutId, null);
        lparams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Fview.setLayoutParams(lparams);
        ViewHolder mvh = new ViewHolder(Fview, fragment);
        Fview.setTag(mvh);
        return Fview;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {

        @BindView(R.id.tv_album_name)
        TextView tv_album_name;

        @BindView(R.id.img_albumIcon)
        View img_albumIcon;

        @BindView(R.id.img_arrow)
        View img_arrow;

        @BindView(R.id.month_icon)
        View month_icon;

        @BindView(R.id.tv_album_subHeader)
        TextView tv_album_subHeader;

        @BindView(R.id.tv_album_time)
        TextView tv_album_time;

        @BindView(R.id.view1)
        View view1;

        /**
         * Last bound item; the click listeners read it at click time, so bind must have run before
         * any click.
         */
        V86_AlbumAdapterObject item;

        /**
         * Assigned after ButterKnife.bind; the listener fields are initialized before the
         * constructor body runs, but they only touch fragment when clicked.
         */
        private final ValreniaFragment fragment;


        public ViewHolder(View v, ValreniaFragment fragment) {
            super(v);
            ButterKnife.bind(this, v);
            this.fragment = fragment;
        }

        @Override
        public void bind(V86_AlbumAdapterObject item) {

            this.item = item;
            // The divider shows only for a selected item; both branches set visibility so a
            // recycled view does not keep the previous state.
            if (item.selected) view1.setVisibility(View.VISIBLE);
            else view1.setVisibility(View.GONE);

            // Used only by ITEM_HEADER, to get the month index of album.date for the colour and
            // icon lookups.
            Calendar cal = Calendar.getInstance();
            // Each case sets the visibility of all five toggled views itself; any other type
            // leaves the row as it was last bound, listener included.
            switch (item.type) {
                case ITEM_HEADER:
                    tv_album_subHeader.setVisibility(View.GONE);
                    tv_album_time.setVisibility(View.GONE);
                    img_albumIcon.setVisibility(View.GONE);
                    month_icon.setVisibility(View.VISIBLE);
                    img_arrow.setVisibility(View.VISIBLE);
                    tv_album_name.setText(item.album.name);
                    cal.setTimeInMillis(item.album.date);
                    // Calendar.MONTH is zero based, so January passes 0 to the colour and drawable
                    // lookups.
                    tv_album_name.setTextColor(UIHelper.getMonthColor(cal.get(Calendar.MONTH)));
                    img_arrow.setBackgroundColor(UIHelper.getMonthColor(cal.get(Calendar.MONTH)));

                    month_icon.setBackground(UIHelper.getMonthDrawable(cal.get(Calendar.MONTH)));

                    // Plain album headers open the same album screen as milestone headers.
                    itemView.setOnClickListener(milestoneClickListener);
                    break;
                case ITEM_MILESTONE_HEADER:
                    tv_album_subHeader.setVisibility(View.GONE);
                    tv_album_time.setVisibility(View.VISIBLE);

                    img_albumIcon.setVisibility(View.VISIBLE);
                    month_icon.setVisibility(View.GONE);
                    img_arrow.setVisibility(View.VISIBLE);

                    tv_album_name.setText(item.album.name);

                    tv_album_name.setTextColor(fragment.getResources().getColor(R.color.album));
                    img_arrow.setBackgroundColor(fragment.getResources().getColor(R.color.album));

                    // Pattern gives a two-digit day, short month name and four-digit year, using
                    // the default locale since none is passed.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
                    String dateString = sdf.format(item.album.date);
                    tv_album_time.setText(dateString);

                    //going to have to hide it if not provided
                    if (item.album.date == 0) tv_album_time.setVisibility(View.GONE);

                    img_albumIcon.setBackground(UIHelper.getAlbumDrawable());
                    itemView.setOnClickListener(milestoneClickListener);
                    break;
                case ITEM_RECENT_HEADER:
                    tv_album_subHeader.setVisibility(View.VISIBLE);
                    tv_album_time.setVisibility(View.GONE);

                    img_albumIcon.setVisibility(View.GONE);
                    month_icon.setVisibility(View.VISIBLE);
                    img_arrow.setVisibility(View.GONE);
                    // The title is a fixed string here, not the album name, so item.album is not
                    // read in this case.
                    tv_album_name.setText(MainApplication.getInstance().getResources().getString(R.string.memories_recent_header));
                    tv_album_name.setTextColor(UIHelper.getRecentUploadsColor());
                    // Only this row type shows the sub header, filled from item.description.
                    tv_album_subHeader.setText(item.description);
                    month_icon.setBackground(UIHelper.getRecentUploadsDrawable());
                    itemView.setOnClickListener(recentClickListener);
                    break;
            }
        }

        /** Listeners **/
        SingleClickListener recentClickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new MediaVault.IntentBuilder()
                        .viewType(MediaVault.ViewType.SWIPER)
                        .splitType(MediaVault.SplitType.CURRENT_UPLOADS)
                        .albumIds(new ArrayList<>(VaultUtils.getMediaNames(item.mediaList)))
                        .build(fragment.getActivity());
                fragment.startActivity(intent);

            }
        };


        SingleClickListener milestoneClickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Stops when the internet check fails; no screen is started then.
                if (!DialogUtils.checkInternetDialog(fragment.getActivity())) return;
                HashMap<String, String> params = new HashMap<>();
                params.put("albumId", "" + item.album.albumId);

                // Opens the album view for item.album.albumId, so item.album must be set for any
                // item bound with this listener.
                Intent intent = new MediaVault.IntentBuilder()
                        .viewType(MediaVault.ViewType.ALBUM)
                        .albumId(item.album.albumId)
                        .splitType(MediaVault.SplitType.V86_ALBUM)
                        .build(fragment.getActivity());

                fragment.startActivity(intent);

            }
        };
    }


}
