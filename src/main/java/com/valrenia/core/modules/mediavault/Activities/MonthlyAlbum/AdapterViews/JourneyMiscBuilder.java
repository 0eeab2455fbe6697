/*
 * Builds the album list's non-media rows: top and bottom spacer views, a first-use header with an
 * upload button, and an add-photos header. createView inflates the row and attaches a ViewHolder.
 * bind hides the switchable views and then shows the ones for the item's type. Both photo buttons
 * log the same event and call the fragment's pickPhotos.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.Models.V86_AlbumAdapterObject;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.V86_AlbumFrag;

public class JourneyMiscBuilder {

    private static final int layoutId = R.layout.item_misc_v86_album;

    public static View createView(V86_AlbumFrag frag) {
        View view = LayoutInflater.from(frag.getActivity()).inflate(layoutId, null);
        // -1 and -2 give match-parent width and wrap-content height, set by hand because inflation
        // had no parent; the tag carries the holder.
        view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        ViewHolder viewHolder = new ViewHolder(view, frag);
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {
        @BindView(R.id.album_header)
        View album_header;
        @BindView(R.id.tv_album_subHeader)
        View tv_album_subHeader;
        @BindView(R.id.view_top_empty)
        View view_top_empty;
        @BindView(R.id.view_bottom_empty)
        View view_bottom_empty;
        @BindView(R.id.btn_upload)
        View btnUpload;
        @BindView(R.id.btn_addPhotos)
        View btnAddPhotos;
        @BindView(R.id.view_uploadPics)
        View viewUploadPics;

        V86_AlbumFrag frag;
        /**
         * The fragment is kept for the click handlers, and the view fields are filled by
         * ButterKnife.bind.
         */
        public ViewHolder(View v, final V86_AlbumFrag frag) {
            super(v);
            this.frag=frag;
            ButterKnife.bind(this, v);
        }


        @Override
        public void bind(V86_AlbumAdapterObject item) {
            // These six views are hidden first, so a recycled holder shows only what this item's
            // type turns on; btnAddPhotos is not reset here.
            album_header.setVisibility(View.GONE);
            tv_album_subHeader.setVisibility(View.GONE);
            view_top_empty.setVisibility(View.GONE);
            view_bottom_empty.setVisibility(View.GONE);
            btnUpload.setVisibility(View.GONE);
            viewUploadPics.setVisibility(View.GONE);

            // A type with no case leaves all six views hidden.
            switch (item.type) {
                case TOP_EMPTY_VIEW:
                    view_top_empty.setVisibility(View.VISIBLE);
                    break;

                case BOTTOM_EMPTY_VIEW:
                    view_bottom_empty.setVisibility(View.VISIBLE);
                    break;

                case HEADER_FTUE:
                    album_header.setVisibility(View.VISIBLE);
                    tv_album_subHeader.setVisibility(View.VISIBLE);
                    btnUpload.setVisibility(View.VISIBLE);
                    break;

                case HEADER_ADDPHOTOS:
                    viewUploadPics.setVisibility(View.VISIBLE);
                    break;
            }

            // Both listeners are set again on every bind, whatever the type.
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.Album.V86_Album.uploadPhotos);
                    frag.pickPhotos();
                }
            });

            btnAddPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.Album.V86_Album.uploadPhotos);
                    frag.pickPhotos();
                }
            });
        }

    }
}
