/*
 * Fills the header, subheader, entries container and tip fields of the leaderboard card ViewHolder
 * from the card layout, and clears them on unbind. The ViewHolder's constructor triggers this
 * through ButterKnife.bind.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class MomLeaderBoardViewBuilder$ViewHolder_ViewBinding<T extends MomLeaderBoardViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public MomLeaderBoardViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'header'", TextView.class);
    target.subHeader = Utils.findRequiredViewAsType(source, R.id.tv_subheader, "field 'subHeader'", TextView.class);
    // llMomsView has to be a LinearLayout because ViewHolder.bind adds and removes entry views in
    // it.
    target.llMomsView = Utils.findRequiredViewAsType(source, R.id.ll_momsView, "field 'llMomsView'", LinearLayout.class);
    target.viewTip = Utils.findRequiredView(source, R.id.view_tip, "field 'viewTip'");
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works only once; afterwards target is null and a repeated call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.header = null;
    target.subHeader = null;
    target.llMomsView = null;
    target.viewTip = null;

    this.target = null;
  }
}
