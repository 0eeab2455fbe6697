/*
 * Wires the nineteen views of the profile list header onto an ActivityHeaderBuilder.ViewHolder by
 * resource id, and clears them again in unbind. The constructor must run against the inflated
 * header layout before the holder reads any of these fields. unbind drops every view reference so
 * that the holder no longer keeps the view tree alive.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class ActivityHeaderBuilder$ViewHolder_ViewBinding<T extends ActivityHeaderBuilder.ViewHolder> implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a repeated unbind call is recognised
   * and skipped.
   */
  protected T target;

  public ActivityHeaderBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, with the field name in the message, if the layout
    // lacks the id. A renamed or removed id therefore fails here at construction instead of later
    // as a null pointer.
    target.postsRipple = Utils.findRequiredView(source, R.id.posts_ripple, "field 'postsRipple'");
    target.topAnswers = Utils.findRequiredView(source, R.id.topAnswers, "field 'topAnswers'");
    target.askRipple = Utils.findRequiredView(source, R.id.ask_ripple, "field 'askRipple'");
    target.answerRipple = Utils.findRequiredView(source, R.id.answer_ripple, "field 'answerRipple'");
    target.savedpostsRipple = Utils.findRequiredView(source, R.id.savedposts_ripple, "field 'savedpostsRipple'");
    target.seperator0 = Utils.findRequiredView(source, R.id.seperator0, "field 'seperator0'");
    target.seperator1 = Utils.findRequiredView(source, R.id.seperator1, "field 'seperator1'");
    target.seperator2 = Utils.findRequiredView(source, R.id.seperator2, "field 'seperator2'");
    target.seperator3 = Utils.findRequiredView(source, R.id.seperator3, "field 'seperator3'");
    target.filter_header = Utils.findRequiredView(source, R.id.filter_header, "field 'filter_header'");
    target.no_posts_layout = Utils.findRequiredView(source, R.id.no_posts_layout, "field 'no_posts_layout'");
    // The typed lookup also casts the view, so an id that points at a view of another class also
    // fails here with the field name in the message.
    target.no_posts_layout_img = Utils.findRequiredViewAsType(source, R.id.no_posts_layout_img, "field 'no_posts_layout_img'", ImageView.class);
    target.no_post_text = Utils.findRequiredViewAsType(source, R.id.no_post_text, "field 'no_post_text'", TextView.class);
    target.tv_posts_sp = Utils.findRequiredViewAsType(source, R.id.tv_posts_sp, "field 'tv_posts_sp'", TextView.class);
    target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
    target.tvTopAnswers = Utils.findRequiredViewAsType(source, R.id.tv_topAnswers, "field 'tvTopAnswers'", TextView.class);
    target.tv_posts = Utils.findRequiredViewAsType(source, R.id.tv_posts, "field 'tv_posts'", TextView.class);
    target.tv_savedPosts = Utils.findRequiredViewAsType(source, R.id.tv_savedPosts, "field 'tv_savedPosts'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This guard makes unbind idempotent: after the first call target is null, and any later call
    // returns at once.
    if (target == null) return;

    target.postsRipple = null;
    target.topAnswers = null;
    target.askRipple = null;
    target.answerRipple = null;
    target.savedpostsRipple = null;
    target.seperator0 = null;
    target.seperator1 = null;
    target.seperator2 = null;
    target.seperator3 = null;
    target.filter_header = null;
    target.no_posts_layout = null;
    target.no_posts_layout_img = null;
    target.no_post_text = null;
    target.tv_posts_sp = null;
    target.tvAsk = null;
    target.tvAnswer = null;
    target.tvTopAnswers = null;
    target.tv_posts = null;
    target.tv_savedPosts = null;

    // The holder reference is cleared last, so a repeated call sees null and does nothing.
    this.target = null;
  }
}
