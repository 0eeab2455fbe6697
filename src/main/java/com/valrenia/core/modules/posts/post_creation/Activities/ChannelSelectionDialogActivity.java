/*
 * Hosts a channel picker over a transparent window for a post that is about to be uploaded.
 * onCreate sets up the see-through layout and starts the subscribed-channel fetch. Nothing is
 * drawn until the fetch returns. On success, ChannelSelectionDialog is built from the channels
 * plus the post, media list and edit flag carried in this activity's intent extras. Dismissing
 * that dialog finishes the activity.
 */
package com.valrenia.core.modules.posts.post_creation.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.modules.posts.channels.Controller.PostChannelDataController;
import com.valrenia.core.modules.posts.channels.Model.PostChannelObject;
import com.valrenia.core.modules.posts.post_creation.Views.ChannelSelectionDialog;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.TSDialog;

import java.util.ArrayList;
import java.util.List;

public class ChannelSelectionDialogActivity extends ValreniaActivity {
    /**
     * Keys for the three extras read in loadChannels. The post is read as a Serializable
     * PostObject, the media as a Serializable List, and the edit flag falls back to false when
     * absent.
     */
    public static String postToUploadExtra = "INTENT_POST_TO_UPLOAD";
    public static String mediasExtra = "INTENT_MEDIAS";
    public static String isEditExtra = "INTENT_ISEDIT";

    /**
     * Assigned only once the channels have loaded, so it stays null while the fetch is in flight.
     */
    TSDialog mTsDialog;

    /**
     * All four base-class hooks return null, so this screen supplies no context, default view,
     * analytics flag or content node of its own.
     */
    @Override
    public Context provideContext() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent layout and transparent window background together leave only the dialog
        // visible over the previous screen.
        this.setContentView(R.layout.activity_transparent_dialogbase);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().show();
        }

        // The fetch is asynchronous, so the activity shows nothing of its own until the callback
        // builds the dialog or finishes the screen.
        loadChannels();
    }

    private void loadChannels() {
        PostChannelDataController
                .getInstance()
                .getSubscribedChannels(
                        new PostChannelDataController.FetchDataCallback() {
                            @Override
                            public void onLoaded(ArrayList<PostChannelObject> channels) {

                                // Extras are read inside the callback, so the dialog always
                                // reflects the intent that started this activity.
                                Intent intent = getIntent();
                                mTsDialog = new ChannelSelectionDialog(
                                        ChannelSelectionDialogActivity.this,
                                        channels,
                                        getLayoutInflater())
                                        .setPostData((PostObject) intent.getSerializableExtra(postToUploadExtra),
                                                (List) intent.getSerializableExtra(mediasExtra),
                                                intent.getBooleanExtra(isEditExtra, false))
                                        .withCancelable(true)
                                        .withCanceledOnTouchOutside(false)
                                        .showDialog(true);

                                // The listener is attached after showDialog(true). Any dismissal,
                                // including a back press (cancelable is true; outside touches are
                                // not), finishes the host so an empty transparent activity is
                                // never left behind.
                                mTsDialog.setOnDismissListener(
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                ChannelSelectionDialogActivity.this.finish();
                                            }
                                        }
                                );
                            }

                            // On failure no dialog is shown, so the user is told and the activity
                            // is finished rather than leaving only the transparent window on screen.
                            @Override
                            public void onError() {
                                ToastMain.showToast("", "Could not load your channels");
                                ChannelSelectionDialogActivity.this.finish();
                            }
                        }
                );
    }
}
