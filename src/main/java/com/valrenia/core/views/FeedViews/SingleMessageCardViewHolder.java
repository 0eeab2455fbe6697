/*
 * Renders a single promotional message card in the feed and routes its button by the card's
 * `source` string. Each source leads to one action: phone verification, an invite share dialog,
 * the forum, group creation, or a deeplink-based redirect. `bind` logs an analytics view event,
 * picks an icon per source, and fills text and image. The button listener switches on the same
 * captured card again at click time. Contact invites are a second step, reached only through the
 * "Contacts" option of the invite dialog.
 */
package com.valrenia.core.views.FeedViews;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.CreateGroupActivity;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.referralscreens.PhoneVerificationActivity;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.SingleMessageCard;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

/**
 * Holder for one single-message card row; the views are looked up once in the constructor and
 * reused on every bind.
 */
public class SingleMessageCardViewHolder extends RecyclerView.ViewHolder {

    private final int layoutId = R.layout.post_card_singlemsg;
    Activity activity;
    public View cardView;
    TextView subtitle,title, button;
    ImageView image, icon;

    View titleLayout;

    public SingleMessageCardViewHolder(View v, Activity act) {
        super(v);
        this.activity = act;
        cardView = v;
        button = (TextView) v.findViewById(R.id.button);
        subtitle = (TextView) v.findViewById(R.id.subtitle);
        title = (TextView) v.findViewById(R.id.title);
        image = (ImageView) v.findViewById(R.id.image);
        icon = (ImageView) v.findViewById(R.id.icon);
        titleLayout = v.findViewById(R.id.title_layout);
    }

    public void bind(final SingleMessageCard card) {

        // A null card hides the whole row; a later non-null bind on the same holder shows it again.
        if (card == null) {
            cardView.setVisibility(View.GONE);
            return;
        }
        cardView.setVisibility(View.VISIBLE);

        // `source` must be non-null: both `equals` and the string `switch` below throw
        // `NullPointerException` on null. `update_city` logs its own inflate event; every other
        // source logs `cardViewed` with the source as `Name`.
        if (card.source.equals("update_city"))
            FlurryObject.logEvent(FlurryObject.App.Signup.UpdateCityLocationActivity.postCardLocInflate);
        else
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostCard.cardViewed, "Name", card.source);

        // The title layout is hidden for every source.
        titleLayout.setVisibility(View.GONE);
        // Only four sources set an icon; `feature_redirection`, `update_city` and unknown sources
        // leave the `ImageView` as it was.
        switch (card.source) {
            case "invite_friend":
                icon.setImageResource(R.drawable.dummycard_topicon_invite);
                break;
            case "go_to_forum":
                icon.setImageResource(R.drawable.dummypostcard_q);
                break;
            case "create_group":
                icon.setImageResource(R.drawable.dummycard_topicon_group);
                break;
            case "verify_account":
                icon.setImageResource(R.drawable.posts_grey_heart);
                break;
        }

        // A new listener is attached on each bind so the captured `card` is always the one
        // currently shown. A source not listed in the switch makes the button do nothing.
        button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                switch (card.source) {
                    case "verify_account":
                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SingleMessage.verifyAccount);
                        openPhoneVerification();
                        break;

