/*
 * Backs a horizontal RecyclerView of suggestion cards and adds one extra "view all" slot after the
 * data items. RecyclerView's create and bind callbacks are forwarded to inflateViewHolder and
 * bindItem. Every position uses the same card layout. bindItem fills the shared icons and texts
 * and then hands the card-specific binding, plus the choice of both icons, to subclasses through
 * bindCard, getPrimaryIcon and getSecondaryIcon.
 */
package com.valrenia.core.views.FeedViews.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.views.HorizontalCardObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AdapterBase extends RecyclerView.Adapter<AdapterBase.ViewHolder> {

    private Activity activity;
    /**
     * Each element is cast to HorizontalCardObject when bound, so entries must be of that type;
     * the constructor replaces this empty default with the caller's list.
     */
    public List<Object> items = Collections.emptyList();
    private LayoutInflater inflater;

    @Override
    public AdapterBase.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(AdapterBase.ViewHolder viewHolder, int i) {
        bindItem(viewHolder,i);
    }

    /**
     * The inflater is built here from the activity, so the activity must be non-null before any
     * view holder is created.
     */
    AdapterBase(Activity context, ArrayList<Object> items){
        this.activity = context;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
    }


    public AdapterBase.ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root drops the layout's own root params, so wrap-content
        // LinearLayout params are set by hand before the holder is built.
        final View itemView = inflater.inflate(R.layout.dummy_card_horizontalview, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(lp);
        return new ViewHolder(itemView);
    }


    /**
     * With three items, positions 0 to 2 bind data cards and position 3 binds the "view all" card,
     * because getItemCount reports one more than the list size.
     */
    public void bindItem(ViewHolder viewHolder,int position) {
        // the position after the last item shows the "view all" card
        if(position == items.size()){
            bindCard(viewHolder,null,true);
        }else{
            HorizontalCardObject cardObject = (HorizontalCardObject) items.get(position);
            //if data is not null then bind it to ViewHolder
            if(cardObject.data != null){
                viewHolder.statusImg.setImageResource(getPrimaryIcon());
                viewHolder.cancelImg.setImageResource(getSecondaryIcon());
                bindCard(viewHolder,cardObject.data,false);
                viewHolder.status.setText(cardObject.getSubtitle());
                viewHolder.cancel.setText(cardObject.getDescription());
            }
        }
    }

    public Activity getActivity(){
        return activity;
    }

    @Override
    public int getItemCount() {
        // The extra count is the trailing "view all" slot; an empty list still gives one item.
        return items.size()+1;
    }

    /**
     * viewAll is true only for the slot after the last item, and then o is null.
     */
    abstract void bindCard(ViewHolder viewHolder, Object o, boolean viewAll);
    abstract int getPrimaryIcon();
    abstract int getSecondaryIcon();

    /**
     * Looks up every child view once at creation so binding does not search the tree again;
     * addMore and card are alternatives that subclasses show one at a time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image,cancelImg,statusImg;
        TextView name,status,cancel;
        View statusLayout,cancelLayout,upStatus,card,addMore;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.hv_name);
            status = (TextView) itemView.findViewById(R.id.hv_status);
            cancel = (TextView) itemView.findViewById(R.id.hv_cancel);
            image = (ImageView) itemView.findViewById(R.id.hv_image);
            statusImg = (ImageView) itemView.findViewById(R.id.hv_status_img);
            cancelImg = (ImageView) itemView.findViewById(R.id.hv_cancel_img);

            statusLayout = itemView.findViewById(R.id.hv_status_layout);
            cancelLayout = itemView.findViewById(R.id.hv_cancel_layout);
            upStatus = itemView.findViewById(R.id.hv_up_status);
            card = itemView.findViewById(R.id.horizontal_view_card);
            addMore = itemView.findViewById(R.id.add_more_view);
        }
    }

    /**
     * Used by GroupsAdapter to learn whether a join request finished.
     */
    public interface Callback {
        void onSuccess();
        void onFailure();
    }
}
