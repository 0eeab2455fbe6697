/*
 * Turns the fragment's albums and recently uploaded media into a flat list of typed rows built by
 * Monthly_AlbumHelpers.buildAlbumList, then creates and binds a view holder for each row. The
 * album and media lists are the fragment's own objects, so the row list is only as current as the
 * last rebuildItems call. Summary state set through setSummary likewise takes effect only on that
 * rebuild.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews.BaseViewHolder;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews.DummyCurrentMonth;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews.DummyMonthBuilder;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews.HeaderViewBuilder;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews.ItemViewBuilder;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews.JourneyMiscBuilder;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews.MonthGroupBuilder;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.Models.V86_AlbumAdapterObject;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.utils.Logg;

import java.util.List;

class V86_AlbumFragAdapter extends RecyclerView.Adapter {
    List<AlbumObj> albums;
    List<V86_AlbumAdapterObject> items;
    List<MediaObj> media;
    V86_AlbumFrag fragment;

    boolean summaryVisible = false;
    String summaryText = "";

    /**
     * The first rows are built here with the summary off and empty text.
     */
    V86_AlbumFragAdapter(V86_AlbumFrag frag, List<AlbumObj> albumObjs, List<MediaObj> mediaObjs ){
        albums = albumObjs;
        items = Monthly_AlbumHelpers.buildAlbumList(albums,summaryVisible,mediaObjs,"");
        media = mediaObjs;
        fragment = frag;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // View types are enum ordinals from getItemViewType, so values()[i] maps them back;
        // several types share one builder.
        V86_AlbumAdapterObject.Type type = V86_AlbumAdapterObject.Type.values()[i];
        Logg.logDebug("V86_AlbumFragAdapter", "onCreateViewHolder "+type.toString());
        View view;
        switch(type) {
            case ITEM_MILESTONE_HEADER:
            case ITEM_RECENT_HEADER:
            case ITEM_HEADER:
                view = HeaderViewBuilder.create(fragment);
                break;

            case HEADER_ADDPHOTOS:
            case HEADER_FTUE:
            case TOP_EMPTY_VIEW:
            case BOTTOM_EMPTY_VIEW:
                view = JourneyMiscBuilder.createView(fragment);
                break;

            case ITEM_SAMPLES:
            case ITEM_MILESTONE_SAMPLES:
            case ITEM_RECENT_SAMPLES:
                view = ItemViewBuilder.createView(fragment);
                break;

            case ITEM_TEMPMONTH_GROUPS:
            case ITEM_TEMP_YEAR:
            case HEADER_YEAR:
                view = MonthGroupBuilder.createView(fragment);
                break;

            case HEADER_CURRENT_MONTH:
                view = DummyCurrentMonth.create(fragment);
                break;

            case ITEM_TEMP_MONTH:
                view = DummyMonthBuilder.create(fragment);
                break;

            default:
                return null;
        }
        // The holder is read from the view's tag, so each builder must have stored one there.
        return (RecyclerView.ViewHolder) view.getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder must be a BaseViewHolder, which binds itself from the row model.
        Logg.logDebug("V86_AlbumFragAdapter","onBindViewHolder " + items.get(i).type.toString());
        ((BaseViewHolder)viewHolder).bind(items.get(i));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (items.get(position).type.ordinal());
    }


    /**
     * Builds a fresh row list from the current albums, media and summary state. It does not notify
     * RecyclerView, so callers follow it with notifyDataSetChanged, as refreshAdapter does.
     */
    public void rebuildItems(){
        if(items!=null){
            items.clear();
        }
        items = Monthly_AlbumHelpers.buildAlbumList(albums, summaryVisible, media,summaryText);
    }
    /**
     * Stores the state only; nothing changes on screen until rebuildItems and a notify.
     */
    public void setSummary(Boolean show, String summary){
        summaryVisible = show;
        summaryText = summary;
    }
    public boolean isSummaryVisible(){
        return summaryVisible;
    }
}
