/*
 * Looks up the poll screen's scroll view, four cross buttons and four option fields in the
 * inflated layout and assigns them to CreatePollPostActivity's fields, after the base binding
 * fills the inherited ones. Every lookup is required, so ButterKnife throws an exception naming
 * the field when an id is absent.
 */
package com.valrenia.core.modules.posts.post_creation.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.internal.Utils;

import com.valrenia.core.R;

public class CreatePollPostActivity_ViewBinding<T extends CreatePollPostActivity> extends PostCreationBaseActivity_ViewBinding<T> {
    public CreatePollPostActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.ll_scroll = Utils.findRequiredViewAsType(source, R.id.ll_scroll, "field \'ll_scroll\'", ScrollView.class);
        // The crosses are kept as plain Views because the activity only sets their click listeners
        // and visibility, while the option fields are cast to EditText for text access and
        // watchers.
        target.cross1 = Utils.findRequiredView(source, R.id.cross_1, "field \'cross1\'");
        target.cross2 = Utils.findRequiredView(source, R.id.cross_2, "field \'cross2\'");
        target.cross3 = Utils.findRequiredView(source, R.id.cross_3, "field \'cross3\'");
        target.cross4 = Utils.findRequiredView(source, R.id.cross_4, "field \'cross4\'");
        target.option_1 = Utils.findRequiredViewAsType(source, R.id.option_1, "field \'option_1\'", EditText.class);
        target.option_2 = Utils.findRequiredViewAsType(source, R.id.option_2, "field \'option_2\'", EditText.class);
        target.option_3 = Utils.findRequiredViewAsType(source, R.id.option_3, "field \'option_3\'", EditText.class);
        target.option_4 = Utils.findRequiredViewAsType(source, R.id.option_4, "field \'option_4\'", EditText.class);
    }
}
