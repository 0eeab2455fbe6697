/*
 * Groups an album's media under time headers and flattens them into an ordered list of CompoundObj
 * rows that a list can read by position. Subclasses supply the header set, the mapping from a
 * media item to its header, and the header views. regroupMedia pulls the media from the activity,
 * buckets it by header timestamp and rebuilds the shared compounds list newest first. getCompound,
 * getCompoundCount and getHeaderKey only reflect the last regroupMedia call, so it must run again
 * after the album media changes.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base;

import android.view.View;

import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.BaseActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.Interfaces.SelectableMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.objects.CompoundObj;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.views.CompoundImageViewBuilder;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.HeaderData;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseSplitter {
    private final BaseActivity activity;
    private final BaseSplitterInterface splitterInterface;
    private final SelectableMediaActivity selectableActivity;
    /**
     * Rows built by regroupMedia. The list is cleared and refilled in place, so a reference from
     * getCompounds stays valid but its contents change.
     */
    private final List<CompoundObj> compounds = new ArrayList<>();


    public BaseSplitter(BaseActivity activity, BaseSplitterInterface splitterInterface, SelectableMediaActivity selectableActivity) {
        this.activity = activity;
        this.splitterInterface = splitterInterface;
        this.selectableActivity = selectableActivity;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public BaseSplitterInterface getSplitterInterface() {
        return splitterInterface;
    }

    public SelectableMediaActivity getSelectableActivity() {
        return selectableActivity;
    }

    /**
     * Reads the activity's current album media on each call; nothing is cached here.
     */
    public List<MediaObj> getMediaObjects() {
        return activity.getAlbumMedia();
    }

    public List<CompoundObj> getCompounds() {
        return compounds;
    }

    /**
     * Does nothing until the subclass has created its main header holder; bindMedia uses the same
     * guard.
     */
    public void bindAlbum(AlbumObj album) {
        if (getMainHeaderViewHolder() != null) {
            getMainHeaderViewHolder().bindAlbum(album);
        }
    }

    public void bindMedia(List<MediaObj> media) {
        if (getMainHeaderViewHolder() != null) {
            getMainHeaderViewHolder().bindMedia(media);
        }
    }

    public abstract MainHeaderViewHolderBase getMainHeaderViewHolder();

    public abstract View createHeaderView();

    public abstract View createMainHeaderView();


    /**
     * Every header from getHeaders starts with an empty list, so it still yields a row when no
     * media falls under it. Each media item is matched by timestamp, not by map key equality, to
     * the header that headerFor gives it; an unmatched header becomes a new key. If the activity
     * has no media at all, compounds stays empty even though headers exist.
     */
    public void regroupMedia() {
        Map<HeaderData, List<MediaObj>> headerMediaMap = new HashMap<>();
        for (HeaderData header : getHeaders()) {
            headerMediaMap.put(header, new ArrayList<MediaObj>());
        }

        for (MediaObj media : getMediaObjects()) {
            HeaderData mediaHeader = headerFor(media);
            HeaderData matchingHeader = findHeader(headerMediaMap.keySet(), mediaHeader.getTimestamp());
            if (matchingHeader != null) {
                headerMediaMap.get(matchingHeader).add(media);
            } else {
                List<MediaObj> mediaList = new ArrayList<MediaObj>();
                mediaList.add(media);
                headerMediaMap.put(mediaHeader, mediaList);
            }
        }

        getCompounds().clear();
        if (getMediaObjects().size() > 0) {
            getCompounds().addAll(buildSortedCompounds(headerMediaMap));
        }
    }

    /**
     * Sorts headers by descending timestamp. An empty header becomes one CompoundObj built from
     * the header alone; any other header contributes the rows that buildCompounds makes from its
     * media. Example: header 300 (empty), header 200 holding m1 and a new header 100 holding m2
     * give [header-only row 300, rows of m1, rows of m2].
     */
    private List<CompoundObj> buildSortedCompounds(Map<HeaderData, List<MediaObj>> headerListMap) {
        List<HeaderData> headers = new ArrayList<>(headerListMap.keySet());

        // Newest headers first
        Collections.sort(headers, new Comparator<HeaderData>() {
            @Override
            public int compare(HeaderData headerData, HeaderData headerData2) {
                if (headerData.getTimestamp() > headerData2.getTimestamp()) {
                    return -1;
                } else if (headerData.getTimestamp() < headerData2.getTimestamp()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        List<CompoundObj> compoundObjs = new ArrayList<>();

        for (HeaderData header : headers) {
            if (headerListMap.get(header).size() == 0) {
                compoundObjs.add(new CompoundObj(header));
            } else {
                compoundObjs.addAll(CompoundObj.buildCompounds(headerListMap.get(header)));
            }
        }

        return compoundObjs;
    }

    /**
     * Linear scan over the keys. Returns the first header whose timestamp equals the given one, or
     * null when none does.
     */
    private HeaderData findHeader(Set<HeaderData> headerDatas, Long timestamp) {
        for (HeaderData header : headerDatas) {
            if (header.getTimestamp() == timestamp)
                return header;
        }
        return null;
    }

    /**
     * For a DUMMY row the key is the row's own timestamp. Otherwise it is the timestamp of the
     * header of the row's first media item, so pos must be in range and a non-dummy row must hold
     * at least one item.
     */
    public long getHeaderKey(int pos) {
        CompoundObj compoundObj = getCompounds().get(pos);
        if (compoundObj.getShowType().equals(CompoundImageViewBuilder.ShowType.DUMMY)) {
            return compoundObj.getTimestamp();
        }
        return headerFor(getCompounds().get(pos).getMediaList().get(0)).getTimestamp();
    }

    public CompoundObj getCompound(int pos) {
        return getCompounds().get(pos);
    }

    public int getCompoundCount() {
        return getCompounds().size();
    }

    /*
     * Needs Implementation
     * */
    public abstract void bindAlbumToHeader(AlbumObj album);

    public abstract HeaderData headerForPosition(int pos);

    public abstract HeaderData headerFor(MediaObj mediaObj);

    public abstract void onScrolled(int dy);

    public abstract List<HeaderData> getHeaders();

    public abstract HeaderData findHeaderByKey(long timestamp);

    public abstract boolean isHeaderSticky();
}
