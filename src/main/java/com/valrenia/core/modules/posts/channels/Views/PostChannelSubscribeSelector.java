/*
 * Builds and drives the channel subscription picker. fetchChannels asks PostChannelDataController
 * for the channel list. On success, setChannels collects the default-subscribed tags into
 * subscribedNames, renders one row per channel into ll_channels, sets the title and restyles the
 * next button. Each row gets a PostChannelSubscribeItemViewBuilder with a reference back to this
 * selector, while subscribeChannel and unsubscribeChannel flip the isSubscribed flag on the loaded
 * channel objects that countSubscribed later reads. Once at least two channels are subscribed, the
 * next button sends subscribedNames to the server and asks the fragment to show its preparing
 * state. If a fetch fails, the error view appears, and tapping it fetches again.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.activities.postscreen.PostsFragment;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.posts.channels.Controller.PostChannelDataController;
import com.valrenia.core.modules.posts.channels.Model.PostChannelObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PostChannelSubscribeSelector {

    public View view;
    Activity activity;
    int layoutId = R.layout.view_channel_subscribe_selector;

    // Channels
    ArrayList<PostChannelObject> channels;
    /**
     * Tags sent to the server by the next button; setChannels adds the tag of each
     * default-subscribed channel, while subscribeChannel and unsubscribeChannel change only the
     * channel objects, not this list.
     */
    public ArrayList<String> subscribedNames;

    /**
     * Container that renderChannelViews clears and refills with channel rows, separators and
     * spacers.
     */
    @BindView(R.id.ll_channels)
    LinearLayout ll_channels;

    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Next button; each updateNextButton call replaces its click listener, and it is hidden when
     * fullScreen is false.
     */
    @BindView(R.id.ll_get_started_button)
    View ll_get_started_button;

    @BindView(R.id.icon_next)
    ImageView icon_next;

    @BindView(R.id.tv_next)
    TextView tv_next;


    /**
     * Shown when a fetch fails; its click listener retries fetchChannels.
     */
    @BindView(R.id.error_view)
    View errorView;

    boolean dirty = false;
    boolean fullScreen;      // if true, the get started button is bound and more bottom space is added

    /**
     * Receives showPreparingAndLoad when the next button accepts the selection.
     */
    PostsFragment fragment;

    /**
     * Set through setTitle and read only in setChannels; when null the title falls back to
     * "Channels".
     */
    String title;

    /**
     * Binds the views and arms the error view for retry but loads nothing, so callers must call
     * fetchChannels to fill the list, and setTitle before that load completes if a custom title is
     * wanted.
     */
    public PostChannelSubscribeSelector(View v, Activity activ, PostsFragment fragment, boolean fullScreen){
        this.activity = activ;
        this.view = v;
        this.fragment = fragment;
        this.fullScreen = fullScreen;
        ButterKnife.bind(this, view);
        subscribedNames = new ArrayList<>();
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostChannelSubscribeSelector.this.fetchChannels();
            }
        });
    }


    /**
     * Keeps the given list by reference, so the sort in renderChannelViews and later subscription
     * changes act on the caller's list. Rows are rendered before updateNextButton runs, and when
     * fullScreen is set the listener from bindGetStartedClick is replaced straight away by the one
     * updateNextButton installs.
     */
    private void setChannels(ArrayList<PostChannelObject> chanels){
        this.channels = chanels;
        if(subscribedNames == null)
            subscribedNames = new ArrayList<>();

        for(PostChannelObject single : this.channels){
            if(single.isDefaultSubscribed())
                subscribedNames.add(single.getTag());
        }
        renderChannelViews();
        if(fullScreen)
            bindGetStartedClick();

        else
            hideGetStartedButton();

        updateNextButton();

        if(title != null)
            tv_title.setText(title);

        else
            tv_title.setText("Channels");

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostChannelSubscribeSelector.this.fetchChannels();
            }
        });



    }

    /**
     * Installs a listener that logs the event, shows the fragment's preparing state and submits
     * subscribedNames, without the two-channel check or the SharedPrefs flag used by
     * updateNextButton's listener.
     */
    public void bindGetStartedClick(){
        ll_get_started_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Channels.ftuNext);
                fragment.showPreparingAndLoad();
                PostChannelDataController.getInstance().updateChannelsOnServer(subscribedNames);
            }
        });
    }

    public void setGetStartedListener(SingleClickListener listener){

    }

    /**
     * Only stores the title; it reaches tv_title at the next setChannels, so a call made after the
     * channels have loaded shows nothing until another fetch succeeds.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void hideGetStartedButton(){
        ll_get_started_button.setVisibility(View.GONE);
    }

    /**
     * Restyles and rewires the button from countSubscribed. With three subscribed channels it
     * shows the green arrow and blue-green text, and a click marks channels as selected in
     * SharedPrefs and submits subscribedNames. With one it shows the grey arrow, and a click only
     * shows a toast. Both branches log the same event and reset dirty, and channels must already
     * be loaded.
     */
    public void updateNextButton(){
        if(countSubscribed() >= 2){
            icon_next.setImageDrawable(activity.getResources().getDrawable(R.drawable.green_right_arrow));
            tv_next.setTextColor(activity.getResources().getColor(R.color.blue_green));

            ll_get_started_button.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Channels.ftuNext);
                    SharedPrefs.getInstance().setChannelsSelected(true);
                    fragment.showPreparingAndLoad();
                    PostChannelDataController.getInstance().updateChannelsOnServer(subscribedNames);
                }
            });
            dirty = false;
        }
        else{
            icon_next.setImageDrawable(activity.getResources().getDrawable(R.drawable.grey_right_arrow));
            tv_next.setTextColor(activity.getResources().getColor(R.color.forum_lighter_text_color));
            ll_get_started_button.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Channels.ftuNext);
                    ToastMain.showToast("", "Please subscribe to at least 2 more channels to continue");
                }
            });
            dirty = false;
        }
    }

    /**
     * Marks each loaded channel whose tag equals the argument as subscribed; an unknown tag
     * changes nothing. Needs channels to be loaded, and it does not restyle the button, so
     * updateNextButton must run afterwards for the new count to show.
     */
    public void subscribeChannel(String thisChanelTag){
        for(int i=0; i<channels.size(); i++){
            if(channels.get(i).getTag().equals(thisChanelTag))
                channels.get(i).setSubscribed(true);
        }
    }

    /**
     * Mirror of subscribeChannel: clears the flag on each channel with a matching tag, with the
     * same preconditions.
     */
    public void unsubscribeChannel(String thisChanelTag){
        for(int i=0; i<channels.size(); i++){
            if(channels.get(i).getTag().equals(thisChanelTag))
                channels.get(i).setSubscribed(false);
        }
    }

    /**
     * Counts isSubscribed flags, not default subscriptions or entries in subscribedNames, so it
     * reflects what subscribeChannel and unsubscribeChannel have set.
     */
    private int countSubscribed(){
        int count = 0;
        for(int i=0; i<channels.size(); i++){
            if(channels.get(i).isSubscribed())
                count++;
        }
        return count;
    }

    /**
     * On success, hides the error view before rendering; on failure, it only shows the error view
     * and keeps any rows already drawn.
     */
    public void fetchChannels(){
        PostChannelDataController.getInstance().getChannels(new PostChannelDataController.FetchDataCallback() {
            @Override
            public void onLoaded(ArrayList<PostChannelObject> channels) {
                errorView.setVisibility(View.GONE);
                setChannels(channels);
            }

            @Override
            public void onError() {
                errorView.setVisibility(View.VISIBLE);

            }
        });
    }



    /**
     * Rebuilds ll_channels from scratch in this order: default-subscribed rows, each followed by
     * an empty_space view, then one thin line, then the other rows with the same spacing, then 6
     * vertical spacers when fullScreen or 3 otherwise. The sort reorders the channels list itself.
     */
    private void renderChannelViews(){
        ll_channels.removeAllViews();

        // Default subscribed channels first
        Collections.sort(channels, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareDefaultSubscribed((PostChannelObject) o1, (PostChannelObject) o2);
            }

            public int compareDefaultSubscribed(PostChannelObject channel1, PostChannelObject channel2){
                // Gives 1 when only channel2 is default, -1 when only channel1 is, and 0
                // otherwise. For example, comparing non-default A with default B gives 1 - 0 = 1,
                // so B sorts before A. Collections.sort is stable, so each group keeps its
                // incoming order.
                int difference = (channel2.isDefaultSubscribed()?1:0) - (channel1.isDefaultSubscribed()?1:0);
                return difference;
            }

        });

        int i;
        for(i=0; i<channels.size(); i++){

            if(channels.get(i).isDefaultSubscribed()){
                // The row is inflated with no parent, so its layout params are set by hand: -1 and
                // -2 are MATCH_PARENT width and WRAP_CONTENT height.
                View channelItemView = activity.getLayoutInflater().inflate(R.layout.channel_subscribe_selector_item, null);
                channelItemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                PostChannelSubscribeItemViewBuilder channelItemViewBuilder = new PostChannelSubscribeItemViewBuilder(channelItemView, activity, PostChannelSubscribeSelector.this, fullScreen);
                // Default rows use bindDefaultSubscribed and the rest use bind; the builder holds
                // this selector and is stored as the row's tag so it stays reachable from the
                // view.
                channelItemViewBuilder.bindDefaultSubscribed(channels.get(i));
                channelItemView.setTag(channelItemViewBuilder);

                ll_channels.addView(channelItemView);
                ll_channels.addView(activity.getLayoutInflater().inflate(R.layout.empty_space, null));


            }
        }
        // Line between the default channels and the rest
        ll_channels.addView(activity.getLayoutInflater().inflate(R.layout.vertical_thin_line, null));


        for(i=0; i<channels.size(); i++){
            if(!channels.get(i).isDefaultSubscribed()){
                View channelItemView = activity.getLayoutInflater().inflate(R.layout.channel_subscribe_selector_item, null);
                channelItemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                PostChannelSubscribeItemViewBuilder channelItemViewBuilder = new PostChannelSubscribeItemViewBuilder(channelItemView, activity, PostChannelSubscribeSelector.this, fullScreen);
                channelItemViewBuilder.bind(channels.get(i));
                channelItemView.setTag(channelItemViewBuilder);

                ll_channels.addView(channelItemView);
                ll_channels.addView(activity.getLayoutInflater().inflate(R.layout.empty_space, null));

            }
        }
        // Extra vertical empty space at the bottom
        if (fullScreen) {
            for(i=0; i<6; i++){
                ll_channels.addView(activity.getLayoutInflater().inflate(R.layout.vertical_empty_space, null));
            }
        }
        else {
            for (i = 0; i < 3; i++) {
                ll_channels.addView(activity.getLayoutInflater().inflate(R.layout.vertical_empty_space, null));
            }
        }


    }

}
