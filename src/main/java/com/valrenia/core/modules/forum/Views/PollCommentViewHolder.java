/*
 * Shows one poll answer as a comment row: the author's name, picture and text, plus an options
 * button. createView inflates the row and stores a new holder in the view's tag, and bind then
 * fills the bound views from an Answer and attaches click handlers. Tapping the name or the
 * picture opens the author's profile through openUserProfile. The options button builds a popup
 * list whose single entry depends on whether the answer belongs to the signed-in user: deleting
 * goes back to the owning PollDetailActivity, while reporting goes to ReportSpamController.
 */
package com.valrenia.core.modules.forum.Views;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.PollDetailActivity;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.reportspam.controllers.ReportSpamController;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

public class PollCommentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shared by every instance; createView inflates this layout for each new row.
     */
    static int layoutRes = R.layout.forum_poll_comment;
    /**
     * Owning screen, used for inflating, building dialogs, starting activities and the delete
     * callback.
     */
    PollDetailActivity activity;

    @BindView(R.id.profilePic)
    View profilePic;

    @BindView(R.id.btn_options)
    View btn_options;

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_comment)
    TextView tv_comment;

    public static View createView(PollDetailActivity activity){
        View view = activity.getLayoutInflater().inflate(layoutRes,null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The holder is reachable only through the tag, so callers must read getTag and cast it
        // before calling bind.
        view.setTag(new PollCommentViewHolder(view,activity));
        return view;
    }

    PollCommentViewHolder(View view,PollDetailActivity activity){
        super(view);
        this.activity = activity;

        // Fills the four @BindView fields from the inflated row. They are null until this runs, so
        // bind only works on a fully constructed holder.
        ButterKnife.bind(this, view);
    }

    /**
     * Every listener is set again on each call, so a reused row never keeps handlers that point at
     * an earlier answer.
     */
    public void bind(final Answer answer){

        tv_name.setText(answer.answererName);
        tv_comment.setText(answer.body);
        tv_name.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openUserProfile(answer.answerer);
            }
        });

        // A fresh picture helper is made on each bind and given the small 40 size category before
        // it draws the picture from the URL, name and gender.
        ProfilePictureViewBuilder.ViewHolder profilePictureHolder = new ProfilePictureViewBuilder.ViewHolder(profilePic,activity);
        profilePictureHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
        profilePictureHolder.bind(answer.answererProfilePic, answer.answererName, answer.answererIsMale, new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openUserProfile(answer.answerer);
            }
        });

        btn_options.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // A new dialog is built on each tap, so its entry always matches the answer bound
                // at that moment.
                ListDialog listDialog = new ListDialog(activity);
                // Own comments can be deleted, others can only be reported
                if (answer.answerer.equals(MainApplication.getInstance().data.userMain.getUserId())) {
                    listDialog.addItemWithIcon("Delete comment", null, new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            activity.deleteAnswer(answer.answerId);
                        }
                    });
                } else {
                    listDialog.addItemWithIcon("Report Answer", ContextCompat.getDrawable(activity, R.drawable.reportspam_icon), new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            ReportSpamController.startReportAbuse(ReportSpamController.SPAM_PRODUCT_TYPE.FORUM, ReportSpamController.SPAM_ITEM_TYPE.ANSWER, answer.answerId, activity);
                        }
                    });
                }
                // The popup is placed against the options button, with TOP|LEFT gravity.
                listDialog.anchorTo(btn_options);
                listDialog.setGravity(Gravity.TOP | Gravity.LEFT);
                listDialog.showIfNotEmpty(true);
            }
        });
    }

    private void openUserProfile(String userId){
        // When checkInternetDialog returns false, the method stops before any intent is built.
        if(!DialogUtils.checkInternetDialog(activity)) return;
        ContentNode contentNode = new ContentNode(FeatureId.USER_PROFILE,userId);
        // The deeplink controller turns the user-profile node into an Intent, and NEW_TASK is
        // added before the activity starts it.
        Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, contentNode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

}
