/*
 * Owns the groups tab's views: it binds the swipe layout, list and error view, and forwards swipes
 * and error-view taps to the fragment's loadGroups. The fragment calls initView once its layout is
 * inflated, then drives the other methods from load results. showGroups creates the adapter on
 * first use with the given feed and afterwards only notifies it, so later calls redraw whatever
 * that first feed object holds.
 */
package com.valrenia.app.modules.groups;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.groups.models.GroupsFeedObject;

public class GroupsFragmentUIHandler {

    @BindView(R.id.swipe_groups)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.rlv_groups)
    RecyclerView rlvGroups;

    @BindView(R.id.error_view)
    View error_view;


    GroupsFragment fragment;

    public GroupsFragmentUIHandler(GroupsFragment fragment) {
        this.fragment = fragment;
    }

    public void initView(View view) {

        ButterKnife.bind(this, view);
        rlvGroups.setHasFixedSize(true);
        rlvGroups.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        rlvGroups.setItemAnimator(new DefaultItemAnimator());

        setupListeners();
    }

    public void showGroups(GroupsFeedObject feed) {
        if (rlvGroups.getAdapter() == null) {
            rlvGroups.setAdapter(new GroupsFragmentAdapter(fragment.getActivity(), feed));
        } else rlvGroups.getAdapter().notifyDataSetChanged();
    }

    void setupListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fragment.loadGroups();
            }
        });

        error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden before retrying. The fragment shows it again only if the retry fails with
                // no data.
                error_view.setVisibility(View.GONE);
                fragment.loadGroups();
            }
        });
    }

    public void setErrorVisible(boolean visible) {
        error_view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRefreshing(final boolean refreshing) {
        // Applied through post, so the change runs on the view's UI-thread queue after work
        // already posted.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    public void scrollToTop() {
        int first = ((LinearLayoutManager) rlvGroups.getLayoutManager()).findFirstVisibleItemPosition();
        int smoothLimit = 18;
        // Jumps near the top first so smooth scrolling covers fewer than 18 rows. For example,
        // first visible 40 jumps to 4, then scrolls smoothly to 0.
        int count = first % smoothLimit;
        rlvGroups.scrollToPosition(count);
        rlvGroups.smoothScrollToPosition(0);
    }
}
