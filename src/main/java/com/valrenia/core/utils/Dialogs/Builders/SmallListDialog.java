/*
 * A ListDialog whose setLayout override inflates the inherited layoutRes and installs it with
 * WRAP_CONTENT width and height, so the content takes only the space it needs.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SmallListDialog extends ListDialog {
    public SmallListDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void setLayout(Context context) {
        LinearLayout.LayoutParams  params=  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The view is inflated without a parent, so the LayoutParams passed to setContentView
        // decide its size.
        this.setContentView(View.inflate(context, layoutRes, null), params);
    }
}
