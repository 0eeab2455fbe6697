/*
 * Full-screen editor for changing the text of an existing post comment. onCreate fills an EditText
 * from the launching intent's extras and wires the done and cancel ripple views. Done checks that
 * the text is not blank, locks both buttons, shows an updating label and calls submitEdit, which
 * sends the text through PostNetworker.editComment. On success the edit is broadcast locally with
 * postId, commentId, text and time, a done=true result is set and the page finishes; on failure
 * the buttons and label come back so the user can try again. Cancel sets a done=false result, logs
 * two analytics events and finishes.
 */
package com.valrenia.core.activities.postscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.AnswerDetailActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.networkers.PostCallbacks;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.utils.FeatureId;

public class PostCommentEditorPage extends ValreniaActivity {

    public TextView doneButton;
    public TextView cancelButton;
    EditText commentEditText;
    Context appContext;
    private String postId;
    /**
     * Elapsed-realtime milliseconds of the last accepted done tap; starting at 0 lets the first
     * tap through once the device has been up at least 3000 ms.
     */
    private long lastClickTime;
    private boolean isEdit = false;
    private boolean submitted = false;
    private String commentId = "";
    private String placeholderText = "";
    private String commentText = "";
    private CharSequence doneLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_comment_editor_activity);
        lastClickTime = 0;

        // Any non-null extras bundle turns on edit mode; the three keys read here match the ones
        // the comment list puts in when it starts this page, and a missing key leaves its field
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.isEdit = true;
            this.commentText = extras.getString("commentText");
            this.commentId = extras.getString("commentId");
            this.postId = extras.getString("postId");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        appContext = getApplicationContext();

        commentEditText = (EditText) findViewById(R.id.et_add_comment);
        doneButton = (TextView) findViewById(R.id.btn_commentEditor_done);
        cancelButton = (TextView) findViewById(R.id.btn_commentEditor_cancel);

        final View cancelRipple = findViewById(R.id.ripple_commentEditor_cancel);
        final View doneRipple = findViewById(R.id.ripple_commentEditor_done);

        commentEditText.setText(commentText);
        // The trailing space and the cursor moved to the end let typing continue after the
        // existing text; the space is also sent with the comment unless removed, since submitEdit
        // gets the untrimmed text.
        commentEditText.append(" ");
        commentEditText.setSelection(commentEditText.getText().length());

        doneRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within 3 seconds
                if (SystemClock.elapsedRealtime() - lastClickTime < 3000)
                    return;
                // The time is recorded before the blank check, so a rejected empty tap also starts
                // the window. Example: a tap accepted at 10000 ms means a tap at 12000 ms gives
                // 2000 < 3000 and is dropped, while one at 13500 ms passes and becomes the new
                // reference.
                lastClickTime = SystemClock.elapsedRealtime();

                if (submitted)
                    return;
                // The blank check uses trimmed text, so a field holding only the appended space
                // counts as empty and gets the error dialog instead of a request.
                if (commentEditText.getText().toString().trim().length() > 0) {

                    // Both ripples are disabled to block a cancel or a second submit while the
                    // request is in flight; the failure branch of submitEdit enables them again.
                    doneRipple.setEnabled(false);
                    cancelRipple.setEnabled(false);

                    // Saved so the failure callback can restore the original label.
                    doneLabel = doneButton.getText();
                    ViewGroup.LayoutParams params = doneButton.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    doneButton.setLayoutParams(params);
                    doneButton.setGravity(Gravity.CENTER);
                    doneButton.setText("Updating ...");
                    doneButton.setBackgroundColor(Color.TRANSPARENT);
                    doneButton.setClickable(false);
                    submitEdit(commentEditText.getText().toString());

                } else {
                    TSDialog tsDialog = DialogUtils.showLoadingDialog(PostCommentEditorPage.this, "You can't send an empty comment", false);
                    tsDialog.show();
                    tsDialog.dismissAfterDelay(2200);
                }
            }
        });

        cancelRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("done", false);
                // Both paths use COMMENT_EDITOR_RESULT as the result code; the caller tells a
                // cancel from a success by the done extra.
                setResult(AnswerDetailActivity.COMMENT_EDITOR_RESULT, intent);

                // The analytics payload is JSON text built by hand from the user id and the
                // trimmed draft body.
                String s = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"body\":\"" + commentEditText.getText().toString().trim() + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostDetailActivity.Comment.replyCancel, "Params", s);

                analyticsController.logEvent(AppState.Event.NEW_COMMENT_CANCEL);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_comment_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The settings item is consumed with no action; home closes the page without setting a
            // result.
            case R.id.action_settings:
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Sends the edited comment to the server; on success broadcasts the update
    // and returns the result to the calling activity
    private void submitEdit(final String text) {
        PostCallbacks.EditPostComment callback = new PostCallbacks.EditPostComment() {
            @Override
            public void onCommentEdited(boolean isSuccess) {
                if (isSuccess) {
                    // Broadcast before finishing so listeners get the new body; the timestamp is
                    // the client clock when the success callback runs.
                    Broadcaster.broadcastCommentUpdate(postId, commentId, text, System.currentTimeMillis());
                    Intent intent = new Intent();
                    intent.putExtra("done", true);
                    setResult(AnswerDetailActivity.COMMENT_EDITOR_RESULT, intent);
                    finish();
                    // Set after finish so the done handler ignores any further tap while the
                    // activity closes.
                    submitted = true;
                } else {
                    // Keep the page open with the text intact so the user can retry or cancel.
                    findViewById(R.id.ripple_commentEditor_done).setEnabled(true);
                    findViewById(R.id.ripple_commentEditor_cancel).setEnabled(true);
                    doneButton.setText(doneLabel);
                    doneButton.setClickable(true);
                    // The loading dialog is reused as a short error message and dismissed after
                    // 2200 ms.
                    TSDialog tsDialog = DialogUtils.showLoadingDialog(PostCommentEditorPage.this, "Your comment could not be updated", false);
                    tsDialog.show();
                    tsDialog.dismissAfterDelay(2200);
                    return;
                }
            }
        };
        // Only the text and commentId go to the server; postId is used only for the local
        // broadcast.
        PostNetworker.editComment(text, commentId, callback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.COMMENT_EDITOR_MAIN;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.COMMENT_EDITOR);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }

    /**
     * Builds an intermediate edit-comment broadcast object and sends its intent through
     * LocalBroadcastHandler.
     */
    static class Broadcaster {
        static void broadcastCommentUpdate(String postId, String postCommentId, String newBody, long timestamp) {
            PostsUpdateBroadcastObj b = PostsUpdateBroadcastObj.Builder.intermediateEditComment(postId, postCommentId, newBody, timestamp);
            LocalBroadcastHandler.send(b.toIntent());
        }
    }
}
