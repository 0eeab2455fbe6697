/*
 * Memory lane variant of BaseSplitter. It builds the two header holders on request, maps media to
 * headers through a StaticHeaders instance seeded with the constructor's timestamp, and reports
 * its header as sticky. Header lookups by media, by key and by position all resolve through
 * StaticHeaders.headerFor, using either a media item's date taken or a raw timestamp. Scrolling is
 * turned into a background fade on the main header.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.MemoryLane;

import android.view.View;

import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.BaseActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.Interfaces.SelectableMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitterInterface;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.MainHeaderViewHolderBase;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.objects.CompoundObj;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.HeaderData;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;

import java.util.List;

public class MemorylaneSplitter extends BaseSplitter {
    private HeaderViewHolder header;
    private MainHeaderViewHolder mainHeader;

    /**
     * Source of the header set and of the timestamp-to-header mapping.
     */
    private StaticHeaders staticHeaders;


    public MemorylaneSplitter(BaseActivity activity, BaseSplitterInterface splitterInterface, SelectableMediaActivity selectableActivity, long timestamp) {
        super(activity, splitterInterface, selectableActivity);

        staticHeaders = new StaticHeaders(timestamp);
    }

    @Override
    public View createHeaderView() {
        // The header holders are created only here and in createMainHeaderView(). bindAlbumToHeader and
        // onScrolled use them directly, so both views must be created before those are called.
        header = new HeaderViewHolder(this);
        return header.getView();
    }

    @Override
    public View createMainHeaderView() {
        mainHeader = new MainHeaderViewHolder(this);
        return mainHeader.getView();
    }

    /**
     * Null until createMainHeaderView runs, so BaseSplitter's bindAlbum and bindMedia do nothing
     * before then.
     */
    @Override
    public MainHeaderViewHolderBase getMainHeaderViewHolder() {
        return mainHeader;
    }

    @Override
    public void bindAlbumToHeader(AlbumObj album) {
        header.bindAlbum(album);
        mainHeader.bindAlbum(album);
    }

    @Override
    public HeaderData headerForPosition(int position) {
        CompoundObj compoundObj = getCompound(position);
        if (compoundObj.isDummy())
            return compoundObj.getHeader();
        else
            return headerFor(getCompound(position).getMediaList().get(0));
    }

    @Override
    public HeaderData headerFor(MediaObj media) {
        return staticHeaders.headerFor(media.getDateTaken());
    }

    @Override
    public void onScrolled(int dy) {
        // Fade the header background in over the first 600px of scrolling
        float alpha = Math.max(0, Math.min(1, dy / 600f));
        // Example: dy 300 gives 0.5, dy 900 is clamped to 1, and a negative dy to 0.
        mainHeader.setBackgroundAlpha(alpha);
    }

    @Override
    public List<HeaderData> getHeaders() {
        return staticHeaders.getHeaders();
    }

    /**
     * Uses the same mapping as headerFor, so a key returns the header that media dated at that
     * timestamp would fall under.
     */
    @Override
    public HeaderData findHeaderByKey(long timestamp) {
        return staticHeaders.headerFor(timestamp);
    }

    @Override
    public boolean isHeaderSticky() {
        return true;
    }
}
