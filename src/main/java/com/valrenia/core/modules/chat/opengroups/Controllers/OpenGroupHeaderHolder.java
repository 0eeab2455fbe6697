/*
 * Manages the header of the open-group category screen: the location subheader, the row of
 * category tabs and the no-groups message, all bound from the given root view. refresh reads the
 * activity's location fields and category list to set the address text and rebuild the tabs.
 * selectTab then highlights one tab by index. Each tab is an OpenGroupViewHolder whose click
 * passes its position and category to the activity's selectCategory. Touching the tab row hides
 * the keyboard, and scrolling it logs scroll counts to Flurry.
 */
package com.valrenia.core.modules.chat.opengroups.Controllers;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.chat.opengroups.Activities.OpenGroupCategoryActivity;
import com.valrenia.core.modules.chat.opengroups.Model.GroupCategoryObject;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class OpenGroupHeaderHolder{


    @BindView(R.id.ll_tabs) LinearLayout ll_tabs;
    @BindView(R.id.subheader) public View subheader;
    @BindView(R.id.tv_address) TextView tv_address;
    @BindView(R.id.tv_loc_edit) TextView tv_loc_edit;
    @BindView(R.id.tv_category) TextView tv_category;
    @BindView(R.id.scroll_view) View scroll_view;
    @BindView(R.id.tv_nogroups) View tv_nogroups;
    @BindView(R.id.cont_main) View cont_main;

    public View view;

    int layoutRes = R.layout.header_open_groups;

    /**
     * Holds whole seconds, starting from construction time; the scroll listener compares against
     * it to space out its log events.
     */
    Long lastScrollSecond = System.currentTimeMillis()/1000;
    int scrollCount = 0;
    boolean isFirstLoad = false;
    boolean headerVisible = false;


    OpenGroupCategoryActivity activity;



    public OpenGroupHeaderHolder(View rootView, OpenGroupCategoryActivity activity1){

        activity = activity1;
        view = rootView;

        // bind the view
        ButterKnife.bind(this, view);
    }


    public void setHeaderVisible(boolean visible){
        headerVisible = visible;
    }

    public void refresh() {
        updateAddress();        // header has search address
        buildTabs();            // tabs
    }

    public void setNoGroupsVisible(boolean visible) {
        tv_nogroups.setVisibility(visible?View.VISIBLE:View.GONE);
    }


    public void updateAddress(){

        // With location turned on but no coordinates yet, the prompt is shown instead of any
        // stored name.
        if (activity.isLocationEnabled && activity.currentLatLng==null)
            tv_address.setText("Tap to add your location");
        else{
            // If locationName is set, StringUtils.truncate(locationName, 50) is shown, or the
            // prompt when that result is empty or null, and address is not consulted. Only a null
            // locationName falls back to address, or to the prompt when address is null or "".
            tv_address.setText(activity.locationName == null?
                                    activity.address!= null && !"".equals(activity.address)?
                                    activity.address
                                    :"Tap to add your location"
                                    :StringUtils.truncate(activity.locationName,50) != null && !"".equals(StringUtils.truncate(activity.locationName,50))?
                                    StringUtils.truncate(activity.locationName,50)
                                    :"Tap to add your location");
        }

        // setOnClickListener replaces the previous listener, so repeated refreshes don't stack
        // click handlers.
        subheader.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideKeyboard(activity,v);
                // The activity's result handling receives the picked place under request code
                // 14124, so both places must use the same number.
                activity.locationController.startPlaceAutocomplete(14124,activity);
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.OpenGroupsSearch.addLocationClicked, "userId", MainApplication.getInstance().data.userMain.getUserId());
            }
        });
    }


    public void setSubheaderVisible(boolean visible){
        subheader.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    private void buildTabs(){
        // Both checks leave the existing tabs untouched when there is nothing to build from.
        if(activity==null)
            return;

        if(activity.categories==null){
            return;
        }

        // ll_tabs is cleared first, so a second refresh rebuilds the tabs rather than adding a
        // duplicate set.
        ll_tabs.removeAllViews();
        for(int i=0;i<activity.categories.size();i++){
            View view = activity.getLayoutInflater().inflate(R.layout.category_tab_layout,null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);

            OpenGroupViewHolder holder = new OpenGroupViewHolder(view, activity,activity.categories);
            // After the clear above, the child count equals i, so each tab binds the category at
            // its own index.
            holder.bindCategory(ll_tabs.getChildCount());
            // bindCategory has just set every tab to the unhighlighted state, so only the first
            // tab starts highlighted.
            if(i==0){
                holder.mask.setVisibility(View.GONE);
                holder.pinkdude.setVisibility(View.VISIBLE);
            }
            // This must come after bindCategory. That call tags the same view with the category,
            // and this line overwrites the tag with the holder that selectTab casts it to.
            view.setTag(holder);
            ll_tabs.addView(view);
        }

        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activity.hideKeyboard(v);
                // Returning false leaves the touch to the scroll view, so scrolling still works.
                return false;
            }
        });




        scroll_view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                Long now = System.currentTimeMillis()/1000;
                // Logs only when more than one whole second has passed since the last log.
                // Example: with the last log at second 100, a scroll at 101 is ignored and one at
                // 102 logs the next count.
                if (now - lastScrollSecond>1) {
                    scrollCount++;
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.scrollGroupCategories, "numOfScrolls", Integer.toString(scrollCount));
                    lastScrollSecond = now;
                }
            }
        });
    }



    public void selectTab(int catNum){
        // The label is read from activity.selectedCategory, not from catNum, so the activity must
        // set it before calling this.
        tv_category.setText(activity.selectedCategory.name);

        // show/hide pinkdudes
        for(int i=0;i<ll_tabs.getChildCount();i++){
            // Each child's tag is the holder set in buildTabs. The chosen tab shows pinkdude and
            // hides mask, and every other tab does the reverse; a catNum outside the tab count
            // leaves all tabs unhighlighted.
            if(i==catNum){
                ((OpenGroupViewHolder)(ll_tabs.getChildAt(i).getTag())).mask.setVisibility(View.GONE);
                ((OpenGroupViewHolder)(ll_tabs.getChildAt(i).getTag())).pinkdude.setVisibility(View.VISIBLE);
            }
            else{
                ((OpenGroupViewHolder)(ll_tabs.getChildAt(i).getTag())).mask.setVisibility(View.VISIBLE);
                ((OpenGroupViewHolder)(ll_tabs.getChildAt(i).getTag())).pinkdude.setVisibility(View.GONE);
            }
        }

        setSubheaderVisible(true);

    }


    public void setContentVisible(boolean visible){
        // The flag is inverted: true sets cont_main to GONE and false makes it visible.
        cont_main.setVisibility(visible?View.GONE:View.VISIBLE);
    }




    ////////////////
    //
    // Tag View Holder
    //
    ////////////////

    public static class OpenGroupViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        @BindView(R.id.mask2) View mask;
        @BindView(R.id.pinkdude2) View pinkdude;
        @BindView(R.id.text2) TextView text;
        OpenGroupCategoryActivity activity;
        ArrayList<GroupCategoryObject> categories;
        /**
         * theCategories is a raw list assigned to the typed field, and bindCategory reads
         * GroupCategoryObject items from it.
         */
        public OpenGroupViewHolder(View itemView, OpenGroupCategoryActivity activity1,ArrayList theCategories) {
            super(itemView);

            // store
            activity = activity1;
            categories = theCategories;
            rootView = itemView;

            // bind
            ButterKnife.bind(this,itemView);
        }


        public void bindCategory(final int position){
            // position must be a valid index into the list, or get throws.
            final GroupCategoryObject category = categories.get(position);

            // Every bound tab starts unhighlighted; the caller turns on the selected one.
            mask.setVisibility(View.VISIBLE);
            pinkdude.setVisibility(View.GONE);
            text.setText(category.name);


            rootView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    KeyboardUtils.hideKeyboard(activity,v);
                    // position and category are captured at bind time, so a click reports the tab
                    // as it was bound.
                    activity.selectCategory(position,category);
                }
            });

            rootView.setTag(category);
        }

    }




}
