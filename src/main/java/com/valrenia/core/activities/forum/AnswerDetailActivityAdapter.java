/*
 * Feeds a RecyclerView with one supplied header view at position 0, followed by one row per
 * Comment, so adapter position n shows comments index n-1. Binding a comment row fills its text,
 * time, author, level and like state. It also wires a long-press copy, a profile opener, an
 * edit/delete menu shown only to the comment's author, and a like toggle. The like toggle changes
 * the row and the Comment object first, then sends a PUT request whose error path only logs and
 * toasts. Deleting a reply casts the held activity to AnswerDetailActivity and reloads it, so that
 * path needs that activity.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.Comment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.EditEntityDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.UserUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the raw Adapter type, so bind receives a plain ViewHolder and casts it to
 * CustomViewHolder.
 */
public class AnswerDetailActivityAdapter extends RecyclerView.Adapter {

    /**
     * Added to the comment count in getItemCount; onBindViewHolder subtracts a literal 1 to match
     * this value.
     */
    private static final int HEADER_COUNT = 1;
    int defaultLayoutId = R.layout.forum_comment_subview;

    /**
     * Held as passed and read on every count and bind, so it must not be null.
     */
    private ArrayList<Comment> comments;
    /**
     * The single header View instance; every header holder is built around this same view.
     */
    View headerView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delegates to buildViewHolder so both item types are created in one place.
            return buildViewHolder(parent, viewType);
    }

    /**
     * Layout inflated for each comment row; it must contain every id that CustomViewHolder looks
     * up, including the profile container.
     */
    private int commentLayoutId;
    private ValreniaActivity activity;
    private DisplayImageOptions displayImageOptions;


    public AnswerDetailActivityAdapter(ArrayList<Comment> comments, int commentLayoutId, ValreniaActivity activity, View header){

        this.comments = comments;
        headerView = header;
        this.commentLayoutId = commentLayoutId;
        this.activity = activity;
        displayImageOptions = MDisplayOptionsController.createMemoryCacheOptions(R.drawable.default_cover_pic);
    }



    //here are two types of views : header and comment holder
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a comment.
        if (isHeaderPosition(position)) {
            return CustomViewHolder.TYPE_HEADER;
        } else {
            return CustomViewHolder.TYPE_COMMENT;
        }

    }

    // Create new views
    public CustomViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_COMMENT falls through to the header holder.
        if (viewType == CustomViewHolder.TYPE_COMMENT) {
            //id will be same for all comment type view holder
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(commentLayoutId, parent, false);
            return new CustomViewHolder(v, viewType, activity);
        }
        return new CustomViewHolder(headerView, viewType, activity);
    }


    /**
     * Caches a row's views; for header holders only viewType is set and every TextView field stays
     * null.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        static int TYPE_HEADER = 0, TYPE_COMMENT = 1;

        public TextView answerText, answererName, commentTime, upvoteButton, upvoteCount, optionsButton, userLevel;
        ProfilePictureViewBuilder.ViewHolder profilePictureViewHolder;

        int viewType;

        /**
         * The context is cast to Activity for the profile picture holder, so passing a
         * non-Activity context to a comment holder throws ClassCastException.
         */
        public CustomViewHolder(View itemView, int viewType, Context context) {
            super(itemView);
            if (viewType == TYPE_COMMENT) {
                answerText = (TextView) itemView.findViewById(R.id.tv_answer);
                answererName = (TextView) itemView.findViewById(R.id.tv_answerer_name);
                commentTime = (TextView) itemView.findViewById(R.id.commentTime);
                upvoteButton = (TextView) itemView.findViewById(R.id.upvoteButton);
                upvoteCount = (TextView) itemView.findViewById(R.id.numUpvotes);
                optionsButton = (TextView) itemView.findViewById(R.id.answer_subview_optionsItem);
                userLevel = (TextView) itemView.findViewById(R.id.tv_level);

                this.viewType = TYPE_COMMENT;

                View profileView = itemView.findViewById(R.id.profile);
                profilePictureViewHolder = new ProfilePictureViewBuilder.ViewHolder(profileView, (Activity) context);

            } else {
                this.viewType = TYPE_HEADER;
            }

        }

    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from buildViewHolder.
        final CustomViewHolder viewHolder = (CustomViewHolder) holder;
        // Header rows are bound to nothing here; their content belongs to the supplied header
        // view.
        if (viewHolder.viewType == viewHolder.TYPE_COMMENT) {

            // Shifts past the header: position 1 reads comments[0], and position 3 reads
            // comments[2].
            final Comment comment = comments.get(position - 1);
            viewHolder.answerText.setText(comment.body);

            // Copies the trimmed displayed text; returning true consumes the long press so no
            // click follows.
            viewHolder.answerText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtils.showCopyDialog(activity, viewHolder.answerText.getText().toString().trim(), FeatureId.REPLY);
                    return true;
                }
            });

            // Runs after setText so links are built from this comment's body rather than a
            // recycled row's text.
            StringUtils.addLinks(viewHolder.answerText, activity);
            viewHolder.commentTime.setText("Replied " + StringUtils.getRelativeTime(comment.timestamp, true));
            // Tags the row with its Comment so other code can recover the model from the view.
            viewHolder.itemView.setTag(comment);
            viewHolder.answererName.setText(comment.commentorName);

            if (comment.isMale) {
                displayImageOptions = MDisplayOptionsController.createRgb565Options(R.drawable.male_dummy);
            } else {
                displayImageOptions = MDisplayOptionsController.createRgb565Options(R.drawable.female_dummy);
            }

            bindProfilePicture(viewHolder, comment);

            viewHolder.answererName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserProfile(comment);
                }
            });

            // The exact labels "Like" and "Liked" matter, because the click handler below picks
            // the direction by comparing the button text.
            if (comment.isLiked) {

                viewHolder.upvoteButton.setText("Liked");
                viewHolder.upvoteButton.setTextColor(viewHolder.upvoteCount.getResources().getColor(R.color.forum_lighter_text_color));
            } else {
                viewHolder.upvoteButton.setText("Like");
                viewHolder.upvoteButton.setTextColor(viewHolder.upvoteCount.getResources().getColor(R.color.ColorSecondary));
            }

            viewHolder.upvoteCount.setText(String.valueOf(comment.likesNum))  ;

            // Concatenating with "" turns the level into a String; passing an int to setText would
            // be treated as a resource id.
            viewHolder.userLevel.setText("" + comment.commentorUserLevel);

            // Both branches set visibility because recycled holders may carry the previous row's
            // state; the id match ignores case.
            if(comment.commenter.equalsIgnoreCase(MainApplication.getInstance().data.userMain.getUserId()))
            viewHolder.optionsButton.setVisibility(View.VISIBLE);
            else
            viewHolder.optionsButton.setVisibility(View.GONE);
            viewHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showEditDeleteDialog(comment, v, viewHolder.answerText.getText().toString().trim());

                }
            });

            viewHolder.upvoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checked before any UI change, so nothing is toggled while offline.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastMain.showToast(null, "Please check your internet connection");
                        return;
                    }

                    // Stays true for the unlike path; set to false only when the label reads
                    // "Like".
                    Boolean unlike = true;
                    // Direction comes from the label, not comment.isLiked. For example, label
                    // "Like" with count "4" becomes "Liked" with count "5", and the Comment gets
                    // isLiked true and likesNum 5.
                    if (viewHolder.upvoteButton.getText().equals("Like")) {
                        unlike = false;
                        viewHolder.upvoteButton.setText("Liked");
                        viewHolder.upvoteButton.setTextColor(v.getResources().getColor(R.color.forum_lighter_text_color));
                        int t = 0;
                        if(!viewHolder.upvoteCount.getText().toString().equalsIgnoreCase("0 likes"))
                        t = Integer.parseInt(viewHolder.upvoteCount.getText().toString());
                        ++t;
                        viewHolder.upvoteCount.setText(String.valueOf(t));
                        comment.isLiked = true;
                        comment.likesNum = t;
                    } else if (viewHolder.upvoteButton.getText().equals("Liked")) {
                        viewHolder.upvoteButton.setText("Like");
                        viewHolder.upvoteButton.setTextColor(v.getResources().getColor(R.color.ColorSecondary));
                        int t = 0;
                        // A count of "0" stays 0, so the count never goes negative; "3" becomes 2.
                        if(!viewHolder.upvoteCount.getText().toString().equalsIgnoreCase("0"))
                        t = Integer.parseInt(viewHolder.upvoteCount.getText().toString()) - 1;
                        viewHolder.upvoteCount.setText(String.valueOf(t));
                        comment.isLiked = false;
                        comment.likesNum = t;
                    }

                    // Sent after the row and model are already updated; the response does not
                    // change the row.
                    likeComment(comment.commentId, unlike);

                }
            });


        }
    }

    /**
     * Builds a popup anchored to the tapped view with edit, confirm-delete and cancel entries;
     * text is the trimmed body shown in the row.
     */
    private void showEditDeleteDialog(final Comment comment, View v, final String text) {
        EditEntityDialog dialog = new EditEntityDialog(activity);
        dialog.addItem("Edit reply", new SingleClickListener(){
            @Override
            public void onSingleClick(View v) {

                // Opened for result with AnswerDetailActivity.commentRequestCode, so the edited
                // text returns through the activity's onActivityResult, not through this adapter.
                Intent intent = new Intent(activity, CommentEditor.class);
                intent.putExtra("isEdit",true);
                intent.putExtra("commentText", text);
                intent.putExtra("commentId", comment.commentId);
                activity.startActivityForResult(intent, AnswerDetailActivity.commentRequestCode);

            }
        });

        dialog.addConfirmItem(activity, "Delete reply", "Are you sure you would like to delete?", new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Runs only after the confirm step; on success the whole screen reloads instead of
                // removing the row from comments.
                DialogUtils.deleteEntity(comment.commentId, DialogUtils.EntityToModify.REPLY, new DialogUtils.DialogUtilsCallback() {
                    @Override
                    public void onDeleted(String id) {
                        if(activity != null)
                        {
                            ((AnswerDetailActivity) activity).reload();
                            ToastMain.showToast(null, "Your reply was successfully deleted.");
                        }
                    }
                });
            }
        });

        // A null listener leaves the entry as a plain close action with no extra work.
        dialog.addItem("Cancel", null);
        dialog.anchorTo(v);
        dialog.setGravity(Gravity.TOP | Gravity.LEFT);
        dialog.showIfNotEmpty(true);
    }

    /**
     * Picture clicks lead to the same place as name clicks; the small_40 size is set before bind.
     */
    public void bindProfilePicture(CustomViewHolder viewHolder , final Comment comment){
        viewHolder.profilePictureViewHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
        viewHolder.profilePictureViewHolder.bind(comment.commentorProfilePic, comment.commentorName, comment.isMale,  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(comment);
            }
        });
    }

    /**
     * Stops early when checkInternetDialog reports no connection. The two system users open a chat
     * thread whose id is the commenter id, and everyone else goes to a profile resolved through
     * the deeplink controller. NEW_TASK is added to both intents before launch.
     */
    private void openUserProfile(Comment comment){
        if(!DialogUtils.checkInternetDialog(activity)){
            return;
        }
        if (UserUtils.isFirstSystemUser(comment.commenter) || UserUtils.isSecondSystemUser(comment.commenter)) {
            Intent intent = new EachChatActivity.IntentBuilder()
                    .setThreadId(comment.commenter)
                    .buildIntent(activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, comment.commenter));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * The body carries only commentId and the current userId, so like and unlike hit the same
     * endpoint with the same payload; unlike is read only inside the success listener.
     */
    private void likeComment(final String commentId, final Boolean unlike) {

        String url = Router.Comment.like();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("commentId", commentId);
            jsonBody.put("userId", MainApplication.getInstance().data.userMain.getUserId());

            MainApplication.getInstance().sendRequest(
                    Request.Method.PUT,
                    url,
                    jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Logg.logDebug("likeThread success",
                                    response.toString());
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.AnswerDetail.commentLiked,
                                    "CommentId", commentId);
                            if (unlike) {
                                activity.analyticsController.logEvent(AppState.Event.ANSWER_DETAIL_COMMENT_UNLIKE);
                            } else {
                                activity.analyticsController.logEvent(AppState.Event.ANSWER_DETAIL_COMMENT_UNLIKE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.logDebug("SERVER ERROR", "likeThread"
                                    + error.getLocalizedMessage());
                            ToastMain.showToast("likeThread send failed");
                        }
                    }, null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the header alone.
        return comments.size() + HEADER_COUNT;
    }

    /**
     * Kept beside HEADER_COUNT: a header count other than one would need this check and the
     * position - 1 shift in bind changed together.
     */
    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

}
