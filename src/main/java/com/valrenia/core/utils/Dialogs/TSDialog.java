/*
 * Dialog base that adds a show which checks the activity, a dismiss that ignores dialogs not on
 * screen, and a delayed dismiss.
 */
package com.valrenia.core.utils.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

public class TSDialog extends Dialog {
    public TSDialog(final Context context) {
        super(context);
    }

    public TSDialog(Activity activity, int layoutResId) {
        super(activity, layoutResId);
    }

    public void showIfActive(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        super.show();
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void dismiss() {
        // Because of this guard, repeated or late dismiss calls, such as the timed ones in
        // DialogUtils, do nothing once the dialog has closed.
        if(this.isShowing()) {
            super.dismiss();
        }
    }

    public void dismissAfterDelay(int ms) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, ms);
    }
}
