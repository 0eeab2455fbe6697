/*
 * Runs the paged blog list tab. loadBlogs handles every fetch: it asks BlogsNetworkController for
 * pageSize blogs from an offset and appends the reply to blogs, replacing the contents when the
 * offset is 0, before the UI handler redraws. Offset 0 comes from view creation, pull-to-refresh,
 * the error view, and a reload when the tab is shown or resumed more than an hour after the last
 * fetch; loadMore continues from the current list size.
 */
package com.valrenia.app.modules.blogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.app.R;
import com.valrenia.core.activities.main.NavTabFragment;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.BlogObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BlogsFragment extends ValreniaFragment implements NavTabFragment {

    ContentNode contentNode = null;
    BlogsFragmentUIHandler uiHandler = null;

    /**
     * True while a request is out; any loadBlogs call in that time returns at once, so repeated
     * scroll events cannot request the same page twice.
     */
    boolean loading = false;
    ArrayList<BlogObject> blogs = new ArrayList<>();
    /**
     * Set when a page comes back shorter than pageSize; loadMore then does nothing until a load
     * from offset 0.
     */
    boolean reachedEnd = false;

    /**
     * Start time of the last request, compared with one hour by onResume and setUserVisibleHint.
     */
    long lastFetchTime = 0;
    int pageSize = 20;

    public static BlogsFragment newInstance() {
        return new BlogsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new BlogsFragmentUIHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_blogs, null);
        uiHandler.init(root);
        loadBlogs(0);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(uiHandler == null) return;

        // Resuming within an hour of the last fetch keeps the list; otherwise it reloads only if
        // this tab is the one on screen.
        if((Calendar.getInstance().getTimeInMillis()-lastFetchTime)<DateUtils.hourMillis) {
            return;
        }
        if(this.getUserVisibleHint()) {
            loadBlogs(0);
        }
    }

    @Override
    protected Context provideContext() {
        return getActivity();
    }

    public void loadMore(){
        // The list size is the next offset: with 40 blogs loaded, the next page starts at 40.
        loadBlogs(blogs.size());
    }

    public void loadBlogs(int offset){
        if(loading) return;

        // Once the end is reached, only a load from offset 0 (pull-to-refresh, retry, the hourly
        // reload) goes on; it starts paging over.
        if(offset == 0) reachedEnd = false;
        if(reachedEnd){
            uiHandler.setRefreshing(false);
            return;
        }

        // Stamped before the request goes out, so a failed fetch also counts as recent for the
        // hourly checks.
        lastFetchTime = Calendar.getInstance().getTimeInMillis();
        uiHandler.setRefreshing(true);
        loading = true;
        BlogsNetworkController.fetchBlogs(offset, pageSize, new BlogsNetworkController.BlogsCallback() {
            @Override
            public void onSuccess(ArrayList<BlogObject> newBlogs) {
                loading = false;

                // loading is cleared before this check, so a later load can still start when the
                // handler is gone.
                if(uiHandler==null) return;

                // The list is cleared in place rather than replaced, because the list adapter
                // holds this same ArrayList and only gets notified.
                if(offset == 0){
                    BlogsFragment.this.blogs.clear();
                }

                BlogsFragment.this.blogs.addAll(newBlogs);
                // Example: offset 20 returning 7 blogs leaves 27 in the list and sets reachedEnd,
                // so the next loadMore only stops the spinner.
                if(newBlogs.size()<pageSize){
                    reachedEnd=true;
                }

                uiHandler.setRefreshing(false);
                uiHandler.setBlogs(blogs);
                uiHandler.setErrorVisible(false);
            }

            @Override
            public void onError() {
                loading = false;
                if(uiHandler!=null) {
                    uiHandler.setRefreshing(false);
                    // The error view appears only when nothing is loaded; with blogs already on
                    // screen, the user sees just the toast.
                    if(blogs.size()==0){
                        uiHandler.setErrorVisible(true);
                    }
                }
                ToastMain.showToast("Unable to fetch more blogs");
            }
        });
    }

    @Override
    public void refresh() {
        if(uiHandler == null) return;
        uiHandler.resetScrollPosition();
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NAV_DRAWER_VIEW_PAGER_COMMUNITY;
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public Boolean shouldTrackFeatureTime() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Visibility hints can arrive before the view exists; in that case no tab event is
            // logged and no reload starts.
            if (getView() != null) {
                Map<String,Object> params = new HashMap<>();
                params.put("tab","blogs");
                FlurryObject.logEventMap(FlurryObject.EventTags.tabViewed,params);
                // Here exactly one hour still counts as recent, while onResume() uses a strict
                // comparison.
                if((Calendar.getInstance().getTimeInMillis()-lastFetchTime)<=DateUtils.hourMillis){
                    return;
                }
                if(uiHandler !=null){
                    loadBlogs(0);
                }
            }
        }
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public void onContentNodeChanged(ContentNode contentNode) {
        this.contentNode = contentNode;
    }
}
