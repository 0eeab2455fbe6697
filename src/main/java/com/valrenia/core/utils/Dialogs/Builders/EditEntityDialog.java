/*
 * A ListDialog whose content view is inflated at wrap-content size, plus a helper that adds a row
 * needing a yes/no confirmation before acting.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.TaskCallback2;
import com.valrenia.core.views.SingleClickListener;

public class EditEntityDialog extends ListDialog{

    public EditEntityDialog(Activity context) {
        super(context);
    }

    /**
     * Overrides the ListDialog hook: inflates the inherited layoutRes with no parent and sets it
     * as content at wrap-content width and height.
     */
    @Override
    protected void setLayout(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        View inflate = View.inflate(context, layoutRes, null);
        setContentView(inflate, params);
    }

    /**
     * Adds a text row whose tap shows a yes/no dialog with confirmationMessage. Yes calls
     * callback.onStart, No calls callback.onFinish. Returns this for chaining.
     */
    public com.valrenia.core.utils.Dialogs.Builders.ListDialog addConfirmItem(final Activity activity, String message, final String confirmationMessage, final TaskCallback2 callback) {
        SingleClickListener listener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DialogUtils.showYesNoDialog(activity, confirmationMessage, new DialogUtils.DialogUtilsBinaryCallback() {
                    @Override
                    public void onPositive() {
                        callback.onStart();
                    }

                    @Override
                    public void onNegative() {
                        callback.onFinish();
                    }
                });

            }
        };
        addTextItem(message, null, listener);
        return this;
    }


}
