/*
 * Builds the header of a channel's detail screen: a greeting with the signed-in user's first name
 * and picture, the channel's title, description and large image, and controls to subscribe,
 * unsubscribe, create a post or go back. bind is the entry point and calls bindUserHeader and
 * bindClickListeners. After a successful request, subscribe and unsubscribe call bind again, so
 * the header redraws from the updated PostChannelObject. The current user is read from
 * MainApplication's shared data. Subscription changes are also pushed to the
 * PostChannelDataController singleton.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.posts.channels.Activities.PostChannelResultActivity;
import com.valrenia.core.modules.posts.channels.Controller.PostChannelDataController;
import com.valrenia.core.modules.posts.channels.Model.PostChannelObject;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.Dialogs.Builders.EditEntityDialog;
import com.valrenia.core.utils.Dialogs.Builders.SimpleNotifyDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

public class ChannelDetailViewBuilder extends RecyclerView.ViewHolder {
    public View rootView;
    /**
     * The host screen is used to show dialogs, start activities and finish on back; the create
     * button also casts it to PostChannelResultActivity.
     */
    Activity activity;
    int layoutRes = R.layout.header_channel_details;

    @BindView(R.id.back)
    View back;
    @BindView(R.id.iv_channel_big)
    ImageView iv_channel_big;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_channel_description)
    TextView tv_channel_description;
    @BindView(R.id.tv_subscribe)
    TextView tv_subscribe;
    @BindView(R.id.tv_create)
    TextView tv_create;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_instruction)
    TextView tv_instruction;
    @BindView(R.id.options)
    View options;
    @BindView(R.id.ll_create_post)
    View ll_create_post;
    @BindView(R.id.profile_pic)
    View profile_pic;

    public ChannelDetailViewBuilder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        rootView = itemView;
        ButterKnife.bind(this, rootView);
    }

    private void bindUserHeader(PostChannelObject channel) {
        // Takes the first whitespace-separated word of the user's name: "First Last" gives "First"
        // and the greeting "Hi First". A name with leading whitespace yields an empty first token,
        // giving "Hi ".
        String firstName = MainApplication.getInstance().data.userMain.name.split("\\s+")[0];
        tv_name.setText(String.format("Hi %s", new Object[]{firstName}));
        tv_instruction.setText(channel.getCreateContent());

        // Reuses the shared profile-picture holder at the small_50 size; tapping the picture opens
        // the current user's own profile.
        ProfilePictureViewBuilder.ViewHolder holder = new ProfilePictureViewBuilder.ViewHolder(profile_pic, activity);
        holder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_50);
        holder.bind(MainApplication.getInstance().data.userMain.profilePic,
                MainApplication.getInstance().data.userMain.name,
                MainApplication.getInstance().data.userMain.isMale,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns without navigating when DialogUtils.checkInternetDialog returns
                        // false.
                        if (!DialogUtils.checkInternetDialog(activity))
                            return;
                        // The deeplink controller turns a USER_PROFILE content node carrying the
                        // current user's id into an Intent, and FLAG_ACTIVITY_NEW_TASK is added
                        // before it is started.
                        Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity,new ContentNode(FeatureId.USER_PROFILE,MainApplication.getInstance().data.userMain.getUserId()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });


    }

    /**
     * Redraws every part from the channel, so it can be called again after the subscription
     * changes. Subscribed channels show the options menu and hide the subscribe button;
     * unsubscribed ones show the reverse.
     */
    public void bind(final PostChannelObject channel) {
        bindUserHeader(channel);

        tv_subscribe.setVisibility(channel.isSubscribed() ? View.GONE : View.VISIBLE);
        options.setVisibility(channel.isSubscribed() ? View.VISIBLE : View.GONE);
        bindClickListeners(channel);
        tv_title.setText(channel.getName());
        tv_channel_description.setText(channel.getDescription());
        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(channel.getPic(), ImageController.Size.s500), iv_channel_big);

        // The subscribe listener is attached only while the channel is unsubscribed. It logs the
        // analytics event with the channel name before sending the request.
        if (!channel.isSubscribed())
        {
            options.setVisibility(View.GONE);
            tv_subscribe.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.Channels.catSubscribe,"channelName",channel.getName());
                    subscribe(channel);
                }
            });
        }

        // The create-post row appears only for channels that have user content enabled.
        if (channel.isUgcEnabled())
            ll_create_post.setVisibility(View.VISIBLE);
        else
            ll_create_post.setVisibility(View.GONE);

    }


    /**
     * Sends the subscribe request for the channel's tag. The model is marked subscribed only after
     * the server reports success; on failure a toast appears and the header is left unchanged.
     */
    public void subscribe(final PostChannelObject channel) {
        PostNetworker.subscribeChannel(channel.getTag(), new ValreniaCallbacks.BasicResultCallback() {
            @Override
            public void onSuccess() {
                channel.setSubscribed(true);
                bind(channel);
                PostChannelDataController.getInstance().setSubscribed(channel.getTag(), true);
                // The confirmation dialog is skipped when the activity is null or finishing, so no
                // dialog is shown on a closing screen.
                if (activity != null && !activity.isFinishing()) {
                    final SimpleNotifyDialog dialog = new SimpleNotifyDialog(activity, R.layout.smallimage_text_dialog).setMessage("You are now subscribed to this channel :)")
                            .setSmallImage(R.drawable.tick_green_big);
                    dialog.show();
                    // Closes the dialog after 2000 ms if it is still showing. new Handler()
                    // attaches to the calling thread's Looper, so this callback must run on a
                    // thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailure() {
                ToastMain.showToast("", "Sorry, could not subscribe, please try again");
            }
        }, null);
    }

    /**
     * Pops up a one-item menu anchored to the tapped options view and aligned top-left; its only
     * item unsubscribes.
     */
    private void showUnsubscribeMenu(View anchor, final PostChannelObject channel) {
        final EditEntityDialog dialog = new EditEntityDialog(activity);


        dialog.addItem("Unsubscribe", new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                unsubscribe(channel);
            }
        });
        dialog.anchorTo(anchor);
        dialog.setGravity(Gravity.TOP | Gravity.LEFT);
        dialog.showIfNotEmpty(true);
    }


    /**
     * Mirrors subscribe: it logs the event first, and on success marks the model unsubscribed and
     * rebinds so the subscribe button returns. It then updates the shared controller.
     */
    public void unsubscribe(final PostChannelObject channel) {
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.Channels.catUnsubscribe,"channelName",channel.getName());
        PostNetworker.unsubscribeChannel(channel.getTag(), new ValreniaCallbacks.BasicResultCallback() {
            @Override
            public void onSuccess() {
                channel.setSubscribed(false);
                bind(channel);
                PostChannelDataController.getInstance().setUnsubscribed(channel.getTag(), true);
            }

            @Override
            public void onFailure() {
                ToastMain.showToast("", "Sorry, could not unsubscribe, please try again");
            }
        }, null);
    }


    /**
     * Back logs an event and finishes the activity; the create and options buttons first check
     * connectivity.
     */
    private void bindClickListeners(final PostChannelObject channel) {

        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.Hashtag.resultsBack);
                activity.finish();
            }
        });
        tv_create.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Assumes the host is a PostChannelResultActivity; with any other activity the
                // cast throws ClassCastException.
                if (!DialogUtils.checkInternetDialog(activity))
                    return;

                ((PostChannelResultActivity) activity).showAddPostDialog();

            }
        });
        options.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!DialogUtils.checkInternetDialog(activity))
                    return;

                showUnsubscribeMenu(v, channel);
            }
        });
    }

}
