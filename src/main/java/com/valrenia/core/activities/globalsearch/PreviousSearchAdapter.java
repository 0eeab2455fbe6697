/*
 * Shows up to four saved search queries from SharedPrefs and turns taps on them into callbacks for
 * the search screen. The adapter holds the array of queries, which is loaded when the adapter is
 * built and reloaded by refresh(). Each row gets a SearchViewHolder, kept as the inflated view's
 * tag. Tapping a row logs an event and passes its query to onQuerySelected, and tapping its delete
 * icon removes the query from storage and calls onQueryCleared.
 */
package com.valrenia.core.activities.globalsearch;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.views.SingleClickListener;

public class PreviousSearchAdapter extends RecyclerView.Adapter {

    /**
     * Read once when the adapter is built; it does not follow later changes to storage until
     * refresh() runs.
     */
    String[] recentSearches = SharedPrefs.getInstance().getPreviousSearches();
    Activity activity;
    GlobalSearchActivity.GlobalSearchCallback callback;

    public PreviousSearchAdapter(Activity activity, GlobalSearchActivity.GlobalSearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The holder is made together with its view and read back from the view's tag.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView();
        return view != null ? (RecyclerView.ViewHolder) view.getTag() : null;
    }

    /**
     * Call after the stored searches change so the row count and texts are recomputed from the new
     * array.
     */
    public void refresh(){
        recentSearches = SharedPrefs.getInstance().getPreviousSearches();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SearchViewHolder)holder).bind(recentSearches[position]);
    }

    /**
     * For example, slots ["cats", "dogs", null, ...] give a count of 2. Slots 0 to 3 are read with
     * no length check, so the stored array needs at least four entries.
     */
    @Override
    public int getItemCount() {
        // At most four previous searches are shown; the list ends at the first empty slot
        for (int i = 0; i < 4; i++)
            if(recentSearches[i] == null )
                return i;
        return 4;
    }

    private View createItemView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_previous_search, null);
        view.setTag(new SearchViewHolder(view, activity, callback));
        return view;
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder{
        View view;
        Activity activity;
        TextView searchText;
        ImageView deleteButton;
        GlobalSearchActivity.GlobalSearchCallback callback;
        String query;

        public SearchViewHolder(View itemView, Activity activity, GlobalSearchActivity.GlobalSearchCallback callback) {
            super(itemView);
            this.activity = activity;
            this.view = itemView;
            this.callback = callback;

            searchText = (TextView) itemView.findViewById(R.id.search_text);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_entry);
        }

        public void bind(String query) {
            // The listeners below read this field when clicked rather than capturing the argument,
            // so a recycled holder bound to another row reports that row's query.
            this.query = query;

            searchText.setText(this.query);

            searchText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.GlobalSearch.savedResultsClicked, "userId", MainApplication.getInstance().data.userMain.getUserId());
                    callback.onQuerySelected(SearchViewHolder.this.query);
                }
            });

            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.GlobalSearch.savedResultsClicked, "userId", MainApplication.getInstance().data.userMain.getUserId());
                    callback.onQuerySelected(SearchViewHolder.this.query);
                }
            });

            deleteButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Only storage changes here; the adapter's array keeps the query until
                    // refresh() reloads it.
                    SharedPrefs.getInstance().removePreviousSearch(SearchViewHolder.this.query);
                    callback.onQueryCleared();
                }
            });
        }
    }

}
