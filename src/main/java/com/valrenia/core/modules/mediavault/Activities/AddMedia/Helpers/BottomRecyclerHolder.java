/*
 * Owns the horizontal RecyclerView for the add-media tiles. It binds the view, gives it a
 * BottomRecyclerAdapter built over the same picked-items list it received, and logs a swipe event
 * whenever scrolling settles in FRAMES or FILTER state. refresh must be called after the
 * activity's view state or items change: it hides the strip in CAPTION state and rebinds every
 * tile, because the adapter reads the state only when binding.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.PickedObj;

import java.util.List;

public class BottomRecyclerHolder {
    private final AddMediaActivity activity;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private BottomRecyclerAdapter adapter;
    private final List<PickedObj> pickedItems;

    public BottomRecyclerHolder(AddMediaActivity activity, View view,List<PickedObj> items) {
        this.activity = activity;
        this.pickedItems = items;
        ButterKnife.bind(this,view);
        setupRecycler();
    }

    private void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Starts the strip at the first tile.
        linearLayoutManager.scrollToPosition(0);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes do not alter the view's own size, so it skips
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);

        adapter = new BottomRecyclerAdapter(activity,pickedItems);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checking for SCROLL_STATE_IDLE logs one event per settled swipe rather than one
                // per scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    switch (activity.getViewState()) {
                        case FRAMES:
                            FlurryObject.logEvent(FlurryObject.App.AddMedia.Frame.swipe);
                            break;
                        case FILTER:
                            FlurryObject.logEvent(FlurryObject.App.AddMedia.Filter.swipe);
                            break;
                    }
                }
            }
        });

    }



    public void refresh() {
        recyclerView.setVisibility(activity.getViewState().equals(AddMediaActivity.ViewState.CAPTION) ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

}
