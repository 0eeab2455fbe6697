/*
 * Looks up the media post screen's scroll view, container layout and upload view in the inflated
 * layout and assigns them to the activity's fields, after the base binding has filled the
 * inherited ones. Every lookup is required, so ButterKnife throws when an id is absent.
 */
package com.valrenia.core.modules.posts.post_creation.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.internal.Utils;

import com.valrenia.core.R;

public class CreateMediaPostActivity_ViewBinding<T extends CreateMediaPostActivity> extends PostCreationBaseActivity_ViewBinding<T> {
    public CreateMediaPostActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.ll_scroll = Utils.findRequiredViewAsType(source, R.id.ll_scroll, "field \'ll_scroll\'", ScrollView.class);
        target.ll_cont = Utils.findRequiredViewAsType(source, R.id.ll_cont, "field \'ll_cont\'", LinearLayout.class);
        target.upload_media = Utils.findRequiredView(source, R.id.upload_media, "field \'upload_media\'");
    }
}