                    case "invite_friend":
                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SingleMessage.inviteFriends);
                        showInviteDialog();
                        break;

                    case "go_to_forum":
                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SingleMessage.askQuestion);
                        openForum();
                        break;

                    case "create_group":
                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SingleMessage.createGroup);
                        createGroup();
                        break;

                    // Both sources take the deeplink path and log the same `dynamicPostCard`
                    // event.
                    case "feature_redirection":
                    case "update_city":
                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.SingleMessage.dynamicPostCard);
                        openFeatureRedirection(card);
                        break;
                }
            }
        });

        button.setText(card.buttonText);
        subtitle.setText(card.subText);
        title.setText(card.title);
        // Options are built fresh on each bind from the app's default builder, with a 300 ms
        // fade-in and a grey background for loading, empty and failed states.
        MImageLoader.getInstance().displayImage(card.image, image, MainApplication.getDefaultImageOptions()
                .showImageOnLoading(R.drawable.default_grey_bg)
                .showImageForEmptyUri(R.drawable.default_grey_bg)
                .showImageOnFail(R.drawable.default_grey_bg)
                .displayer(new FadeInBitmapDisplayer(300))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build());
    }

    /**
     * Resolves the card's `deeplinkUrl` into a content node. If it cannot be resolved (null), the
     * click does nothing. An update-city target logs an extra click event before the navigation
     * drawer is opened on that node.
     */
    private void openFeatureRedirection(final SingleMessageCard card) {

        ContentNode n = LinkAnalyzer.resolve(card.deeplinkUrl);
        if (n != null) {
            if (n.feature.getKey().equals(FeatureId.UPDATE_CITY.getKey()))
                FlurryObject.logEvent(FlurryObject.App.Signup.UpdateCityLocationActivity.postCardLocClicked);

            Intent i = new NavDrawerActivity.IntentBuilder().withNode(n).build(activity);
            activity.startActivity(i);
        }
    }


    public void createGroup() {
        // The result comes back to the host activity's `onActivityResult` under request code 4027.
        activity.startActivityForResult(new Intent(activity, CreateGroupActivity.class), 4027);
    }

    // ---------------------------------------
    // --------- Case "go_to_forum" ----------
    // ---------------------------------------
    public void openForum() {
        // Builds the forum intent through the deeplink controller from a node carrying only the
        // `FORUM` feature.
        Intent i = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.FORUM));
        activity.startActivity(i);
    }

    // ----------------------------------------------
    // --------- Case "invite_friend" ---------------
    // ----------------------------------------------
    private void openContactInvite() {
        // The invite message holds an "XXXXXX" placeholder for the user's referral code
        String text = StringUtils.formatShareText(Constants.appReferralMessage,
                Constants.getProfileShareUrlTemplate().replace("XXXXXX", MainApplication.getInstance().data.userMain.referralCode),
                "",
                "",
                "");

        // Phone-only invite tab carrying the formatted referral text, tagged as a friend invite
        // coming from the posts screen.
        Intent i = new InviteGeneralActivity.IntentBuilder()
                .setTabOrder(InviteGeneralActivity.InviteTabOrder.ORDER_PHONE_ONLY)
                .setShareText(text)
                .setActionType(InviteGeneralActivity.IntentBuilder.InviteType.FRIEND_INVITE)
                .setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.POSTS_FRAGMENT)
                .createIntent(activity);

        // Started for a result, so the result is handled by the host activity under
        // Constants.requestCodeFourth.
        activity.startActivityForResult(i, Constants.requestCodeFourth);
    }

    public void openPhoneVerification() {
        // Starts verification without a request code, so no result returns here.
        Intent i = new Intent(activity, PhoneVerificationActivity.class);
        activity.startActivity(i);
    }

    /**
     * The share dialog lists at most 3 options before "see more". Body and subject text come from
     * the `TextHandler` invite generators. The added "Contacts" option leads to
     * `openContactInvite` instead of an external share.
     */
    public void showInviteDialog() {
        new ShareExternalDialogBuilder()
                .setTitle("Add friends from")
                .setIncludeValrenia(false)
                .setSeeMoreLimit(3)
                .setTextGenerator(TextHandler.Invite.createInviteShare())
                .setSubjectGenerator(TextHandler.Invite.createInviteGmailShare())
                .addCustomOption("Contacts", R.drawable.invite_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openContactInvite();
                    }
                })
                .setFeature(FeatureId.POSTS_CARD)
                .setSelectCallback(new ShareExternalDialogBuilder.OnSelectCallback() {
                    @Override
                    protected void onOptionSelected(ShareExternalDialogBuilder.ShareOption option) {
                        // Builds the analytics value as a JSON-shaped string by concatenation. For
                        // example, user id 42 and option label L give {"UserId":"42",
                        // "CallingActivity":"SingleMessageCard", "AppChosen":"L"}.
                        String params = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId()
                                + "\", \"CallingActivity\":\"SingleMessageCard"
                                + "\", \"AppChosen\":\"" + option.label + "\"}";
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostCard.SingleMessage.inviteFriendsNowUsing, "params", params);

                    }
                })
                .createDialog(activity)
                .show();
    }
}
