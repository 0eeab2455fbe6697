package com.valrenia.core.activities.forum;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;

/**
 * The editor screen AnswerEditor and CommentEditor share: the text starts from an intent extra, done
 * refuses an empty text and hands the rest to submit, cancel finishes with "done" false.
 */
abstract class ForumTextEditor extends ValreniaActivity {

    EditText editText;
    TextView doneButton;
    View doneRipple;
    View cancelRipple;

    boolean submitting = false;
    int resultCode;

    void setupEditor(String textExtra, final String emptyMessage, int resultCode) {
        this.resultCode = resultCode;
        setContentView(R.layout.post_comment_editor_activity);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        editText = (EditText) findViewById(R.id.et_add_comment);
        doneButton = (TextView) findViewById(R.id.btn_commentEditor_done);
        doneRipple = findViewById(R.id.ripple_commentEditor_done);
        cancelRipple = findViewById(R.id.ripple_commentEditor_cancel);

        String text = getIntent().getStringExtra(textExtra);
        if (text != null) {
            editText.setText(text);
            editText.setSelection(editText.getText().length());
        }

        doneRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitting) return;
                String text = editText.getText().toString().trim();
                if (text.length() == 0) {
                    ToastMain.showToast(null, emptyMessage);
                    return;
                }
                submit(text);
            }
        });

        cancelRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(new Intent().putExtra("done", false));
            }
        });
    }

    abstract void submit(String text);

    /** While a text is sent the buttons are off and done shows the label. */
    void setInputEnabled(boolean enabled, String doneLabel) {
        submitting = !enabled;
        doneRipple.setEnabled(enabled);
        cancelRipple.setEnabled(enabled);
        doneButton.setText(doneLabel);
    }

    void finishWithResult(Intent result) {
        setResult(resultCode, result);
        finish();
    }
}
