/*
 * Builds a horizontal strip of forum category views inside a list row, using categories fetched
 * through TagsDataController. Loading starts in the constructor. On success, one inflated item
 * followed by an empty spacer view is added per category, but only if the strip is still empty. On
 * failure, a local broadcast receiver waits for the tags-updated event, fetches again and
 * unregisters itself once that fetch succeeds. Horizontal scrolling is logged as an analytics
 * event at most once every 500 ms.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.valrenia.core.R;
import com.valrenia.core.controllers.TagsDataController;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.utils.utils.ScreenUtils;

import java.util.ArrayList;

public class ForumCategoriesHolder extends RecyclerView.ViewHolder {
    Activity activity;
    View holderView;
    public ForumCategoriesHolder(View itemView, final Activity activity) {
        super(itemView);
        this.activity = activity;
        this.holderView = itemView;

        final HorizontalScrollView scrollView = (HorizontalScrollView)itemView.findViewById(R.id.scroll_view_categories);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Scroll changes at the left edge are not logged. Elsewhere the 500 ms gap
                // throttles events: after a logged one, changes at 100 ms and 400 ms are dropped
                // and one at 600 ms is logged.
                if(scrollView.getScrollX() != 0) {
                    if((System.currentTimeMillis() - lastScrollTime) > 500) {
                        lastScrollTime = System.currentTimeMillis();
                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Forum.ForumCategories.scroll);
                    }
                }
            }
        });

        loadCategories();
    }

    /**
     * Retries only when no categories were stored, for example after an earlier fetch failed.
     */
    public void refreshIfEmpty(){
        if(categories.size() == 0) loadCategories();
    }

    /**
     * These fields sit below the constructor, but their initializers still run before its body, so
     * categories exists when the constructor calls loadCategories.
     */
    ArrayList<PostForumCategory> categories = new ArrayList<>();
    TagsDataController tagsController;
    LinearLayout categoriesLayout;
    long lastScrollTime = 0;
    public void loadCategories(){
         tagsController = TagsDataController.getInstance();
         tagsController.fetchCategories(TagsDataController.CategoryType.FORUM, new TagsDataController.FetchDataCallback() {
             @Override
             public void onSuccess(ArrayList<PostForumCategory> categories_) {
                categoriesLayout = (LinearLayout) holderView.findViewById(R.id.ll_tab_categories);
                // A strip that already holds views is left alone, so a second successful fetch
                // does not add the items twice.
                if(categoriesLayout.getChildCount() != 0) return;
                categories.clear();
                categories.addAll(categories_);
                for(int i = 0; i < categories.size(); i++){
                     View view =  activity.getLayoutInflater().inflate(R.layout.item_forum_category_4, null);
                     View empty =  activity.getLayoutInflater().inflate(R.layout.empty_space,null);

                     // Each item is 60 dp wide and as tall as its content; the holder set as its
                     // tag binds it to its category.
                     view.setLayoutParams(new RecyclerView.LayoutParams((int) ScreenUtils.dpToPx(60.0F, activity), ViewGroup.LayoutParams.WRAP_CONTENT));
                     view.setTag(new ForumCategoryItemHolder(view, activity, categories.get(i)) );
                     categoriesLayout.addView(view);
                     categoriesLayout.addView(empty);
                 }
             }

             @Override
             public void onError() {
                 // A failure waits for the tags-updated broadcast instead of retrying at once.
                 LocalBroadcastHandler.register(categoriesReceiver,LocalBroadcastHandler.FORUMTAGS_UPDATED);
             }
         });
    }

    BroadcastReceiver categoriesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tagsController.fetchCategories(TagsDataController.CategoryType.FORUM, new TagsDataController.FetchDataCallback() {
                @Override
                public void onSuccess(ArrayList<PostForumCategory> categories_) {
                    // Unregisters before touching the layout, so this receiver acts on one
                    // successful fetch only; on error it stays registered for the next broadcast.
                    LocalBroadcastHandler.unregister(categoriesReceiver);
                    categoriesLayout = (LinearLayout) holderView.findViewById(R.id.ll_tab_categories);
                    if(categoriesLayout.getChildCount() != 0) return;
                    categories.clear();
                    categories.addAll(categories_);
                    for(int i = 0; i < categories.size(); i++){
                        View view =  activity.getLayoutInflater().inflate(R.layout.item_forum_category_4, null);
                        View empty =  activity.getLayoutInflater().inflate(R.layout.empty_space,null);
                        view.setTag(new ForumCategoryItemHolder(view, activity, categories.get(i)) );
                        categoriesLayout.addView(view);
                        categoriesLayout.addView(empty);
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    };
}
