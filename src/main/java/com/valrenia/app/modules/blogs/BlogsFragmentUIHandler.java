/*
 * Owns the views of the blog list tab for BlogsFragment. init binds the swipe layout, RecyclerView
 * and error view, then wires gestures that call back into the fragment's loadBlogs or loadMore.
 * The fragment drives the display in return through setBlogs, setRefreshing, setErrorVisible and
 * resetScrollPosition. init must run before any of these, because each one touches bound views.
 */
package com.valrenia.app.modules.blogs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.core.models.BlogObject;

import java.util.ArrayList;

public class BlogsFragmentUIHandler {

    @BindView(R.id.swipe_blogs) SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.rlv_blogs) RecyclerView rlvBlogs;
    @BindView(R.id.error_view) View error_view;

    BlogsFragment fragment;

    public BlogsFragmentUIHandler(BlogsFragment fragment){
        this.fragment = fragment;
    }

    public void init(View root){

        ButterKnife.bind(this,root);
        rlvBlogs.setHasFixedSize(true);
        rlvBlogs.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        rlvBlogs.setItemAnimator(new DefaultItemAnimator());
        setupListeners();
    }

    public void setBlogs(ArrayList<BlogObject> blogs){
        // The adapter is built once around the list passed in; later calls only notify, so the
        // caller must keep changing that same list.
        if(rlvBlogs.getAdapter()==null){
            rlvBlogs.setAdapter(new BlogsFragmentAdapter(fragment.getActivity(),blogs));
        }else{
            rlvBlogs.getAdapter().notifyDataSetChanged();
        }
    }

    void setupListeners(){
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fragment.loadBlogs(0);
            }
        });

        error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                error_view.setVisibility(View.GONE);
                fragment.loadBlogs(0);
            }
        });

        rlvBlogs.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int visibleItemCount = layoutManager.getChildCount();
                final int totalItemCount = layoutManager.getItemCount();
                final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Nearing the end means fewer than 3 items below the last visible one: 20 items,
                // first visible 12 and 6 on screen leaves 2, so another page is requested.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING && totalItemCount-(firstVisibleItem + visibleItemCount)<3) {
                    fragment.loadMore();
                }

                // This check also passes while dragging, so one event can call loadMore twice; the
                // fragment's loading flag drops the second call.
                if(newState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && totalItemCount-(firstVisibleItem + visibleItemCount)<3){
                    fragment.loadMore();
                }
            }
        });
    }

    public void setErrorVisible(boolean visible){
        error_view.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setRefreshing(final boolean refreshing){
        // Posted through the view, so the spinner change runs on the UI thread.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(refreshing);
            }
        });
    }


    public void resetScrollPosition(){
        int pos = ((LinearLayoutManager) rlvBlogs.getLayoutManager()).findFirstVisibleItemPosition();
        // First jumps to the position modulo 18, e.g. 40 becomes 4, then smooth-scrolls to 0, so
        // the animation covers at most 17 rows.
        rlvBlogs.scrollToPosition(pos%18);
        rlvBlogs.smoothScrollToPosition(0);
    }


}
