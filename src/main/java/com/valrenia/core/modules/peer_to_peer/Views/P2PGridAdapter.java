/*
 * Feeds one RecyclerView with a fixed layout of rows. Row 0 is the category strip and row 1 is the
 * location header. Next come the listing rows from data.items, and the last row is the no-results
 * header. getItemViewType maps each position to one of four row kinds, onCreateViewHolder builds a
 * holder for that kind, and onBindViewHolder chooses what to bind by the holder's class. The
 * category and the no-results flag are set from outside and read only when rows are created or
 * bound, so callers must refresh the adapter after changing them.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.R;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PBuySellFragment;
import com.valrenia.core.modules.peer_to_peer.Model.P2PFragmentData;

public class P2PGridAdapter extends RecyclerView.Adapter {

    /**
     * Read on every count and bind, so changes to its items list show up only after the adapter is
     * notified.
     */
    P2PFragmentData data;
    /**
     * Applied only when a category row is created, so a later setCategory does not reach a holder
     * that already exists.
     */
    PostForumCategory category=null;
    boolean showNoResults=false;
    P2PBuySellFragment fragment;
    private final Activity activity;


    public P2PGridAdapter(Activity activity, P2PFragmentData data, P2PBuySellFragment fragment){
        this.data=data;
        this.activity=activity;
        this.fragment=fragment;
    }

    public void setShowNoResults(boolean showNoResults) {
        this.showNoResults = showNoResults;
    }

    public void setCategory(PostForumCategory category) {
        this.category = category;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if( viewType == 0) {
            //Category
            View view = activity.getLayoutInflater().inflate(R.layout.forum_categories_layout, null);
            P2PCategoriesViewHolder categoriesViewHolder= new P2PCategoriesViewHolder(view, activity);
            // With no category set, the holder is left with its own default selection.
            if( category != null){
                categoriesViewHolder.setSelectedCategory(category);
            }
            return categoriesViewHolder;
        }else if( viewType==1){
            //Location
            View view = activity.getLayoutInflater().inflate(R.layout.add_location_header, null);
            return new P2PLocationViewHolder(view, activity);
        } else if( viewType==2 ){
            View view = activity.getLayoutInflater().inflate(R.layout.no_result_found_header, null);
            return new P2PNoResultsViewHolder(view, activity);
        }

        // Any view type other than 0, 1 or 2 gets an item row; the holder is read back from the
        // tag set by inflate.
        return (P2PItemViewBuilder) P2PItemViewBuilder.inflate(activity).getTag();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if( holder instanceof  P2PItemViewBuilder) {
            P2PItemViewBuilder itemViewHolder = (P2PItemViewBuilder) holder;
            // Two header rows come before the listings, so position 2 maps to items index 0.
            itemViewHolder.bindItem(data.items.get(position - 2));
        }else if( holder instanceof P2PLocationViewHolder){
            P2PLocationViewHolder locationViewHolder = (P2PLocationViewHolder) holder;
            locationViewHolder.bindLocation(data.location,fragment);
        } else if( holder instanceof P2PCategoriesViewHolder ){
            P2PCategoriesViewHolder categoriesViewHolder = (P2PCategoriesViewHolder) holder;
            // The category strip is rebuilt from the fragment on every bind.
            categoriesViewHolder.showCategories(fragment);
        } else if( holder instanceof P2PNoResultsViewHolder ){
            P2PNoResultsViewHolder noResultsViewHolder = (P2PNoResultsViewHolder) holder;
            // The no-results header is always in the list; this flag only shows or hides its
            // contents.
            noResultsViewHolder.setResultsVisible(showNoResults);
        }
    }

    @Override
    public int getItemCount() {
        // Three fixed rows plus one row per item. With 2 items the count is 5: positions 2 and 3
        // are listings and position 4 is the no-results header.
        return data.items.size() + 3;
    }

   @Override
    public int getItemViewType(int position) {
        // The position checks run in order, so with an empty list (count 3) position 2 is the last
        // row and becomes type 2, not a listing. Any other middle position is type 3.
        if( position==0){
            return 0;
        }
        else if( position==1 ){
            return 1;
        }
        else if( position==(getItemCount()-1) ){
            return 2;
        }
        return 3;
    }


    @Override
    public long getItemId(int position) {
        // Ids follow position, so a row's id changes whenever rows are inserted before it.
        return position;
    }
}
