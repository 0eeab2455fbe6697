/*
 * Shows one expert session as a card: name, description, a timing line chosen by comparing the
 * current time with the session's start and end, a questions-status line, the host's profile
 * picture and an optional sponsor logo. createView inflates the card, sizes it to the screen width
 * and stores a new holder as the view's tag. Callers read that holder back from the view and call
 * bind with a session. The button opens the session screen after an internet check, while the name
 * and the picture open the host's profile.
 */
package com.valrenia.core.modules.forum.Sessions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.forum.Model.SessionObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.Calendar;

public class SessionsCardItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Static so that createView can inflate the card before any holder exists.
     */
    private static final int layoutId = R.layout.forum_session_card_item;
    @BindView(R.id.card_name)
    TextView card_name;
    @BindView(R.id.card_description)
    TextView card_description;
    @BindView(R.id.card_timing)
    TextView card_timing;
    @BindView(R.id.btn_session_click)
    TextView btn_session_click;
    @BindView(R.id.tv_thread_limit)
    TextView tvThreadLimit;
    @BindView(R.id.card_img)
    View card_img;
    @BindView(R.id.img_sponsorer)
    ImageView imgSponsorer;
    /**
     * Sponsor logos show the empty drawable while loading, for a missing URL and on failure. The
     * old image is cleared first so a recycled card doesn't show the previous logo, and new images
     * fade in over 500 ms and are cached in memory only.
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

    Activity activity;
    public View rootView;

    public SessionsCardItemViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        this.rootView = view;
        // Fills every annotated field from the root view, so each id must be present in the
        // layout.
        ButterKnife.bind(this, rootView);
    }

    public static View createView(Activity activity, boolean withoutBorderLeft) {
        View view = (activity.getLayoutInflater().inflate(layoutId, null));
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        int marginHorizontalDp = 5;
        int borderWidth = 0;

        // When withoutBorderLeft is false, each side reserves 25dp and the right margin stays 5dp.
        // When it is true, each side reserves 20dp and the 5dp border is taken off the right
        // margin, leaving 0dp. So a false flag gives a card width of the screen width minus
        // dpToPx(50), and a true flag gives the screen width minus dpToPx(40).
        if (!withoutBorderLeft) {
            marginHorizontalDp = 20 + 5;
            borderWidth = 0;
        } else {
            marginHorizontalDp = 15 + 5;
            borderWidth = 5;
        }

        width -= (int) ScreenUtils.dpToPx(marginHorizontalDp * 2f, activity);

        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.leftMargin = (int) ScreenUtils.dpToPx(5, activity);
        tlp.rightMargin = (int) ScreenUtils.dpToPx(5 - borderWidth, activity);
        view.setLayoutParams(tlp);
        SessionsCardItemViewHolder holder = new SessionsCardItemViewHolder(view, activity);
        // Callers get the holder back with getTag, which is how a created card reaches bind.
        view.setTag(holder);
        return view;
    }

    public void bind(final SessionObject session) {
        card_name.setText(session.name);
        card_description.setText(session.description);
        String label = session.getStartingLabel();

        // The checks run in this order. Past the end shows the session's starting label, past the
        // start shows that answers are being given, and otherwise the session is still taking
        // questions, with the line emptied when the session is full.
        if (Calendar.getInstance().getTimeInMillis() > session.endTime) {
            card_timing.setText(label);
        } else if (Calendar.getInstance().getTimeInMillis() > session.startTime) {
            card_timing.setText("Answering now");
        } else {
            card_timing.setText("Taking questions now");
            if (session.isFull()) {
                card_timing.setText("");
            }
        }

        showProfilePicture(session);
        btn_session_click.setText("Go to session ");

        btn_session_click.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When checkInternetDialog returns false the click stops here, so no event is
                // logged and no screen opens.
                if(!DialogUtils.checkInternetDialog(activity))
                {
                    return;
                }
                FlurryObject.logEvent(FlurryObject.App.AMA.goToSession);
                Intent in = new ExpertSessionsActivity.IntentBuilder().setSession(session).createIntent(activity);
                activity.startActivity(in);
            }
        });

        // A zero or negative limit blanks the line, which also clears text a recycled card may
        // still carry from another session.
        if (session.threadLimit > 0) {
            String questionsStatus = session.getQuestionsStatus();
            tvThreadLimit.setText(questionsStatus);
        } else {
            tvThreadLimit.setText("");
        }

        card_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(session);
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

    /**
     * Resolves the host's user profile through the deeplink controller and starts it with the
     * new-task flag. Both the name and the profile picture use it.
     */
    void openProfile(SessionObject session) {
        FlurryObject.logEvent(FlurryObject.App.AMA.goToSessionDocProfile);
        Intent in;
        ContentNode node = new ContentNode(FeatureId.USER_PROFILE, session.doctorId);
        in = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(in);
    }

    private void showProfilePicture(final SessionObject session) {
        // Builds a new picture holder over card_img on every bind at medium_65 size, and sends
        // taps to the same profile opening as the name.
        ProfilePictureViewBuilder.ViewHolder viewHolder =
                new ProfilePictureViewBuilder.ViewHolder(card_img,activity);
        viewHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.medium_65);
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


}
