/*
 * Displays one channel row with a subscribe button, in one of two modes fixed at construction.
 * When rowClickable is true, taps only change the model's flag and record the choice on the shared
 * PostChannelSubscribeSelector, with no network call. Otherwise the button sends subscribe or
 * unsubscribe requests through PostNetworker at once. On success it updates the model and
 * PostChannelDataController; on failure it redraws the button from the model.
 * bindDefaultSubscribed draws a greyed subscribed row outside either mode.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.posts.channels.Controller.PostChannelDataController;
import com.valrenia.core.modules.posts.channels.Model.PostChannelObject;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.views.SingleClickListener;

/**
 * Represents the view + behavior of a channel + subscribe button
 */
public class PostChannelSubscribeItemViewBuilder extends RecyclerView.ViewHolder {
    View rootView;
    Activity activity;

    /**
     * Shared by the rows of one list; toggles here change its subscribe sets, its dirty flag and
     * its subscribedNames.
     */
    PostChannelSubscribeSelector selector;
    // true if whole row is clickable, else only TV_subscribe clickable
    boolean rowClickable;

    @BindView(R.id.riv_channel_icon)
    RoundedImageView riv_channel_icon;
    @BindView(R.id.tv_channel_title)
    TextView tv_channel_title;
    @BindView(R.id.tv_subtitle)
    TextView tv_subtitle;
    @BindView(R.id.tv_subscribe)
    TextView tv_subscribe;


    private final int layoutRes= R.layout.channel_subscribe_selector_item;



    public PostChannelSubscribeItemViewBuilder(View view, Activity activity, PostChannelSubscribeSelector selector,boolean rowClickable) {
        super(view);
        this.activity=activity;
        this.rootView=view;
        this.selector=selector;
        this.rowClickable=rowClickable;

        ButterKnife.bind(this,rootView);
    }

    /**
     * Subscribed draws white text on the filled tube with "Subscribed"; unsubscribed draws light
     * blue-green text on the outline tube with "Subscribe". Callers pass the state to show, which
     * can differ from the model while a request is pending.
     */
    public void setSubscribedState(boolean subscribed)
    {
        tv_subscribe.setTextColor( subscribed ? activity.getResources().getColor(R.color.white) :  activity.getResources().getColor( R.color.light_blue_green));
        tv_subscribe.setBackgroundResource(subscribed ? R.drawable.blue_green_tube : R.drawable.blue_green_outline_tube);
        tv_subscribe.setText(subscribed ? "Subscribed" : "Subscribe");
    }

    private void toggleSubscription(PostChannelObject channel)
    {
        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Channels.ftuSubscribe);

        // Flips the model flag first and forwards the tag to the selector's matching subscribe or
        // unsubscribe call, so the selector hears of every toggle.
        if(channel.isSubscribed())
        {
            channel.setSubscribed(false);
            selector.unsubscribeChannel(channel.getTag());

        }
        else {
            channel.setSubscribed(true);
            selector.subscribeChannel(channel.getTag());
        }

        if(selector.dirty)
            return;



        selector.dirty=true;

        setSubscribedState(channel.isSubscribed());



        selector.updateNextButton();

        // subscribedNames holds the tag while the channel is subscribed and drops it when the
        // channel is unsubscribed.
        if(channel.isSubscribed())
            selector.subscribedNames.add(channel.getTag());
        else
            selector.subscribedNames.remove(channel.getTag());
    }

    /**
     * Selection mode: the button toggles any channel, while a row tap on a channel subscribed by
     * default shows a toast and changes nothing.
     */
    private void bindSelectClicks(final PostChannelObject channel)
    {
        tv_subscribe.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                toggleSubscription(channel);
            }
        });
        rootView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(channel.isDefaultSubscribed())
                {
                    ToastMain.showToast("","We've selected this community for you by default");
                    return;
                }

                toggleSubscription(channel);

            }
        });

    }


    private void bindToggleClick(final PostChannelObject channel)
    {
        tv_subscribe.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The button shows the new state before the request finishes; on failure a toast
                // appears and the button goes back to the channel's state.
                setSubscribedState(!channel.isSubscribed());

                // The model has not changed yet, so this tests the old state: an unsubscribed
                // channel sends a subscribe request.
                if(!channel.isSubscribed()) {
                    subscribe(channel);
                }
                else
                {
                    unsubscribe(channel);
                }

            }
        });
    }


    /**
     * Resets the subtitle and the button from the model before attaching listeners, so a reused
     * holder does not keep another channel's look.
     */
    public void bind(final PostChannelObject channel)
    {

        tv_subtitle.setVisibility(View.GONE);
        setSubscribedState(channel.isSubscribed());
        // Passes getPic() straight to the loader, with a grey placeholder and RGB565 decoding.
        MImageLoader.getInstance().displayImage(channel.getPic(),riv_channel_icon, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));
        tv_channel_title.setText(channel.getName());

        if(rowClickable)
            bindSelectClicks(channel);
        else
            bindToggleClick(channel);

    }

    /**
     * For channels subscribed by default: shows the subtitle and a grey "Subscribed" button, and a
     * row tap only shows a toast. The colors set by setSubscribedState are then replaced by the
     * grey text color and background.
     */
    public void bindDefaultSubscribed(final PostChannelObject channel)
    {
        setSubscribedState(true);
        tv_subtitle.setVisibility(View.VISIBLE);

        MImageLoader.getInstance().displayImage(channel.getPic(),riv_channel_icon, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));
        tv_channel_title.setText(channel.getName());

        tv_subscribe.setTextColor(activity.getResources().getColor(R.color.forum_lighter_text_color));
        tv_subscribe.setBackgroundResource(R.drawable.grey_tube);
        tv_subscribe.setText("Subscribed");

        rootView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ToastMain.showToast("","We've selected this community for you by default");
            }
        });




    }


    /**
     * Success only sets the model and tells the shared controller, because the button already
     * shows the new state. Failure redraws the button from the unchanged model and shows a toast.
     */
    public void subscribe(final PostChannelObject channel)
    {
        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Channels.catSubscribe);

        PostNetworker.subscribeChannel(channel.getTag(), new ValreniaCallbacks.BasicResultCallback() {
            @Override
            public void onSuccess() {
                channel.setSubscribed(true);
                PostChannelDataController.getInstance().setSubscribed(channel.getTag(),false);


            }

            @Override
            public void onFailure() {
                setSubscribedState(channel.isSubscribed());
                ToastMain.showToast("","Sorry, could not subscribe, please try again");
            }
        },null);
    }


    /**
     * Same pattern as subscribe, for the unsubscribe request and its analytics event.
     */
    public void unsubscribe(final PostChannelObject channel)
    {
        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Channels.catUnsubscribe);
        PostNetworker.unsubscribeChannel(channel.getTag(), new ValreniaCallbacks.BasicResultCallback() {
            @Override
            public void onSuccess() {
                channel.setSubscribed(false);
                PostChannelDataController.getInstance().setUnsubscribed(channel.getTag(),false);

            }

            @Override
            public void onFailure() {
                setSubscribedState(channel.isSubscribed());
                ToastMain.showToast("","Sorry, could not unsubscribe, please try again");
            }
        },null);
    }

}
