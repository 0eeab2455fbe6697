package com.valrenia.core.modules.mediavault.Activities.AlbumCreation;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valrenia.core.modules.mediavault.Objects.MediaObj;

import java.util.Iterator;
import java.util.List;

/**
 * The picked media of the album creation screen, two to a row. The list is the screen's own, so a
 * removed item is gone from what the screen saves too.
 */
public class AlbumCreationAdapter extends RecyclerView.Adapter<ItemViewHolder> implements AdapterActionInterface {

    private final List<MediaObj> mediaObjs;
    private final Activity activity;

    public AlbumCreationAdapter(List<MediaObj> mediaObjs, Activity activity) {
        this.mediaObjs = mediaObjs;
        this.activity = activity;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (ItemViewHolder) ItemViewHolder.create(activity, this).getTag();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        int first = position * 2;
        MediaObj second = first + 1 < mediaObjs.size() ? mediaObjs.get(first + 1) : null;
        holder.bind(mediaObjs.get(first), second);
    }

    @Override
    public int getItemCount() {
        return (mediaObjs.size() + 1) / 2;
    }

    @Override
    public void onRemoveMedia(String mediaKey) {
        Iterator<MediaObj> iterator = mediaObjs.iterator();
        while (iterator.hasNext()) {
            MediaObj obj = iterator.next();
            if (obj.getUniqueId() != null && obj.getUniqueId().equals(mediaKey)) {
                iterator.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }
}
