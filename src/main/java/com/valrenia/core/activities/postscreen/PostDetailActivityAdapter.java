/*
 * List adapter that shows the comments of one post, recycling row views through a CustomViewHolder
 * stored as the view's tag. Each bind fills the text, time, author and like state and re-attaches
 * click handlers that capture that row's comment. Rows written by the signed-in user get an Edit
 * button that opens an edit or delete popup, and the edit item launches PostCommentEditorPage;
 * other rows get a direct Delete button only when allowDelete is set. Likes are toggled on the
 * PostComment itself before the request and rolled back if PostNetworker reports failure, and
 * deletions are announced through local broadcasts.
 */
package com.valrenia.core.activities.postscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.networkers.PostCallbacks;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.Dialogs.Builders.EditEntityDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PostDetailActivityAdapter extends BaseAdapter {

	/**
	 * Shared with the caller by reference; getCount and getComment read it on every call.
	 */
	private ArrayList<PostComment> comments;
	View emptyView;
	private int listLayoutId;
	int subviewLayoutId = R.layout.post_comment_subview;
	boolean hasChanged;
	public String postId;
	/**
	 * When true, rows written by other users show a Delete button.
	 */
	public boolean allowDelete;

	private Activity activity;

	public PostDetailActivityAdapter(ArrayList<PostComment> comments, int listLayoutId, Activity activity, View emptyView, String postId, boolean allowDelete) {
		this.comments = comments;
		this.emptyView = emptyView;
		this.listLayoutId = listLayoutId;
		hasChanged = false;
		this.postId=postId;
		this.allowDelete=allowDelete;

		this.activity = activity;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	public PostComment getComment(int position){
		return comments.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CustomViewHolder holder;
		// A null view means a new row: inflate listLayoutId and attach a new holder as its tag.
		// Recycled rows reuse the tagged holder, so bind must reset every view it touches.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(listLayoutId, parent, false);
			holder = new CustomViewHolder(view,activity,allowDelete);
			view.setTag(holder);
		} else {
			holder = (CustomViewHolder) view.getTag();
		}

        final PostComment comment = getComment(position);

        holder.bind(activity, comment, postId, position);

		return view;
	}

	/**
	 * Uses the itemView field from RecyclerView.ViewHolder to look up extra views during bind;
	 * instances live as a row view's tag.
	 */
	public static class CustomViewHolder extends RecyclerView.ViewHolder {

		public TextView likeButton;
		TextView commentText;
		public TextView nameText;
		private final ProfilePictureViewBuilder.ViewHolder profilePicture;
		public ImageView heartIcon;
		boolean allowDelete;
		public TextView timeText;
		View friendButton;
		View likesClickArea;
		public TextView likesCountText;

		public CustomViewHolder(View view,Context context,boolean allowDelete) {
			super(view);
			commentText = (TextView) view.findViewById(R.id.tv_post_comment);
			// LinkMovementMethod makes the links added by linkify at the end of bind respond to
			// taps.
			commentText.setMovementMethod(LinkMovementMethod.getInstance());
			nameText = (TextView) view.findViewById(R.id.tv_post_commenter_name);
			timeText = (TextView) view.findViewById(R.id.commentTime);
			likeButton = (TextView) view.findViewById(R.id.like_button);
			likesCountText = (TextView) view.findViewById(R.id.num_likes);
			friendButton = view.findViewById(R.id.btn_friend);
			heartIcon=(ImageView)view.findViewById(R.id.heart);
			likesClickArea=view.findViewById(R.id.click_likes);
			this.allowDelete=allowDelete;
			View v=view.findViewById(R.id.profile);
			profilePicture = new ProfilePictureViewBuilder.ViewHolder(v, context);
		}

		public void bind(final Activity activity, final PostComment comment, final String postId, int position){

			// The heart icon and the likes area open the same likes screen for this comment with
			// getPostLikes false; both do nothing while the count is 0.
			heartIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(comment.likesNum==0)
						return ;
					Intent intent=new Intent(activity, PostLikes.class);
					intent.putExtra("commentId",comment.commentId);
					intent.putExtra("getPostLikes",false);
					activity.startActivity(intent);
				}
			});
			likesClickArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(comment.likesNum==0)
						return ;
					Intent intent=new Intent(activity,PostLikes.class);
					intent.putExtra("commentId",comment.commentId);
					intent.putExtra("getPostLikes",false);
					activity.startActivity(intent);
				}
			});

			timeText.setText(StringUtils.formatTime(comment.timestamp, false));

			// The divider shows only above the first comment; both branches set it because rows
			// are recycled.
			if(position==0)
				itemView.findViewById(R.id.comment_subview_line).setVisibility(View.VISIBLE);
			else itemView.findViewById(R.id.comment_subview_line).setVisibility(View.GONE);

			commentText.setText(comment.body);

			commentText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					DialogUtils.showCopyDialog(activity,""+commentText.getText().toString().trim(), FeatureId.POST_COMMENT);
					return true;
				}
			});

			// Ownership is decided by comparing the commenter id with the signed-in user's id; an
			// owner always gets the Edit popup, even when allowDelete is set.
			if ((comment.commenter).equals(MainApplication.getInstance().data.userMain.getUserId())) {
				friendButton.setVisibility(View.VISIBLE);
				TextView textView = (TextView) itemView.findViewById(R.id.btn_friend_text);
				textView.setText("Edit");

				friendButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEditDeleteDialog(activity, comment, v);
					}
				});
			} else if(allowDelete){
				friendButton.setVisibility(View.VISIBLE);
				TextView textView = (TextView) itemView.findViewById(R.id.btn_friend_text);
				textView.setText("Delete");

				friendButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.deleteEntity(comment.commentId, DialogUtils.EntityToModify.POSTCOMMENT, new DialogUtils.DialogUtilsCallback() {
							@Override
							public void onDeleted(String entityId) {
								Broadcaster.broadcastCommentDeletion(postId,comment.commentId);
								HashMap<String,String> data=new HashMap<String, String>();
								LocalBroadcastHandler.sendWithExtras(LocalBroadcastHandler.POST_BROADCAST_INTERMEDIATE,data);
							}
						});
					}
				});
			} else friendButton.setVisibility(View.GONE);

			nameText.setText(comment.commenterName);

			profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_25);
			// The avatar and the name both open the commenter's profile.
			profilePicture.bind(comment.commenterProfilePic, comment.commenterName, comment.isMale, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUserProfile(activity, comment.commenter);
				}
			});

			nameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUserProfile(activity, comment.commenter);
				}
			});

			// The like state is refreshed on every bind so a recycled row shows this comment's
			// values.
			updateLikeState(comment);
			likeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!DialogUtils.checkInternetDialog(activity))
						return;
					toggleLike(comment);
				}
			});

			// Linkify runs after setText so it works on this comment's body; no PostObject is
			// passed.
			StringUtils.linkify(commentText, (PostObject) null, activity);
		}

		/**
		 * Popup anchored to the tapped button, offering edit, a delete that asks for confirmation,
		 * and cancel.
		 */
		private void showEditDeleteDialog(final Activity activity, final PostComment comment, View anchorView) {
			EditEntityDialog dialog = new EditEntityDialog(activity);
			dialog.addItem("Edit comment", new SingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					Intent intent = new Intent(activity, PostCommentEditorPage.class);
					intent.putExtra("isEdit", true);
					intent.putExtra("commentText", comment.body);
					intent.putExtra("commentId", comment.commentId);
					intent.putExtra("postId", comment.postId);
					// The editor answers this request code 2023 with COMMENT_EDITOR_RESULT and a
					// done extra.
					activity.startActivityForResult(intent, 2023);
				}
			});
			dialog.addConfirmItem(activity, "Delete comment", "Are you sure you would like to delete?", new SingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					DialogUtils.deleteEntity(comment.commentId, DialogUtils.EntityToModify.POSTCOMMENT, new DialogUtils.DialogUtilsCallback() {
						@Override
						public void onDeleted(String entityId) {
							// This path takes postId from the comment, while the direct Delete
							// button uses the adapter's postId.
							Broadcaster.broadcastCommentDeletion(comment.postId, comment.commentId);
							HashMap<String, String> data = new HashMap<String, String>();
							LocalBroadcastHandler.sendWithExtras(LocalBroadcastHandler.POST_BROADCAST_INTERMEDIATE, data);
						}
					});
				}
			});

			dialog.addItem("Cancel", new SingleClickListener() {
				@Override
				public void onSingleClick(View v) {
				}
			});

			dialog.anchorTo(anchorView);
			dialog.setGravity(Gravity.TOP | Gravity.LEFT);
			dialog.showIfNotEmpty(true);
		}

		private void updateLikeState(PostComment comment) {
			if (comment.isLiked) {
				likeButton.setText("Liked");
			} else {
				likeButton.setText("Like");
			}
			likesCountText.setText(String.valueOf(comment.likesNum));
			// The likes area is hidden at 0, so it can open the likes screen only when there is at
			// least one like.
			likesClickArea.setVisibility(comment.likesNum > 0 ? View.VISIBLE : View.GONE);
		}

		private void openUserProfile(Activity activity, String userId) {
			// Nothing happens when the internet check fails; otherwise the deeplink controller
			// resolves a USER_PROFILE node for this user and NEW_TASK is added before starting it.
			if (!DialogUtils.checkInternetDialog(activity))
				return;
			Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, userId));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}

		private void toggleLike(final PostComment comment) {

			// The state and count flip before the request. Example: not liked with 3 likes becomes
			// liked with 4 at once.
			if (comment.isLiked) {
				comment.isLiked = false;
				comment.likesNum--;
			} else {
				comment.isLiked = true;
				comment.likesNum++;

			}
			updateLikeState(comment);

			PostCallbacks.ChangeCommentLike callback = new PostCallbacks.ChangeCommentLike() {
				@Override
				public void onCommentLikeChanged(boolean isSuccess) {
					// On failure the same flip runs again from the current state, so liked with 4
					// goes back to not liked with 3, and a toast is shown; success leaves the new
					// state as it is.
					if (!isSuccess) {
						if (comment.isLiked) {
							comment.isLiked = false;
							comment.likesNum--;
						} else {
							comment.isLiked = true;
							comment.likesNum++;
						}
						updateLikeState(comment);
						ToastMain.showToast("likePostComment send failed");
					}
				}
			};

			// Only the comment id is sent; the new like state is not part of the request.
			PostNetworker.changeCommentLike(comment.commentId, callback);
		}

		static class Broadcaster{
			/**
			 * Sends an intermediate delete-comment broadcast for one comment of one post through
			 * LocalBroadcastHandler.
			 */
			static void broadcastCommentDeletion(String postId,String postCommentId){
				PostsUpdateBroadcastObj b = PostsUpdateBroadcastObj.Builder.intermediateDeleteComment(postId,postCommentId);
				LocalBroadcastHandler.send(b.toIntent());
			}
		}
	}

}
