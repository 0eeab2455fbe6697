/*
 * Binds the two link-preview views by id onto CreateLinkPostActivity after the base class binding;
 * findRequiredView throws if either id is missing from the inflated layout.
 */
package com.valrenia.core.modules.posts.post_creation.Activities;

import android.view.View;

import butterknife.internal.Utils;

import com.valrenia.core.R;

public class CreateLinkPostActivity_ViewBinding<T extends CreateLinkPostActivity> extends PostCreationBaseActivity_ViewBinding<T> {

    public CreateLinkPostActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.attachment_main = Utils.findRequiredView(source, R.id.attachment_main, "field 'attachment_main'");
        target.cont_attachment = Utils.findRequiredView(source, R.id.cont_attachment2, "field 'cont_attachment'");
    }
}
