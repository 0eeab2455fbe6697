/*
 * Fills one session row and handles taps on it. bind sets the name, description, question count,
 * profile picture and a status label, then attaches click handlers. Tapping the row logs an
 * analytics event and opens the session screen; tapping the name or the picture opens the doctor's
 * profile through the deeplink controller.
 */
package com.valrenia.core.modules.forum.Sessions;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.forum.Model.SessionObject;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.ProfilePictureViewBuilder;

import java.util.HashMap;

public class SessionsListItemViewHolder extends RecyclerView.ViewHolder{
    Activity activity;
    View rootView;
    private final int layoutId = R.layout.sessions_list_item;

    @BindView(R.id.card_name)
    TextView card_name;
    @BindView(R.id.card_description)
    TextView card_description;
    @BindView(R.id.card_num_questions)
    TextView card_num_questions;
    @BindView(R.id.btn_session_click)
    TextView btn_session_click;
    @BindView(R.id.card_img)
    View card_img;
    @BindView(R.id.img_arrow)
    View img_arrow;
    @BindView(R.id.session_date_text)
    TextView session_date_text;

    public SessionsListItemViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        this.rootView = view;
        // Binding against the row view fills the annotated fields before bind is ever called.
        ButterKnife.bind(this, rootView);

    }

    public void bind(SessionObject session) {
        card_name.setText(session.name);
        card_description.setText(session.description);
        card_num_questions.setText(session.threadCount +" questions");
        bindProfilePicture(session);

        // Visibilities are reset on every bind because holders are reused; without this a row
        // would keep the hidden arrow of a closed session bound to it earlier.
        btn_session_click.setVisibility(View.GONE);
        session_date_text.setVisibility(View.VISIBLE);
        img_arrow.setVisibility(View.VISIBLE);

        // Status is checked in order: ended first, then upcoming, and otherwise the session counts
        // as live. Only closed sessions hide the arrow.
        if (session.hasEnded()) {
            session_date_text.setText(Html.fromHtml("<font color='#FF8080'>Closed</font>"));
            img_arrow.setVisibility(View.GONE);
        }
        else if (session.isUpcoming())
            session_date_text.setText(Html.fromHtml("<font color='#4990e2'>Taking questions</font>"));
        else
            session_date_text.setText(Html.fromHtml("<font color='#4990e2'>Answering Now</font>"));

        // Listeners are replaced on each bind, so a reused holder opens the session it now shows.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSession(session);
            }
        });
        card_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(session);
            }
        });
    }

    /**
     * The analytics event records whether the session had ended at tap time; the session object is
     * then handed to the session screen's intent builder.
     */
    void openSession(SessionObject session) {
        {
            HashMap<String, Object> data = new HashMap<>();
            data.put("ended", (session.hasEnded()));
            FlurryObject.logEventMap(FlurryObject.App.AMA.sessionListGoToSession, data);
        }
            Intent intent = new ExpertSessionsActivity.IntentBuilder()
                    .setSession(session).createIntent(activity);
        activity.startActivity(intent);
    }

    void openProfile(SessionObject session) {
        Intent profileIntent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity,
                new ContentNode(FeatureId.USER_PROFILE, session.doctorId));
        // NEW_TASK is added to the resolved profile intent before it is started from the activity.
        profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(profileIntent);
    }

    private void bindProfilePicture(final SessionObject session){
        ProfilePictureViewBuilder.ViewHolder builder = new ProfilePictureViewBuilder.ViewHolder(this.card_img, activity);
        builder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.medium_65);
        // The picture's click listener opens the same profile as tapping the name.
        builder.bind(session.image, session.name, Boolean.valueOf(true),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfile(session);
                    }
                });
    }
}
