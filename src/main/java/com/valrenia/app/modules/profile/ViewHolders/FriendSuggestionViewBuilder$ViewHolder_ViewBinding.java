/*
 * Binds the suggestion block's five views onto a FriendSuggestionViewBuilder.ViewHolder: the
 * LinearLayout of suggestion slots, the see-more control, the header and two further views. It
 * clears them again in unbind.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class FriendSuggestionViewBuilder$ViewHolder_ViewBinding<T extends FriendSuggestionViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public FriendSuggestionViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Only viewSuggestions is type-checked, and the other four are plain View lookups. Each lookup
    // still throws if its id is absent.
    target.viewSuggestions = Utils.findRequiredViewAsType(source, R.id.view_suggestions, "field 'viewSuggestions'", LinearLayout.class);
    target.seeMore = Utils.findRequiredView(source, R.id.see_more, "field 'seeMore'");
    target.suggestionsHeader = Utils.findRequiredView(source, R.id.suggestions_header, "field 'suggestionsHeader'");
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Returns early on repeated calls, since the first call sets target to null.
    if (target == null) return;

    target.viewSuggestions = null;
    target.seeMore = null;
    target.suggestionsHeader = null;
    target.view1 = null;
    target.view2 = null;

    this.target = null;
  }
}
