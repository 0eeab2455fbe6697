/*
 * Drives the header area of an album screen in selection mode. The list header is an empty view,
 * and the main header bar shows either a back button or a selection count with a cancel button.
 * bindMedia picks between these two states from the size of the list it receives. Every media item
 * maps to one fixed "Uploads" header whose key is ignored, so no headers are listed and none is
 * sticky.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.BaseActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.Interfaces.SelectableMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitterInterface;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.MainHeaderViewHolderBase;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.objects.CompoundObj;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.HeaderData;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SelectionAlbumSplitter extends BaseSplitter{

    /**
     * Set by createMainHeaderView and null before it runs.
     */
    MainHeaderViewHolderBase mainHeader;

    public SelectionAlbumSplitter(BaseActivity activity, BaseSplitterInterface splitterInterface, SelectableMediaActivity selectableActivity) {
        super(activity, splitterInterface, selectableActivity);
    }

    @Override
    public View createHeaderView() {
        // An empty layout is the whole list header, which is why bindAlbumToHeader has nothing to
        // fill.
        return getActivity().getLayoutInflater().inflate(R.layout.empty_view,null);
    }

    @Override
    public View createMainHeaderView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.album_mainheader_selectmode,null);
        mainHeader= new MainHeaderViewHolder(view);
        return view;
    }

    @Override
    public MainHeaderViewHolderBase getMainHeaderViewHolder() {
        return mainHeader;
    }



    @Override
    public HeaderData headerForPosition(int position) {
        // A non-dummy compound must hold at least one media item, or get(0) throws.
        CompoundObj compound = getCompound(position);
        if (compound.isDummy())
            return compound.getHeader();
        return headerFor(getCompound(position).getMediaList().get(0));
    }
    @Override
    public HeaderData findHeaderByKey(long key) {
        // Ignores the key and returns a new header titled "Uploads" that spans Long.MIN_VALUE to
        // Long.MAX_VALUE milliseconds, so all media share it.
        return new HeaderData("Uploads","", 201L,new DateTime(Long.MIN_VALUE),new DateTime(Long.MAX_VALUE),new DateTime(), "https://images.example/MemoryLane/Jan.png",0xFFEFF9FE,true);
    }


    @Override
    public HeaderData headerFor(MediaObj photo) {
        // The taken date is passed as the key but has no effect on the result.
        return findHeaderByKey(photo.getDateTaken());
    }


    @Override
    public List<HeaderData> getHeaders() {
        return new ArrayList<>();
    }

    @Override
    public void onScrolled(int first) {

    }

    @Override
    public void bindAlbumToHeader(AlbumObj album) {

    }

    @Override
    public boolean isHeaderSticky() {
        return false;
    }


    class MainHeaderViewHolder extends MainHeaderViewHolderBase {
        @BindView(R.id.btn_back)
        View btn_back;
        @BindView(R.id.btn_done)
        View btn_done;
        @BindView(R.id.btn_selected_cancel)
        View btn_selected_cancel;
        @BindView(R.id.tv_title_selected)
        TextView tv_title_selected;

        public MainHeaderViewHolder(View view) {
            // Views must be bound before setupClickListeners attaches listeners to them.
            ButterKnife.bind(this, view);
            setupClickListeners();
        }

        private void setupClickListeners() {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only requests that the activity close, so the back event is still
                    // logged after it.
                    getActivity().finish();
                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.AlbumActivity.ActionBar.back);
                }
            });
            btn_selected_cancel.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (getSelectableActivity()!=null)
                        getSelectableActivity().clearSelection();
                }
            });
            // btn_done calls selectAll on the selectable activity, and nothing happens when no
            // selectable activity is attached.
            btn_done.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (getSelectableActivity()!=null)
                        getSelectableActivity().selectAll();
                }
            });
        }

        @Override
        public void bindMedia(List<MediaObj> media) {
            // With zero items the back button shows, cancel hides and the title reads "Tap to
            // select". With four items back hides, cancel shows and the title reads "4 selected".
            btn_back.setVisibility(media.size() > 0 ? View.GONE : View.VISIBLE);
            btn_selected_cancel.setVisibility(media.size() <= 0 ? View.GONE : View.VISIBLE);
            tv_title_selected.setText(media.size() == 0 ? "Tap to select" : media.size() + " selected");
        }

        @Override
        public void bindAlbum(AlbumObj album) {

        }
    }


}
