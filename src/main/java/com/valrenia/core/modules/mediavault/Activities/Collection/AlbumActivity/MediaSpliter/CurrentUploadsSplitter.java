/*
 * Supplies headers and the action bar for the current-uploads album view, where every media item
 * falls under one header. The host builds the views through createHeaderView and
 * createMainHeaderView; the latter creates MainHeaderViewHolder. That holder's buttons forward to
 * the splitter interface or the selectable activity, and its bindMedia switches between the normal
 * and selection bars. Header lookups by position, by media or by key all end in findHeaderByKey,
 * which ignores its key. The album, media and scroll hooks do nothing here.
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

public class CurrentUploadsSplitter extends BaseSplitter {

    /**
     * Null until createMainHeaderView runs, so getMainHeaderViewHolder returns null before then.
     */
    private MainHeaderViewHolderBase mainHeader;


    public CurrentUploadsSplitter(BaseActivity activity, BaseSplitterInterface splitterInterface, SelectableMediaActivity selectableActivity) {
        super(activity, splitterInterface, selectableActivity);
    }

    @Override
    public View createHeaderView() {
        // Only the view is built; no holder binds to it and bindAlbumToHeader is empty, so this
        // header shows only what the layout itself defines.
        return getActivity().getLayoutInflater().inflate(R.layout.header_album_main, null);
    }

    @Override
    public View createMainHeaderView() {
        View v = getActivity().getLayoutInflater().inflate(R.layout.album_mainheader_default, null);
         // The holder's constructor binds the views and sets every click listener, so the header
         // works as soon as it is returned.
         mainHeader = new MainHeaderViewHolder(v);
        return v;
    }

    @Override
    public MainHeaderViewHolderBase getMainHeaderViewHolder() {
        return mainHeader;
    }

    @Override
    public void bindAlbumToHeader(AlbumObj album) {
    }

    @Override
    public void bindMedia(List<MediaObj> medias) {

    }


    @Override
    public boolean isHeaderSticky() {
        return false;
    }

    @Override
    public HeaderData headerForPosition(int position) {
        // A dummy compound carries its own header and returns it directly. Any other compound is
        // mapped through its first media item, which must exist or get(0) throws. Because the key
        // is ignored further down, every non-dummy position gets the same header content.
        CompoundObj compoundObj = getCompound(position);
        if (compoundObj.isDummy()) return compoundObj.getHeader();

        return headerFor(getCompound(position).getMediaList().get(0));
    }

    // All uploads share a single header, whatever the key
    @Override
    public HeaderData findHeaderByKey(long date) {
        // A new object is built on each call, with the current time as one argument, so two calls
        // never return the same instance.
        return new HeaderData("Uploads", "", 201L, new DateTime(Long.MIN_VALUE), new DateTime(Long.MAX_VALUE), new DateTime(), "https://media.example/app-images/MemoryLane/Jan.png", 0xffeff9fe, true);
    }

    @Override
    public HeaderData headerFor(MediaObj media) {
        return findHeaderByKey(media.getDateTaken());
    }

    @Override
    public List<HeaderData> getHeaders() {
        // A fresh empty list is returned on each call, since this view keeps no list of headers.
        return new ArrayList<>();
    }


    @Override
    public void onScrolled(int firstVisibleItemPosition) {

    }

    class MainHeaderViewHolder extends MainHeaderViewHolderBase {
        @BindView(R.id.btn_share)
        View btn_share;
        @BindView(R.id.btn_back)
        View btn_back;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.btn_add)
        View btn_add;
        @BindView(R.id.actionbar_selected)
        View actionbar_selected;
        @BindView(R.id.actionbar_unselected)
        View actionbar_unselected;
        @BindView(R.id.btn_selected_delete)
        View btn_selected_delete;
        @BindView(R.id.btn_selected_share)
        View btn_selected_share;
        @BindView(R.id.btn_selected_cancel)
        View btn_selected_cancel;
        @BindView(R.id.tv_title_selected)
        TextView tv_title_selected;


        public MainHeaderViewHolder(View v) {
            ButterKnife.bind(this, v);
            bindClicks();
        }

        @Override
        public void bindAlbum(AlbumObj album) {
            // This action bar shows the album's display name, whereas the custom-album header
            // leaves its action-bar title blank.
            tv_title.setText(album.getDisplayName());
        }


        private void bindClicks() {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.AlbumActivity.ActionBar.back);
                }
            });

            btn_share.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.AlbumActivity.ActionBar.tellFriends);
                    // Share and add only log an event and delegate to the splitter interface.
                    getSplitterInterface().onShare();
                }
            });

            btn_add.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.AlbumActivity.ActionBar.addPhoto);
                    getSplitterInterface().onAddMedia();
                }
            });

            btn_selected_delete.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Each selection button first checks that a selectable activity is attached;
                    // when none is, the tap does nothing.
                    if(getSelectableActivity()!=null){
                        getSelectableActivity().deleteSelected();
                    }
                }
            });

            btn_selected_cancel.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if(getSelectableActivity()!=null){
                        getSelectableActivity().clearSelection();
                    }
                }
            });


            btn_selected_share.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if(getSelectableActivity()!=null){
                        // This header shares through shareSelected, while the custom-album header
                        // calls shareChosen.
                        getSelectableActivity().shareSelected();
                    }
                }
            });

        }

        // Switches between the normal and the selection action bar
        @Override
        public void bindMedia(List<MediaObj> list) {
            // An empty list means nothing is selected. Example: with 3 items the normal bar hides,
            // the selection bar shows and its title reads "3 selected". With 0 items the bars swap
            // back, and "0 selected" is still written to the now hidden title.
            boolean isSelectionMode = list.size() != 0;
            actionbar_unselected.setVisibility(isSelectionMode ? View.GONE : View.VISIBLE);
            actionbar_selected.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
            tv_title_selected.setText(list.size() + " selected");
        }

    }
}
