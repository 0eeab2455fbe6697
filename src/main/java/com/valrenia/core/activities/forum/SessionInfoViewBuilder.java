/*
 * Builds the row that tells the user which expert session a question was asked in. createView
 * inflates the layout and keeps a ViewHolder in the view's tag for the caller to fetch. bind fills
 * the row from a thread's session and hides it when there is none. It wires the image tap to the
 * doctor's profile and the row tap to the session screen, each acting only when a connection is
 * available.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.modules.forum.Model.SessionObject;
import com.valrenia.core.modules.forum.Sessions.ExpertSessionsActivity;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;

public class SessionInfoViewBuilder {
    public static View createView(Activity activity){
        View v = LayoutInflater.from(activity).inflate(R.layout.forum_sessioninfo_view, null);
        // AbsListView params make the row span the parent's width and wrap its content's height.
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        v.setTag(new ViewHolder(v,activity,false));
        return v;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        Activity activity;
        @BindView(R.id.doc_img)
        RoundedImageView docImage;
        @BindView(R.id.tv_session) TextView tvSession;

        public ViewHolder(View view,Activity activity,boolean showBoder) {
            super(view);
            this.activity = activity;
            ButterKnife.bind(this, view);
        }

        public void bind(final ThreadObject threadObject){
            final SessionObject session = threadObject.session;

            // Both branches set visibility because a reused holder may have been hidden for an
            // earlier thread with no session.
            if(session == null){
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            tvSession.setText("The question has been asked in the session with "+session.name);

            //Set the image
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(session.image, ImageController.Size.s150), docImage);

            //user profile image
            docImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!DialogUtils.checkInternetDialog(activity))return;
                    openProfile(session);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!DialogUtils.checkInternetDialog(activity))return;
                    openSessionEditor(session);
                }
            });
        }

        /**
         * Resolves a USER_PROFILE deep link for the session's doctorId and starts it with
         * FLAG_ACTIVITY_NEW_TASK.
         */
        void openProfile(SessionObject session){
            Intent intent = MainApplication.getMainController()
                    .getDeeplinkController()
                    .resolveIntent(activity,
                            new ContentNode(FeatureId.USER_PROFILE,session.doctorId)
                    );
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        /**
         * Opens ExpertSessionsActivity with the session passed through its IntentBuilder.
         */
        void openSessionEditor(SessionObject session){
            Intent intent = new ExpertSessionsActivity.IntentBuilder().setSession(session).createIntent(activity);
            activity.startActivity(intent);
        }
    }
}
