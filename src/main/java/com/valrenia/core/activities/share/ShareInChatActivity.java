package com.valrenia.core.activities.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.search.ThreadSearchActivity;
import com.valrenia.core.activities.search.ThreadSearchFragment;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

/**
 * Shares a text or an image (an ACTION_SEND intent, from the in-app web page or from another app)
 * into a chat: the user picks the thread, then the thread opens and the shared content is sent
 * into it. The screen has no view of its own.
 */
public class ShareInChatActivity extends ValreniaActivity {

    private static final int REQUEST_PICK_THREAD = 3491;

    private String sharedText;
    private Uri sharedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Intent intent = getIntent();
        if (intent != null && Intent.ACTION_SEND.equals(intent.getAction())) {
            sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (intent.getType() != null && intent.getType().startsWith("image/")) {
                sharedImage = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
        }

        if ((sharedText == null || sharedText.trim().isEmpty()) && sharedImage == null) {
            ToastMain.showToast(null, "Nothing to share");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Chat.UserSearch.ShareImage.clickFromOtherApp);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, ThreadSearchActivity.class), REQUEST_PICK_THREAD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_THREAD) return;

        String threadId = (resultCode == RESULT_OK && data != null) ? data.getStringExtra(ThreadSearchFragment.resultThreadIdKey) : null;
        if (threadId == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The chat screen sends what it is handed: the text as a message, the image as a picture.
        EachChatActivity.IntentBuilder builder = new EachChatActivity.IntentBuilder().setThreadId(threadId);
        if (sharedText != null && !sharedText.trim().isEmpty()) {
            builder.addForwardedMessage(ChatMessageObject.createMessage(sharedText.trim(), threadId));
        }
        if (sharedImage != null) {
            builder.setImageUri(sharedImage.toString());
        }
        startActivity(builder.buildIntent(this));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.EACH_CHAT;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.SHARED_POST);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
