/*
 * Shows a horizontal row of peer-to-peer category tiles fetched through TagsDataController, and
 * handles taps according to the host activity. On NavDrawerActivity or P2PBuySellActivity, a tap
 * opens P2PTagsResultsActivity for that category after an internet check. Inside
 * P2PTagsResultsActivity, a tap moves the highlight to the tapped tile, passes the category to the
 * fragment and sets the title. setSelectedCategory must be called before showCategories for the
 * first highlight and the initial scroll to apply.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.TagsDataController;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PBuySellActivity;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PBuySellFragment;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PTagsResultsActivity;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class P2PCategoriesViewHolder extends RecyclerView.ViewHolder {
    /**
     * Refilled from each successful fetch. Its category objects are the ones whose selected flag
     * the tiles show.
     */
    ArrayList<PostForumCategory> categories = new ArrayList<>();;
    Activity activity;
    LinearLayout tabsLayout;
    View rootView;
    /**
     * Time of the last logged scroll, used to throttle the scroll event.
     */
    long lastScrollTime = 0;
    /**
     * Category to highlight and scroll to when tiles are built. It is cleared after the first tap
     * on the results screen.
     */
    PostForumCategory selectedCategory = null;
    View topSeparator;
    View topThinBar;
    View bottomSeparator;
    View bottomSeparatorThin;
    TextView browseText;


    public P2PCategoriesViewHolder(View view,Activity activity){
        super(view);
        this.activity = activity;
        this.rootView = view;
        browseText = (TextView)rootView.findViewById(R.id.browse_text);
        topSeparator = rootView.findViewById(R.id.top_separator);
        topThinBar = rootView.findViewById(R.id.top_thin_bar);
        bottomSeparator = rootView.findViewById(R.id.bottom_separator);
        bottomSeparatorThin = rootView.findViewById(R.id.bottom_separator_thin);

        final HorizontalScrollView categoriesScroll = (HorizontalScrollView) rootView.findViewById(R.id.scroll_view_categories);
        // The listener sits on the view tree observer, so it can run for scrolls elsewhere in the
        // window. The getScrollX check only requires this strip to be away from its start.
        categoriesScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // logs at most one scroll event every 500 ms
                if (categoriesScroll.getScrollX() != 0 && System.currentTimeMillis() - lastScrollTime > 500) {
                    if (activity != null)
                        FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.categoriesScrolled, "Page", activity instanceof P2PTagsResultsActivity ? "CategoryPage" : "Tab");
                    lastScrollTime = System.currentTimeMillis();
                }
            }
        });
    }

    private boolean isTagsResultsActivity(){
        return activity instanceof  P2PTagsResultsActivity ;
    }

    public void setSelectedCategory(PostForumCategory p){
        selectedCategory = p;
    }

    /**
     * The fetch is asynchronous, so the separators and label change at once, while the tiles
     * appear later if the fetch succeeds. On the results screen, the "Categories" label and thin
     * top bar are hidden.
     */
    public void showCategories(final P2PBuySellFragment fragment) {
        loadCategories(fragment);
        topSeparator.setVisibility(View.GONE);
        bottomSeparatorThin.setVisibility(View.VISIBLE);
        bottomSeparator.setVisibility(View.GONE);

        browseText.setText("Categories");
        browseText.setVisibility(isTagsResultsActivity() ? View.GONE : View.VISIBLE);
        topThinBar.setVisibility(isTagsResultsActivity() ? View.GONE : View.VISIBLE);
    }

    /**
     * Each success rebuilds the strip from scratch. Tapping a tile does not fetch again.
     */
    private void loadCategories(final P2PBuySellFragment fragment){
        TagsDataController.getInstance().fetchCategories(TagsDataController.CategoryType.PEERPEER, new TagsDataController.FetchDataCallback() {
            @Override
            public void onSuccess(ArrayList<PostForumCategory> categories) {
                // tabsLayout is first set here, so the tap handler below relies on a fetch having
                // succeeded.
                tabsLayout  = (LinearLayout) rootView.findViewById(R.id.ll_tab_categories);
                tabsLayout.removeAllViews();
                if(P2PCategoriesViewHolder.this.categories == null)
                    P2PCategoriesViewHolder.this.categories = new ArrayList<>();
                P2PCategoriesViewHolder.this.categories.clear();
                P2PCategoriesViewHolder.this.categories.addAll(categories);
                int scrollToItem = 0;

                for(final PostForumCategory category : P2PCategoriesViewHolder.this.categories){
                    // Matches on tag. When several categories match, scrollToItem ends on the last
                    // one's index.
                    if (selectedCategory != null && (category.tag.equals(P2PCategoriesViewHolder.this.selectedCategory.tag))) {
                        category.selected  = true;
                        scrollToItem = P2PCategoriesViewHolder.this.categories.indexOf(category);
                    }

                    // Each category adds two children, a tile and a spacer, so tile and spacer
                    // alternate in tabsLayout.
                    View categoryView = activity.getLayoutInflater().inflate(R.layout.item_category_square, null);
                    categoryView.setLayoutParams(new LinearLayout.LayoutParams((int) ScreenUtils.dpToPx(70, activity),  (int) ScreenUtils.dpToPx(70, activity)));
                    View emptySpaceView  = activity.getLayoutInflater().inflate(R.layout.empty_space, null);
                    // The holder is stored as the tile's tag further down, which is how the tap
                    // loop reaches every tile's category.
                    P2PCategoryItemViewHolder holder = new P2PCategoryItemViewHolder(categoryView,activity,category);
                    holder.bindCategory(category);

                    categoryView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (activity != null)
                                FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.categoryClicked, "Page", activity instanceof P2PTagsResultsActivity ? "CategoryPage" : "Tab");

                            // In these two hosts a tap only navigates. The selection flags are
                            // left as they are.
                            if ((activity instanceof NavDrawerActivity) || (activity instanceof P2PBuySellActivity)) {
                                // If the internet check returns false, the tap does nothing more.
                                if (!DialogUtils.checkInternetDialog(activity))
                                    return;
                                Intent intent = new Intent(activity, P2PTagsResultsActivity.class);
                                intent.putExtra("selectedCategory",category);
                                activity.startActivity(intent);
                            }
                            else if(activity instanceof P2PTagsResultsActivity){
                                // Sets selected to true only for tiles whose tag equals the tapped
                                // one, sets it to false on the rest, and rebinds each one.
                                // Children with a null tag, which covers the spacers, are skipped.
                                int childCount = tabsLayout.getChildCount();
                                for (int j = 0; j < childCount; j++) {
                                    View v1 = tabsLayout.getChildAt(j);
                                    if (((P2PCategoryItemViewHolder) v1.getTag()) != null) {
                                        if (((P2PCategoryItemViewHolder) v1.getTag()).category.tag.equals(category.tag))
                                            ((P2PCategoryItemViewHolder) v1.getTag()).category.selected = true;
                                        else
                                            ((P2PCategoryItemViewHolder) v1.getTag()).category.selected = false;
                                        ((P2PCategoryItemViewHolder) v1.getTag()).bindCategory(((P2PCategoryItemViewHolder) v1.getTag()).category);
                                    }
                                }
                                selectedCategory = null; //the main purpose of selectedCategory is scrolling to the top selected item initially.

                                // The fragment is the one passed to showCategories, so results on
                                // this screen change without starting a new activity.
                                fragment.setCategory(category);
                                ((P2PTagsResultsActivity) activity).setTitleText(category.name);
                            }
                        }
                    });
                    categoryView.setTag(holder);
                    tabsLayout.addView(categoryView);
                    tabsLayout.addView(emptySpaceView);
                }

                // Copied into a final local so the posted Runnable can read it.
                final int scrollIndex = scrollToItem;
                // Posting waits until the new tiles are laid out, so scrollTo works on measured
                // content.
                rootView.findViewById(R.id.scroll_view_categories).post(new Runnable() {
                    public void run() {
                        // Scrolls so the tile before the selected one is at the left edge,
                        // counting 70 dp per step. For example, index 3 gives 2 × 70 = 140 dp.
                        // Index 0 leaves the strip at its start.
                        if(scrollIndex > 0)
                            rootView.findViewById(R.id.scroll_view_categories).scrollTo((int)((scrollIndex-1) * ScreenUtils.dpToPx(70, activity)), 0);
                    }
                });

            }
            // On failure, the strip keeps whatever tiles it already had.
            @Override
            public void onError() {

            }
        });
    }


}
