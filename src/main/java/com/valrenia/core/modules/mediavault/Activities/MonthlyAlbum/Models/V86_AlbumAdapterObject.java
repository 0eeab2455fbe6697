/*
 * Holds one row of the monthly album list. type decides which row a holder draws and which other
 * fields are filled. Each constructor sets type plus one group: nothing, a start/end time range, a
 * media list or an album.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.Models;

import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;

import java.util.List;

public class V86_AlbumAdapterObject
{
    public static String TAG = "V86_AlbumAdapterObject";
    public String title="", description ="";
    public AlbumObj album;
    public Type type;
    /**
     * Epoch milliseconds, as read by Calendar.setTimeInMillis in the month group rows.
     */
    public long startTime;
    public long endTime;
    public List<MediaObj> mediaList;
    /**
     * expanded is flipped when a month group row is clicked and read back on each bind, so the
     * open or closed state stays with the model and not with the reused view.
     */
    public boolean expanded = false, selected = false;
    public int year;

    public enum Type
    {
        TOP_EMPTY_VIEW,
        BOTTOM_EMPTY_VIEW,

        HEADER_FTUE,
        HEADER_ADDPHOTOS,

        ITEM_RECENT_HEADER,
        ITEM_RECENT_SAMPLES,

        HEADER_CURRENT_MONTH,
        HEADER_YEAR,
        ITEM_HEADER,
        ITEM_SAMPLES,

        ITEM_MILESTONE_HEADER,
        ITEM_MILESTONE_SAMPLES,

        ITEM_TEMPMONTH_GROUPS,
        ITEM_TEMP_YEAR,
        ITEM_TEMP_MONTH
    }

    public V86_AlbumAdapterObject(Type type)
    {
        this.type = type;
    }

    /**
     * The boxed times are unboxed on assignment, so a null start or end throws
     * NullPointerException.
     */
    public V86_AlbumAdapterObject(Type type, Long start, Long end)
    {
        this.type = type;
        startTime = start;
        endTime = end;
    }

    public V86_AlbumAdapterObject(Type type, List<MediaObj> mediaList)
    {
        this.type = type;
        this.mediaList = mediaList;
    }


    public V86_AlbumAdapterObject(Type type, AlbumObj album)
    {
        this.type = type;
        this.album = album;
    }
}
