/*
 * Shows a titleless dialog holding a single text view. The constructor inflates the layout and
 * binds the view, so setMessage can be called right after construction and returns the dialog for
 * chaining.
 */
package com.valrenia.app.modules.groups;

import android.app.Activity;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.core.utils.Dialogs.TSDialog;

public class GpJoinedDialog extends TSDialog {
    private final Activity activity;

    @BindView(R.id.tv_dialog)
    TextView tvDialog;

    public GpJoinedDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setupDialog();
    }

    private void setupDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gp_joined);
        ButterKnife.bind(this);

    }


    public GpJoinedDialog setMessage(String message) {
        tvDialog.setText(message);
        return this;
    }
}
