/*
 * Renders the header of an expert session: the host's picture, name and description, a follow
 * button, a timing line, an ask-question row with the current user's avatar, and an optional
 * sponsor logo. bind decides what appears from the session's state (ended, upcoming or live) and
 * from whether it is full, and wires the clicks. A follow tap flips session.isFollowing and the
 * button label at once, broadcasts the new status and sends a PUT or DELETE request; the request's
 * error callback flips both back. The two label builders turn a status string and a time string
 * into styled HTML with a bullet between them.
 */
package com.valrenia.core.modules.forum.Sessions;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.NewQuestionsActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.forum.Model.SessionObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Router;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import org.json.JSONObject;

public class SessionsHeaderViewHolder extends RecyclerView.ViewHolder {
    private final int layoutId = R.layout.ama_sessions_header;

    @BindView(R.id.doctor_img)
    View doctor_img;

    @BindView(R.id.doctor_name)
    TextView doctor_name;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.btn_follow)
    TextView btnFollow;

    @BindView(R.id.timing_text)
    TextView timing_text;

    @BindView(R.id.layout_ask_question)
    View askQuestionView;

    @BindView(R.id.profile)
    View profile;

    @BindView(R.id.tv_askerName)
    TextView tvAskerName;

    @BindView(R.id.tv_ask_text)
    TextView tvAskText;

    @BindView(R.id.img_sponsorer)
    ImageView imgSponsorer;

    /**
     * Same options as the session card: empty placeholder for loading, missing and failed images,
     * view reset before loading, a 500 ms fade-in and a memory-only cache.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(500, true, false, false))
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();

    public View rootView;
    Activity activity;

    public SessionsHeaderViewHolder(View view, Activity activity) {
        super(view);
        this.rootView = view;
        this.activity = activity;
        ButterKnife.bind(this, rootView);
    }


    public void bind(final SessionObject session) {
        loadDoctorImage(session);

        doctor_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(session);
            }
        });

        doctor_name.setText(session.name);
        description.setText(session.description);

        // The label mirrors session.isFollowing, which toggleFollow also changes.
        btnFollow.setText(session.isFollowing ? "Unfollow" : "Follow");

        // An ended session shows the closed label followed by the starting label and hides the ask
        // row. The open-session setup below, such as the ask click and the avatar, is skipped.
        if (session.hasEnded()) {
            Spanned label = buildClosedLabel("Session closed", session.getStartingLabel());
            timing_text.setText(label);
            askQuestionView.setVisibility(View.GONE);
        } else {
            String closedString;
            String prefixString;
            Spanned label;

            // An upcoming session pairs the questions status with the formatted answering time,
            // while a live session pairs it with a fixed Answering Now.
            if (session.isUpcoming()) {
                String sessionClosed = session.getQuestionsStatus();
                closedString = session.isFull() ? session.getQuestionsStatus() : sessionClosed;
                prefixString = session.formatTime("Answering");
                label = buildAnsweringLabel(closedString, prefixString);

            } else {
                closedString = session.getQuestionsStatus();
                label = buildAnsweringLabel(closedString, "Answering Now");
            }

            timing_text.setText(label);

            askQuestionView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.AMA.askQuesClick);
                    Intent in = new NewQuestionsActivity.IntentBuilder().setSessionId(session.sessionId).build(activity);
                    activity.startActivity(in);
                }
            });

            // setup avatar
            setupProfileAvatar();
            // Uses the signed-in user's name from the shared application data. String
            // concatenation would print a null name as the text null in the prompt.
            String userName = MainApplication.getInstance().data.userMain.name;
            tvAskerName.setText(userName);
            tvAskText.setText("What is your question, " + userName + " ?");
        }

        // Checked after the branch, so a full session hides the ask row whether it is upcoming or
        // live.
        if (session.isFull()) {
            askQuestionView.setVisibility(View.GONE);
        }

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(session);
            }
        });

        // Sponsorer Logo
        if (!TextUtils.isEmpty(session.sponsorerLogo)) {
            imgSponsorer.setVisibility(View.VISIBLE);
            String url = ImageController.getImageUrl(session.sponsorerLogo, ImageController.Size.s300);
            MImageLoader.getInstance().displayImage(url, imgSponsorer, displayOptions);
        } else {
            imgSponsorer.setVisibility(View.GONE);
        }
    }

    void openProfile(SessionObject session) {
        FlurryObject.logEvent(FlurryObject.App.AMA.docProfile);
        // Same profile navigation as the card holder, but it logs a different event.
        Intent in;ContentNode node = new ContentNode(FeatureId.USER_PROFILE, session.doctorId);
        in = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(in);
    }

    /**
     * Puts the emphasis on the status. With closedString Session closed and prefix Starts 5 PM,
     * the markup is the bold coloured status, a bold bullet, then the plain prefix. A status that
     * is empty after trimming drops both itself and the bullet, leaving only the prefix, and a
     * null argument throws at trim.
     */
    Spanned buildClosedLabel(String closedString, String prefixString) {
        String label = "";
        Boolean hasClosedString = false;
        closedString = closedString.trim();
        prefixString = prefixString.trim();

        if (!closedString.isEmpty()) {
            label += "<b><font color='#498fe1'>" + closedString + "</font> </b>";
            hasClosedString = true;
        }

        if (hasClosedString) {
            label += "<b>•</b> ";
        }
        label += prefixString.trim();

        return Html.fromHtml(label);
    }

    /**
     * Works like buildClosedLabel with the emphasis swapped: the status stays plain and the prefix
     * is bold and coloured. With a status S and the prefix Answering Now, the result is S, a bold
     * bullet, then Answering Now in bold colour. An empty status leaves only the coloured prefix.
     */
    Spanned buildAnsweringLabel(String closedString, String prefixString) {
        String label = "";
        Boolean hasClosedString = false;
        closedString = closedString.trim();
        prefixString = prefixString.trim();

        if (!closedString.isEmpty()) {
            label += closedString;
            hasClosedString = true;
        }

        if (hasClosedString) {
            label += "<b>•</b> ";
        }
        label += "<b><font color='#498fe1'>" + prefixString.trim() + "</font> </b>";

        return Html.fromHtml(label);
    }

    /**
     * Shows the host picture at large_80 size, and a tap on it opens the same profile as the name.
     */
    private void loadDoctorImage(final SessionObject session) {
        ProfilePictureViewBuilder.ViewHolder viewHolder =
                new ProfilePictureViewBuilder.ViewHolder(doctor_img,activity);
        viewHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.large_80);
        viewHolder.bind(
                session.image,
                session.name,
                Boolean.valueOf(true),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       openProfile(session);
                    }
                });
    }

    /**
     * Shows the signed-in user's own picture beside the ask prompt. A tap opens that user's
     * profile, but only after checkInternetDialog returns true.
     */
    private void setupProfileAvatar() {
        ProfilePictureViewBuilder.ViewHolder viewHolder =
                new ProfilePictureViewBuilder.ViewHolder(profile,activity);
        viewHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_30);
        viewHolder.bind(
                MainApplication.getInstance().data.userMain.profilePic,
                MainApplication.getInstance().data.userMain.name,
                MainApplication.getInstance().data.userMain.isMale,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!DialogUtils.checkInternetDialog(activity))
                        {
                            return;
                        }

                        ContentNode node = new ContentNode(FeatureId.USER_PROFILE, MainApplication.getInstance().data.userMain.getUserId());
                        Intent in = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(in);
                    }
                });
    }

    private void toggleFollow(final SessionObject session) {
        String requestUrl;
        int method;
        // The method and the broadcast follow the state before the toggle. Following sends DELETE
        // and announces isFollowing false. Otherwise the follow action is recorded and PUT
        // announces true. Both branches use the same followUser URL.
        if (session.isFollowing) {
            // unfollow
            method = Request.Method.DELETE;
            requestUrl = Router.User.followUser(MainApplication.getInstance().data.userMain.getUserId(), session.doctorId);

            Intent i = new Intent(LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
            i.putExtra("profileId", session.doctorId);
            i.putExtra("isFollowing", false);
            LocalBroadcastHandler.send(i);
        } else {
            // follow
            UserSessionHandler.getInstance().recordUserAction(UserAction.PAGES_FOLLOW,true);
            method = Request.Method.PUT;
            requestUrl = Router.User.followUser(MainApplication.getInstance().data.userMain.getUserId(), session.doctorId);

            Intent i = new Intent(LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
            i.putExtra("profileId", session.doctorId);
            i.putExtra("isFollowing", true);
            LocalBroadcastHandler.send(i);
        }

        // Flipped before the request goes out so the button responds at once; the error listener
        // below flips it back.
        session.isFollowing = !session.isFollowing;

        btnFollow.setText(session.isFollowing ? "Unfollow" : "Follow");

        MainApplication.getInstance().sendRequest(method, requestUrl, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    // Success needs no work, because the state was already changed before sending.
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reverts the early toggle of the flag and the label when the request
                        // fails.
                        session.isFollowing = !session.isFollowing;
                        btnFollow.setText(session.isFollowing ? "Unfollow" : "Follow");
                    }
                }, "Could not unfollow!");
    }
}
