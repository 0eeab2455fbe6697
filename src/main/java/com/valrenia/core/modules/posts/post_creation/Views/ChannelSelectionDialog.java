/*
 * Shows a bottom-anchored dialog that lists post channels as tags, lets the user pick one, and
 * then uploads the prepared post under that channel's tag. The constructor runs setupWindow before
 * setupListeners, because the views holder only exists once the content view is set. Callers chain
 * setPostData and the with methods, then call showDialog. setPostData has to run before the user
 * taps post, since the upload reads post, mediaList and isAnonymous. The selected tag lives in
 * selectedChannelId, which the tag adapter reads to highlight the chosen channel and which both
 * post-button listeners read when they check for a selection.
 */
package com.valrenia.core.modules.posts.post_creation.Views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.PostUploadController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.posts.channels.Model.PostChannelObject;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.views.SingleClickListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelSelectionDialog extends TSDialog {
    final static int layoutRes = R.layout.dialog_flow_fit;
    List<PostChannelObject> channels;
    /**
     * An empty or null value means no channel is chosen yet, and both post listeners show a toast
     * in that case instead of uploading.
     */
    String selectedChannelId = "";
    LayoutInflater inflater;
    ViewHolder views;
    List<LocalMediaObj> mediaList;
    PostObject post;
    boolean isAnonymous = false;
    private final Activity activity;

    public ChannelSelectionDialog(Activity activity, List<PostChannelObject> channels, LayoutInflater inflater) {
        super(activity, R.style.DialogSlideAnim);
        this.activity = activity;
        this.channels = channels;
        this.inflater = inflater;
        setupWindow();
        setupListeners();

    }

    private void setupWindow() {
        // Android only accepts window features that are requested before the content view is
        // added, so this has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(layoutRes);
        // The holder runs findViewById, so it has to be built after setContentView or both of its
        // views would be null.
        views = new ViewHolder(this);


        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity pins the dialog to the lower edge of the screen, where the slide
        // animation style places it.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    private void setupListeners() {
        // The lighter colour marks the button as inactive, and this first listener can only warn,
        // because nothing can be selected before a tag is tapped.
        views.postView.setTextColor(activity.getResources().getColor(R.color.forum_lighter_text_color));
        views.postView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (selectedChannelId == null || selectedChannelId.isEmpty()) {
                    ToastMain.showToast("", "Please select a channel");
                }
            }
        });

        views.tagFlowLayout.setAdapter(new TagAdapter<PostChannelObject>(channels) {
            @Override
            public View getView(FlowLayout parent, int position, PostChannelObject channel) {
                TextView channelView = (TextView) inflater.inflate(R.layout.item_channel_selector, views.tagFlowLayout, false);
                channelView.setText(channel.getName());
                // The adapter rebuilds every tag view when the data changes, so the highlight
                // follows selectedChannelId rather than being kept on the views.
                if (channel.getTag().equals(selectedChannelId)) {
                    channelView.setBackgroundResource(R.drawable.green_rounded_rectangle);
                    channelView.setTextColor(activity.getResources().getColor(R.color.white));
                } else {
                    channelView.setTextColor(activity.getResources().getColor(R.color.forum_lighter_text_color));
                    channelView.setBackgroundResource(R.drawable.greyoutline_rounded_rectangle);
                }
                return channelView;
            }
        });
        views.tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Position indexes the same channels list the adapter was built from, so it maps
                // straight to the tapped channel.
                selectedChannelId = channels.get(position).getTag();
                views.postView.setTextColor(activity.getResources().getColor(R.color.ColorPrimary));
                // Each tap swaps in a fresh listener that uploads. It reads selectedChannelId when
                // the post button is clicked, so the latest tag chosen is the one posted.
                views.postView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (selectedChannelId == null || selectedChannelId.isEmpty()) {
                            ToastMain.showToast("", "Please select a channel");
                        } else {
                            PostUploadController.getInstance().uploadPostWithKey(selectedChannelId,post, mediaList, isAnonymous, null);
                            // Finishing the host activity closes the post creation screen once the
                            // upload has been handed off.
                            activity.finish();
                        }
                    }
                });
                // refresh the tags so the selected channel is highlighted
                views.tagFlowLayout.getAdapter().notifyDataChanged();

                return true;
            }
        });
    }

    public ChannelSelectionDialog showDialog(boolean show) {
        // Skipping show while the activity is finishing avoids attaching a dialog window to an
        // activity that is being torn down.
        if (show && !activity.isFinishing()) {
            show();
        }
        return this;
    }

    public ChannelSelectionDialog setPostData (PostObject post, List<LocalMediaObj> mediaList, boolean isAnonymous) {
        this.post = post;
        // The media list is copied into a new list, so later changes to the caller's list don't
        // change what gets uploaded; the media objects themselves are shared.
        this.mediaList = new ArrayList<>();
        this.mediaList.addAll(mediaList);
        this.isAnonymous = isAnonymous;
        return this;
    }


    public ChannelSelectionDialog withCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ChannelSelectionDialog withCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }


    /**
     * Caches the tag layout and the post button so the listeners and the adapter don't look them
     * up again.
     */
    static private class ViewHolder {
        TagFlowLayout tagFlowLayout;
        TextView postView;

        public ViewHolder(ChannelSelectionDialog dialog) {
            this.tagFlowLayout = (TagFlowLayout) dialog.findViewById(R.id.tfl_channels);
            this.postView = (TextView) dialog.findViewById(R.id.post);
        }
    }
}
