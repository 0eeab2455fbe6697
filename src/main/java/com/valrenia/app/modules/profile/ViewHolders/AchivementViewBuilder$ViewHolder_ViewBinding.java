/*
 * Binds the achievements-row holder's view fields to child views of a source view, looked up by
 * id, and later clears them. The constructor fills each field through Utils.findRequiredView or
 * findRequiredViewAsType, which throw when an id is missing from the layout. unbind nulls every
 * field and then the target.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class AchivementViewBuilder$ViewHolder_ViewBinding<T extends AchivementViewBuilder.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * The quoted string names the field in any failure message; the typed lookups also check that
     * the view is a TextView.
     */
    public AchivementViewBuilder$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'level'", TextView.class);
        target.tvAnswersViews = Utils.findRequiredViewAsType(source, R.id.tv_answers, "field 'tvAnswersViews'", TextView.class);
        target.viewAnswersView = Utils.findRequiredView(source, R.id.view_answers, "field 'viewAnswersView'");
        target.viewHelpfulAnswers = Utils.findRequiredView(source, R.id.view_helpfulAnswers, "field 'viewHelpfulAnswers'");
        target.tvHelpfulAnswers = Utils.findRequiredViewAsType(source, R.id.tv_helpfulAnswers, "field 'tvHelpfulAnswers'", TextView.class);
        target.viewLevel = Utils.findRequiredView(source, R.id.view_level, "field 'viewLevel'");
    }

    @Override
    public void unbind() {
        // After a first unbind target is null, so a second call returns here without touching
        // anything.
        if (target == null) {
            return;
        }
        target.level = null;
        target.tvAnswersViews = null;
        target.viewAnswersView = null;
        target.viewHelpfulAnswers = null;
        target.tvHelpfulAnswers = null;
        target.viewLevel = null;
        target = null;
    }
}
