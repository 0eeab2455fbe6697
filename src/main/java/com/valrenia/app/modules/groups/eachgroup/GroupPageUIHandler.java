/*
 * Binds the group page's views to a GroupPageActivity and turns user gestures into calls back on
 * that activity: the back button finishes it, pull-to-refresh and a tap on the error view call
 * fetchPage(0), and scrolling near the end calls loadMore. The list gets a GroupPageAdapter whose
 * header is a freshly inflated post-creation view; headerView, headerHolder and uploadLayout
 * always point at the most recently created header, and bindPostHeader and the upload-layout
 * toggles act on it. init must run first, because every bound field stays null until
 * ButterKnife.bind fills it.
 */
package com.valrenia.app.modules.groups.eachgroup;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.modules.posts.channels.Views.PostViewBuilder;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.FeedViews.PostCreationHeaderViewHolder;

import java.util.List;

public class GroupPageUIHandler {

    @BindView(R.id.btn_back)
    View btnBack;
    @BindView(R.id.tv_header)
    TextView tvHeader;

    @BindView(R.id.swipe_grouppage)
    SwipeRefreshLayout swipeView;
    @BindView(R.id.rlv_grouppage)
    RecyclerView rlvGroup;

    @BindView(R.id.error_view)
    View errorView;

    /**
     * Replaced on every createHeaderView call, so it is null until setGroupAdapter or the first
     * refreshGroupAdapter has run.
     */
    View headerView;
    PostCreationHeaderViewHolder headerHolder;

    /**
     * Lives inside headerView; hideUploadLayout, showUploadLayout and bindPostHeader dereference
     * it, so they need an adapter to have been created first.
     */
    private LinearLayout uploadLayout;





    GroupPageActivity activity;

    public GroupPageUIHandler(GroupPageActivity activity) {
        this.activity = activity;
    }

    public void init(){
        // ButterKnife looks up the views in the activity's content view, so the activity's layout
        // must already be set or the required-view lookup throws.
        ButterKnife.bind(this,activity);
        // The LinearLayoutManager set here is what the scroll listener and scrollToPosition cast
        // to; replacing it with another manager type would make those casts fail.
        rlvGroup.setHasFixedSize(true);
        rlvGroup.setLayoutManager(new LinearLayoutManager(activity));
        rlvGroup.setItemAnimator(new DefaultItemAnimator());
        setListeners();
    }




    /**
     * Each call builds a new header view, which replaces the one bindPostHeader and the
     * upload-layout methods use.
     */
    public void setGroupAdapter(GroupObject groupDetail, List<PostObject> posts) {
        rlvGroup.setAdapter(new GroupPageAdapter(activity, groupDetail, posts,createHeaderView()));
    }

    public void refreshGroupAdapter(GroupObject groupDetail, List<PostObject> posts) {
        if(rlvGroup.getAdapter()==null){
            rlvGroup.setAdapter(new GroupPageAdapter(activity, groupDetail, posts,createHeaderView()));
        } else {
            rlvGroup.getAdapter().notifyDataSetChanged();
        }
    }


    public void setErrorVisible(boolean set){
        errorView.setVisibility(set?View.VISIBLE:View.GONE);
    }

    void setListeners() {

        // nav back
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // swipe refresh
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                activity.fetchPage(0);
            }
        });

        // grouppage rlv listeners
        rlvGroup.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Prefetch rule: fewer than ten items beyond the last visible one. For
                    // example, 50 items, first visible at 35 and 6 on screen gives 50 - 41 = 9, so
                    // loadMore is called.
                    if (totalItemCount - (pastVisiblesItems + visibleItemCount) < 10) {
                        activity.loadMore();
                    }

                }
                // Independently of the drag check, any non-idle state while the last item is
                // exactly at the end of the visible range also asks for more.
                if(newState != RecyclerView.SCROLL_STATE_IDLE && (totalItemCount == pastVisiblesItems + visibleItemCount)) {
                    activity.loadMore();
                }

            }
        });


        // error view click
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error view hides itself before the reload, so a failing fetch has to call
                // setErrorVisible(true) again to bring it back.
                errorView.setVisibility(View.GONE);
                activity.fetchPage(0);

            }
        });



    }


    public void setRefreshing(final boolean refreshing){
        // Posting queues the change on the view's main-thread message queue, so callers on any
        // thread can use it and it runs after pending layout work.
        swipeView.post(new Runnable() {
            @Override
            public void run() {
                swipeView.setRefreshing(refreshing);
            }
        });
    }


    public void bindPostHeader(PostObject uploadObj, int result) {


        // posthead_cont is looked up in the latest headerView. The builder is set to an
        // upload-in-progress, curated, clickable state before rebind, and the body is collapsed
        // after it.
        PostViewBuilder viewHolder = new PostViewBuilder(headerView.findViewById(R.id.posthead_cont),activity);
        viewHolder.setFeatureId(FeatureId.POSTS);
        viewHolder.setClickEnabled(true);
        viewHolder.setUploadInProgress(true);
        viewHolder.setShowSingleComment(false);
        viewHolder.setCuratedMode(true);
        viewHolder.rebind(uploadObj,false);
        viewHolder.setExpandedBody(false);
        uploadLayout.setVisibility(View.VISIBLE);
    }

    public void scrollToPosition(int pos) {
        ((LinearLayoutManager)rlvGroup.getLayoutManager()).scrollToPositionWithOffset(pos,0);
    }

    public void hideUploadLayout() {
        uploadLayout.setVisibility(View.GONE);
    }
    public void showUploadLayout() {
        uploadLayout.setVisibility(View.VISIBLE);
    }


    private View createHeaderView() {
        // Inflated with no parent, and the holder is kept as the view's tag so code that has only
        // the view can get it back.
        headerView = activity.getLayoutInflater().inflate(R.layout.item_post_creation_header, null);
        headerHolder = new PostCreationHeaderViewHolder(headerView, activity);
        headerView.setTag(headerHolder);


        uploadLayout = (LinearLayout) headerView.findViewById(R.id.upload_layout);
        return headerView;
    }
}
