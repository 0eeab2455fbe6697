/*
 * Renders the feed header where the user starts a new post, and opens the matching creation screen
 * for each tap target. ButterKnife fills the annotated views in the constructor. setCreatePostText
 * then sets the first-name prompt, binds the profile picture and installs the listeners; setSource
 * stores a group id and name before doing the same. Each creation screen receives sourceId and
 * sourceName as they are at tap time. The photo, status and poll buttons share lastClickTime, so a
 * tap on any of them within 200 ms of an accepted tap on another is dropped.
 */
package com.valrenia.core.views.FeedViews;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.postscreen.NewPostActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.posts.post_creation.Activities.CreatePollPostActivity;
import com.valrenia.core.modules.posts.post_creation.Activities.PostCreationBaseActivity;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

public class PostCreationHeaderViewHolder extends RecyclerView.ViewHolder {
    int layoutId = R.layout.item_post_creation_header;
    Activity activity;

    @BindView(R.id.profile)
    View profile;
    @BindView(R.id.view_create_post)
    TextView viewCreatePost;
    @BindView(R.id.click_photo)
    View click_photo;
    @BindView(R.id.click_status)
    View click_status;
    @BindView(R.id.click_poll)
    View click_poll;

    /**
     * Null and empty until setSource is called; passed as the group id and name to each creation
     * screen.
     */
    String sourceId = null;
    String sourceName = "";
    /**
     * Elapsed-realtime timestamp of the last accepted button tap, shared by the photo, status and
     * poll listeners. Taps on the text prompt neither read nor set it.
     */
    private long lastClickTime = 0L;

    public PostCreationHeaderViewHolder(View v, Activity activity) {
        super(v);

        this.activity = activity;
        // Runs the PostCreationHeaderViewHolder_ViewBinding constructor, which fills profile,
        // viewCreatePost and the three click views from v.
        ButterKnife.bind(this, v);
    }

    public void setCreatePostText(Activity activity) {
        // Takes the first whitespace-separated token of the user's name. "Ana Maria" gives "Ana",
        // so the prompt reads "Ana, " followed by the string resource.
        String fname = MainApplication.getInstance().data.userMain.name.split("\\s+")[0];
        viewCreatePost.setText(fname + ", " + activity.getResources().getString(R.string.post_create_post_text));

        setupProfilePicture();
        // Called again by setSource; setOnClickListener replaces the earlier listeners, so they do
        // not stack.
        setupClickListeners();
    }

    public void setSource(String sourceId, String sourceName) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        setCreatePostText(activity);
    }

    private void setupProfilePicture() {
        ProfilePictureViewBuilder.ViewHolder pfViewHolder = new ProfilePictureViewBuilder.ViewHolder(profile, activity);
        pfViewHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
        pfViewHolder.bind(MainApplication.getInstance().data.userMain.profilePic,
                MainApplication.getInstance().data.userMain.name,
                MainApplication.getInstance().data.userMain.isMale, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DialogUtils.checkInternetDialog(activity)) return;

                        ContentNode node = new ContentNode(FeatureId.USER_PROFILE, MainApplication.getInstance().data.userMain.getUserId());
                        Intent i = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
                        // Only the profile intent gets FLAG_ACTIVITY_NEW_TASK; the creation
                        // intents do not.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                    }
                }
        );
    }

    public void setupClickListeners() {

        click_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The internet check runs before the time check, so an offline tap does not move
                // lastClickTime. Example: after an accepted tap at 10,000 ms, a tap at 10,150
                // gives 150 < 200 and is ignored, while one at 10,250 is accepted.
                if (!DialogUtils.checkInternetDialog(activity)) return;

                // ignore taps that follow the previous one within 200 ms
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 200) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.ViewPager.createPhotoButton, "", "");

                // Only the photo path asks the new-post screen to show the invite dialog. It and
                // the status path both expect a result under request code 101.
                Intent i = new NewPostActivity.IntentBuilder()
                        .setShowInviteDialog(true)
                        .setGroupId(sourceId)
                        .setGroupName(sourceName)
                        .build(activity);
                activity.startActivityForResult(i, 101);
            }
        });


        click_status.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!DialogUtils.checkInternetDialog(activity)) return;

                if ((SystemClock.elapsedRealtime() - lastClickTime) < 200) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();

                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.ViewPager.tapHereForNewPost, "", "");
                Intent i = new NewPostActivity.IntentBuilder()
                        .setGroupId(sourceId)
                        .setGroupName(sourceName)
                        .build(activity);

                activity.startActivityForResult(i, 101);
            }
        });

        click_poll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DialogUtils.checkInternetDialog(activity)) return;

                if ((SystemClock.elapsedRealtime() - lastClickTime) < 200) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();

                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Polls.createClicked);
                // The poll screen is started without expecting a result, unlike the other three
                // targets.
                Intent i = new PostCreationBaseActivity.IntentBuilder()
                        .setAction(PostCreationBaseActivity.IntentBuilder.IntentData.Action.NEW)
                        .setGroupId(sourceId)
                        .setGroupName(sourceName)
                        .buildIntent(activity, CreatePollPostActivity.class);
                activity.startActivity(i);
            }
        });


        // This text prompt has no 200 ms check and leaves lastClickTime alone.
        viewCreatePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DialogUtils.checkInternetDialog(activity)) return;

                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.ViewPager.tapHereForNewPost, "", "");
                Intent i = new NewPostActivity.IntentBuilder()
                        .setGroupId(sourceId)
                        .setGroupName(sourceName)
                        .build(activity);

                activity.startActivityForResult(i, 101);
            }
        });


    }
}
