/*
 * Wraps either a section header or a run of up to four media items, each with a layout type, and
 * slices a media list into such runs. buildCompounds walks a copy of the list from the front. For
 * each step it asks computeShowType for a layout based on the portrait flags of the next one to
 * four items, then takes as many items as that layout reports through getImageCount. Header
 * wrappers carry the DUMMY type, which getTimestamp and isDummy use to tell the two kinds apart.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.objects;

import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.views.CompoundImageViewBuilder;
import com.valrenia.core.modules.mediavault.Objects.HeaderData;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;

import java.util.ArrayList;
import java.util.List;

public class CompoundObj {

    /**
     * Starts empty, so header-only objects return an empty list rather than null.
     */
    List<MediaObj> mediaList = new ArrayList<>();

    HeaderData header;

    CompoundImageViewBuilder.ShowType showType;

    /**
     * Header-only object: the media list stays empty.
     */
    public CompoundObj(HeaderData headerObj)
    {
        this.header = headerObj;
        this.showType = CompoundImageViewBuilder.ShowType.DUMMY;
    }

    /**
     * Media run: the header stays null.
     */
    public CompoundObj(List<MediaObj> mediaList, CompoundImageViewBuilder.ShowType showType) {
        this.mediaList = mediaList;
        this.showType = showType;
    }

    public List<MediaObj> getMediaList() {
        return mediaList;
    }

    public CompoundImageViewBuilder.ShowType getShowType() {
        return showType;
    }

    /**
     * A DUMMY object takes its header's timestamp. Otherwise it uses the day key of the first
     * item, and 0 when the run is empty.
     */
    public long getTimestamp()
    {
        if(this.showType.equals(CompoundImageViewBuilder.ShowType.DUMMY))
            return getHeader().getTimestamp();
        else {
            if(getMediaList().size() == 0)return 0;
            return dayKeyOf(getMediaList().get(0));
        }
    }

    public HeaderData getHeader() {
        return header;
    }

    public boolean isDummy() {
        return this.showType.equals(CompoundImageViewBuilder.ShowType.DUMMY);
    }

    public static List<CompoundObj> buildCompounds(List<MediaObj> mediaList)
    {
        // Works on a copy so the caller's list is never shrunk.
        List<MediaObj> temp_media_list = new ArrayList<>(mediaList);
        List<CompoundObj> resList = new ArrayList<>();
        if(mediaList.size() == 0) return resList;

        while (temp_media_list.size() > 0) {

            CompoundImageViewBuilder.ShowType showType;
            int imgCount;


            // At most four items decide a layout; fewer when less remain.
            if (temp_media_list.size() >= 4)
            {
                showType = showTypeOf(temp_media_list.subList(0, 4));
                imgCount = showType.getImageCount();
            }
            else if (temp_media_list.size() > 0)
            {
                showType = showTypeOf(temp_media_list);
                imgCount = showType.getImageCount();
            }
            else
            {
                break;
            }

            // Copies the slice because subList is a view of temp_media_list. removeAll then drops
            // every element equal to a slice member, including equal ones further down the list.
            ArrayList<MediaObj> subList = new ArrayList<>(temp_media_list.subList(0, imgCount));
            temp_media_list.removeAll(subList);
            resList.add(new CompoundObj(subList, showType));
        }
        return resList;
    }

    private static CompoundImageViewBuilder.ShowType showTypeOf(List<MediaObj> mediaList)
    {
        return computeShowType(mediaList);
    }


    /**
     * Integer quotient narrowed to int, so dateTaken 1234567 gives 123, and items sharing that
     * quotient share a key.
     */
    public static long dayKeyOf(MediaObj mediaObj)
    {
        return (int)(mediaObj.getDateTaken()/10000L);
    }



    private static CompoundImageViewBuilder.ShowType computeShowType(List<MediaObj> list)
    {
        // Positions past the end of the list read as not portrait.
        boolean[] is_port = new boolean[]{
                list.size()>0 && list.get(0).isPortrait(),
                list.size()>1 && list.get(1).isPortrait(),
                list.size()>2 &&list.get(2).isPortrait(),
                list.size()>3 &&list.get(3).isPortrait()
        };
        // Checks run top-down and the first match wins. For four items with flags F,T,F,F, the BB,
        // SS, BSS and SSB checks fail and SBBS matches. For three items T,F,T, the code falls
        // through to SSB.
        switch (list.size())
        {
            case 1:
                return is_port[0] ? CompoundImageViewBuilder.ShowType.B : CompoundImageViewBuilder.ShowType.S;
            case 2:
                if(is_port[0] && is_port[1]) return CompoundImageViewBuilder.ShowType.BB;
                if(!is_port[0] && !is_port[1]) return CompoundImageViewBuilder.ShowType.SS;
                if(is_port[0] && !is_port[1]) return CompoundImageViewBuilder.ShowType.SS;
                if(!is_port[0] && is_port[1]) return CompoundImageViewBuilder.ShowType.SS;
            case 3:
                if(is_port[0] && is_port[1]) return CompoundImageViewBuilder.ShowType.BB;
                if(!is_port[0] && !is_port[1]) return CompoundImageViewBuilder.ShowType.SS;
                if(is_port[0] && !is_port[1] && !is_port[2]) return CompoundImageViewBuilder.ShowType.BSS;
                if(!is_port[0] && !is_port[1] && is_port[2]) return CompoundImageViewBuilder.ShowType.SSB;
                return CompoundImageViewBuilder.ShowType.SSB;
            case 4:
                if(is_port[0] && is_port[1]) return CompoundImageViewBuilder.ShowType.BB;
                if(!is_port[0] && !is_port[1]) return CompoundImageViewBuilder.ShowType.SS;
                if(is_port[0] && !is_port[1] && !is_port[2]) return CompoundImageViewBuilder.ShowType.BSS;
                if(!is_port[0] && !is_port[1] && is_port[2]) return CompoundImageViewBuilder.ShowType.SSB;
                if(!is_port[0] && is_port[1] && !is_port[2] && !is_port[3]) return CompoundImageViewBuilder.ShowType.SBBS;
                if(is_port[0] && !is_port[1] && is_port[2] && !is_port[3]) return CompoundImageViewBuilder.ShowType.BSSB;
                return CompoundImageViewBuilder.ShowType.SSSS;

        }
        // Only reached for list sizes outside 1 to 4.
        return CompoundImageViewBuilder.ShowType.SSSS;
    }


}
