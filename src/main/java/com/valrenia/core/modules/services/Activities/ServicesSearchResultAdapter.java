/*
 * Supplies the list in ServicesSearchResultActivity with one row per DictionaryUser, built by
 * ServiceProviderItemViewBuilder.
 */
package com.valrenia.core.modules.services.Activities;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.modules.services.Activities.viewBuilders.ServiceProviderItemViewBuilder;

import java.util.ArrayList;

public class ServicesSearchResultAdapter extends RecyclerView.Adapter{

    /**
     * The empty initial list is replaced in the constructor by the activity's own results list, so
     * rows added there appear after the activity calls notifyDataSetChanged.
     */
    private ArrayList<DictionaryUser> items = new ArrayList<>();
    private final Activity activity;

    public ServicesSearchResultAdapter(Activity activity, ArrayList<DictionaryUser> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The builder stores the row's holder as its tag; when the builder returns no view, this
        // method returns null.
        View itemView = ServiceProviderItemViewBuilder.createItemView(activity, null);
        if(itemView != null) {
            return (RecyclerView.ViewHolder) itemView.getTag();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ServiceProviderItemViewBuilder.ServiceProviderItemViewHolder)holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
