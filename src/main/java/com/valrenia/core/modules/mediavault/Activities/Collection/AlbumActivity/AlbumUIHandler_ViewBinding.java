/*
 * Wires AlbumUIHandler's four view fields: the constructor looks up each id in the source view and
 * assigns the result to the target, and unbind clears all four again.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AlbumUIHandler_ViewBinding<T extends AlbumUIHandler> implements Unbinder {
   /**
    * Held only until unbind, which sets it back to null.
    */
   protected T target;

   public AlbumUIHandler_ViewBinding(T target, View source) {
      this.target = target;

      // findRequiredView throws if the id is missing from source, so the layout must contain all
      // four views.
      target.main_cont = Utils.findRequiredView(source, R.id.main_cont, "field 'main_cont'");
      target.lv_media = Utils.findRequiredViewAsType(source, R.id.lv_media, "field 'lv_media'", StickyListHeadersListView.class);
      target.actionbar_maincont = Utils.findRequiredViewAsType(source, R.id.actionbar_maincont, "field 'actionbar_maincont'", LinearLayout.class);
      target.no_internet_bottom_bar2 = Utils.findRequiredView(source, R.id.no_internet_bottom_bar2, "field 'no_internet_bottom_bar2'");
   }

   @Override
   public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one cleared target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.main_cont = null;
      target.lv_media = null;
      target.actionbar_maincont = null;
      target.no_internet_bottom_bar2 = null;

      this.target = null;
   }
}
