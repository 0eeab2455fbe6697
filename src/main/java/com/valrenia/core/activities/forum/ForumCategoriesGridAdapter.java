/*
 * Fills a grid from a list of forum categories, creating each row view once and reusing it
 * afterwards. The type set with setType picks between two row holders. P2P rows bind the category
 * and report clicks with its tag. Every other type, including no type at all, gets a category
 * holder that receives the action, click listener and callbacks stored here. getView reads these
 * each time, so they should be set before rows are drawn.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valrenia.core.controllers.RecyclerViewClickListener;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.modules.peer_to_peer.Views.P2PCategoryItemViewHolder;
import com.valrenia.core.views.ForumCategoriesItemViewHolder;
import com.valrenia.core.views.SingleClickListener;

import java.util.List;

public class ForumCategoriesGridAdapter extends ArrayAdapter<PostForumCategory> {
    private static String TAG = "FORUM_CATEGORY_ADAPTER" ;
    private final Activity activity;
    int layoutResId;
    private final List<PostForumCategory> items;
    /**
     * The click listener is per instance, so setClickListener on one adapter applies only to
     * that adapter.
     */
    private RecyclerViewClickListener clickListener;
    Type type;
    ForumCategoriesItemViewHolder.Action action;
    ForumCategoriesItemViewHolder.Callbacks callbacks;

    public static enum Type{
        FORUM, POST, P2P;
    }
    public ForumCategoriesGridAdapter(Activity activity, int layoutResId, List<PostForumCategory> items) {
        super(activity, layoutResId, items);
        this.activity = activity;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    public ForumCategoriesGridAdapter setType(Type t){
        this.type = t;
        return this;
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View rowView = v;
        final PostForumCategory category = items.get(position);

        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // The holder is attached as the tag only when a new view is inflated, and reused views
            // keep the holder they were created with. The type must therefore not change once rows
            // exist, or the cast below fails.
            rowView = inflater.inflate(layoutResId, null);
            // configure view holder
            if(type!=null && type.equals(Type.P2P)){
                P2PCategoryItemViewHolder viewHolder = new P2PCategoryItemViewHolder(rowView, activity, category);
                rowView.setTag(viewHolder);

            }else {
                ForumCategoriesItemViewHolder viewHolder = new ForumCategoriesItemViewHolder(rowView, activity, items);
                rowView.setTag(viewHolder);
            }
        }

        // fill data
        if(type!=null && type.equals(Type.P2P)){
            P2PCategoryItemViewHolder holder = (P2PCategoryItemViewHolder) rowView.getTag();
            holder.bindCategory(category);

            // A new listener is set on every bind so the click reports this position's category;
            // clickListener must be set before the user taps.
            rowView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    clickListener.onItemClickWithFlag(v, category.tag, true);
                }
            });

        }else {
            ForumCategoriesItemViewHolder holder = (ForumCategoriesItemViewHolder) rowView.getTag();

            // SELECT_CATEGORY is the default when no action was set.
            holder.setAction(action == null ? ForumCategoriesItemViewHolder.Action.SELECT_CATEGORY : action);
            holder.setClickListener(clickListener);
            holder.setCallbacks(callbacks);
            holder.bind(category);
        }

        return rowView;

    }

    @Override
    public int getCount() {
        // The count comes from the stored list passed to the constructor.
        return items.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setClickListener(RecyclerViewClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setAction(ForumCategoriesItemViewHolder.Action a) {
        this.action = a;
    }
}
