/*
 * Composes a link post. A text watcher pulls a URL out of the typed text and scrapes it into an
 * Attachment. The attachment is shown as a removable preview, and only its presence enables
 * sending. In edit mode the existing attachment comes from the intent data. Submitting builds a
 * LINK post, passes it to PostUploadController and closes the screen.
 */
package com.valrenia.core.modules.posts.post_creation.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.DeeplinkScraper;
import com.valrenia.core.controllers.PostUploadController;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.MovementMethod;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.AttachmentViews.NewPostAttachmentViewBuilder;

public class CreateLinkPostActivity extends PostCreationBaseActivity {

    @BindView(R.id.attachment_main)
    View attachment_main;
    @BindView(R.id.cont_attachment2)
    View cont_attachment;

    int layoutRes = R.layout.activity_link_post_creation;
    /**
     * Mirrors attachment != null. Only updateAttachmentView sets it, and canSubmit, exitScreen and
     * getValidationMessage read it.
     */
    boolean hasAttachment = false;

    NewPostAttachmentViewBuilder.ViewHolder attachmentViewHolder;
    Attachment attachment;
    /**
     * The last URL handed to the scraper, so later keystrokes that still contain the same URL
     * trigger no new fetch. It is cleared on scrape failure so the same URL can be tried again.
     */
    String lastScrapedUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: loadEditAttachment must run before updateAttachmentView so an edited post
        // opens with its preview, and resetState must create attachmentViewHolder before
        // updateAttachmentView binds to it.
        setupContentView(layoutRes);
        loadIntentData(savedInstanceState);
        loadEditAttachment();
        resetState();
        updateAttachmentView();
        updateSendButton();
    }

    @Override
    protected void initViews() {
        setupLinkWatcher();
    }

    @Override
    public void submit() {
        // The connectivity check runs first, then the attachment check, so an offline user sees
        // the internet dialog rather than the validation toast.
        if(!DialogUtils.checkInternetDialog(this)){
            return;
        }

        if(!canSubmit()){
            ToastMain.showToast("","Please fill in all the details");
            return;
        }


        styleSendButton(true);
        // No local media is passed and the completion callback ignores its result. The screen
        // reports RESULT_OK and closes right after this call, not after the upload ends.
        PostUploadController.getInstance().uploadPost(buildPostObject(),null,isEditMode, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean result) {

            }
        });


        setResult(RESULT_OK);
        finish();

    }

    @Override
    protected boolean canSubmit() {
        return hasAttachment;
    }

    @Override
    protected void exitScreen() {
        // The discard prompt appears only when a preview exists; typed text alone closes without
        // asking.
        if(hasAttachment){
            DialogUtils.showDiscardDialog(this,
                    "Are you sure you want to discard this link?",
                    new DialogUtils.DialogUtilsBinaryCallback() {
                        @Override
                        public void onPositive() {
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    protected PostObject buildPostObject() {
        PostObject post = super.createPostObject(CreationType.LINK);
        post.attachment = attachment;
        return post;
    }

    private void loadEditAttachment() {
        // Only EDIT copies the attachment from the intent. Otherwise it stays null until a scrape
        // succeeds.
        if(intentData.action.equals(PostCreationBaseActivity.IntentBuilder.IntentData.Action.EDIT)){
            this.attachment = intentData.attachment;
        }
    }


    @Override
    protected void resetState() {
        super.fillEditText();
        // The container is looked up again by id and hidden, and the view holder wraps
        // attachment_main so bind and remove work on the preview.
        cont_attachment = findViewById(R.id.cont_attachment2);
        cont_attachment.setVisibility(View.GONE);
        attachmentViewHolder = new NewPostAttachmentViewBuilder.ViewHolder(attachment_main, this);
    }

    private void updateAttachmentView() {
        // The remove listener nulls the attachment and re-runs this method, which hides the
        // preview and disables sending. lastScrapedUrl is left as is, so the same URL still in the
        // text is not fetched again until a different one appears.
        if (attachment != null) {
            hasAttachment = true;
            updateSendButton();
            cont_attachment.setVisibility(View.VISIBLE);
            attachmentViewHolder.bind(attachment);
            attachmentViewHolder.setRemoveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attachment = null;
                    updateAttachmentView();
                }
            });
        }else{
            hasAttachment = false;
            updateSendButton();
            cont_attachment.setVisibility(View.GONE);
        }
    }


    private void setupLinkWatcher() {
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                CreateLinkPostActivity.this.et.setCursorVisible(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A scrape starts only when a URL is found, no attachment is present, and the URL
                // differs from the last one tried. Once a preview exists, later edits to the text
                // never replace it.
                String url = StringUtils.extractUrl(et.getText().toString().trim());
                if (url != null && attachment == null && !url.equals(lastScrapedUrl)) {
                    //we probably got a url link
                    lastScrapedUrl = url;
                    scrapeLink(url);
                }

            }
        };

        et.addTextChangedListener(textWatcher);

        // Prefilled text is checked once right away, so a URL already in the field gets its
        // preview without the user typing.
        if (!et.getText().toString().isEmpty())
            textWatcher.afterTextChanged(et.getText());

        et.setMovementMethod(MovementMethod.getInstance());
    }

    private void scrapeLink(String url) {
        DeeplinkScraper.fetchAttachment(this, url, new ValreniaCallbacks.AttachmentSuccessCallback() {
            @Override
            public void onSuccess(Attachment attachment) {
                // The outer field is set explicitly because the parameter shadows it, then the
                // view refresh enables sending.
                CreateLinkPostActivity.this.attachment = attachment;

                updateAttachmentView();
            }

            @Override
            public void onFailure() {
                // Clearing it lets the next text change retry the same URL.
                lastScrapedUrl = null;
            }
        });
    }

    @Override
    protected String getValidationMessage() {
        return (!hasAttachment)?"Please enter a valid URL":"Please fill in the link";
    }
}
