/*
 * Attaches PostViewBuilder's view fields to the views of a post item, found by id in a source
 * view, and detaches them on unbind. The constructor assigns the fields directly, so
 * PostViewBuilder must keep them visible to this package. After unbind the binding holds no target
 * and cannot be used again.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;
import com.valrenia.core.utils.Linkifier.LinkableTextView;

public class PostViewBuilder_ViewBinding<T extends PostViewBuilder> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required: an id absent from the source layout throws during construction with
   * the field name in the message, so a layout that drops or renames any of these ids breaks the
   * whole binding. Typed lookups also check the view's class, and the rest are stored as plain
   * View.
   */
  public PostViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    target.uploading_progress = Utils.findRequiredView(source, R.id.uploading_progress, "field 'uploading_progress'");
    target.ll_like_post = Utils.findRequiredView(source, R.id.ll_like_post, "field 'll_like_post'");
    target.transparent_overlay = Utils.findRequiredView(source, R.id.transparent_overlay, "field 'transparent_overlay'");
    target.option_more = Utils.findRequiredView(source, R.id.option_more, "field 'option_more'");
    // Three fields here differ from their ids' names: v_post_video comes from post_video_layout,
    // v_attachment from attachment_layout, and v_poll from poll_layout.
    target.v_post_video = Utils.findRequiredView(source, R.id.post_video_layout, "field 'v_post_video'");
    target.v_attachment = Utils.findRequiredView(source, R.id.attachment_layout, "field 'v_attachment'");
    target.v_poll = Utils.findRequiredView(source, R.id.poll_layout, "field 'v_poll'");
    target.iv_share_post = Utils.findRequiredView(source, R.id.iv_share_post, "field 'iv_share_post'");
    target.ll_comment = Utils.findRequiredView(source, R.id.ll_comment, "field 'll_comment'");
    // iv_like_post is the only ImageView in this group; the like, share and comment targets above
    // are stored as plain View.
    target.iv_like_post = Utils.findRequiredViewAsType(source, R.id.iv_like_post, "field 'iv_like_post'", ImageView.class);

    target.tv_num_comments = Utils.findRequiredViewAsType(source, R.id.tv_num_comments, "field 'tv_num_comments'", TextView.class);
    target.tv_num_likes = Utils.findRequiredViewAsType(source, R.id.tv_num_likes, "field 'tv_num_likes'", TextView.class);
    target.tv_num_views = Utils.findRequiredViewAsType(source, R.id.tv_num_views, "field 'tv_num_views'", TextView.class);
    target.separator_above_like_layout = Utils.findRequiredView(source, R.id.separator_above_like_layout, "field 'separator_above_like_layout'");
    target.rl_top_bar = Utils.findRequiredView(source, R.id.rl_top_bar, "field 'rl_top_bar'");
    target.rl_post_content = Utils.findRequiredView(source, R.id.rl_post_content, "field 'rl_post_content'");
    target.tv_poster = Utils.findRequiredViewAsType(source, R.id.tv_poster, "field 'tv_poster'", TextView.class);
    target.tv_channel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'tv_channel'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_dot = Utils.findRequiredView(source, R.id.tv_dot, "field 'tv_dot'");
    target.tv_post_time = Utils.findRequiredViewAsType(source, R.id.tv_post_time, "field 'tv_post_time'", TextView.class);
    // The layout must hold a LinkableTextView under tv_post_body, not just a TextView, or the
    // typed lookup fails.
    target.tv_post_body = Utils.findRequiredViewAsType(source, R.id.tv_post_body, "field 'tv_post_body'", LinkableTextView.class);
    target.single_comment_name = Utils.findRequiredViewAsType(source, R.id.single_comment_name, "field 'single_comment_name'", TextView.class);
    target.single_comment_body = Utils.findRequiredViewAsType(source, R.id.single_comment_body, "field 'single_comment_body'", TextView.class);
    target.single_comment_count_text = Utils.findRequiredViewAsType(source, R.id.single_comment_count_text, "field 'single_comment_count_text'", TextView.class);
    target.tv_more = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tv_more'", TextView.class);
    target.post_picture_layout = Utils.findRequiredView(source, R.id.post_picture_layout, "field 'post_picture_layout'");
    // single_comment_layout is the only field typed as LinearLayout.
    target.single_comment_layout = Utils.findRequiredViewAsType(source, R.id.single_comment_layout, "field 'single_comment_layout'", LinearLayout.class);

    // Bound from the webview_layout id, and the view there must be a WebView.
    target.webViewLayout = Utils.findRequiredViewAsType(source, R.id.webview_layout, "field 'webViewLayout'", WebView.class);
  }

  /**
   * Nulls each of the 29 fields assigned in the constructor, then the target, so a second call
   * throws IllegalStateException.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.uploading_progress = null;
    target.ll_like_post = null;
    target.transparent_overlay = null;
    target.option_more = null;
    target.v_post_video = null;
    target.v_attachment = null;
    target.v_poll = null;
    target.iv_share_post = null;
    target.ll_comment = null;
    target.iv_like_post = null;
    target.tv_num_comments = null;
    target.tv_num_likes = null;
    target.tv_num_views = null;
    target.separator_above_like_layout = null;
    target.rl_top_bar = null;
    target.rl_post_content = null;
    target.tv_poster = null;
    target.tv_channel = null;
    target.tv_location = null;
    target.tv_dot = null;
    target.tv_post_time = null;
    target.tv_post_body = null;
    target.single_comment_name = null;
    target.single_comment_body = null;
    target.single_comment_count_text = null;
    target.tv_more = null;
    target.post_picture_layout = null;
    target.single_comment_layout = null;
    target.webViewLayout = null;

    // Clearing target last lets the null check at the top detect a repeated unbind.
    this.target = null;
  }
}
