/*
 * Shows a greeting card whose icon follows the device's current hour and whose title and subtitle
 * come from the card. A tap resolves the card's deeplink URL to a ContentNode. handleNode may then
 * change the node before openNode starts the navigation drawer activity with it, so the two must
 * run in that order. hideCard collapses the base layout, and every bind makes it visible again.
 */
package com.valrenia.core.views.FeedViews;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostGreetingCard;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

import java.util.Calendar;

public class GreetingCardViewHolder extends RecyclerView.ViewHolder
{
    TextView titleView, subtitleView;
    ImageView iconView;
    public View rootView;
    private final int layoutId = R.layout.post_card_greeting;
    Activity activity;

    GreetingCardViewHolder (View view, Activity activity)
    {
        super(view);
        this.activity = activity;
        rootView = view;
        subtitleView = (TextView)view.findViewById(R.id.subtitle);
        titleView = (TextView) view.findViewById(R.id.title);
        iconView = (ImageView) view.findViewById(R.id.icon);
    }

    private void setGreetingIcon() {
        int hour = getCurrentHour();

        // Hours run 0–23. 4 to 11 pick the morning icon, and 12 to 16 the afternoon one, so 16:59
        // is still afternoon. 17 through 3 fall to evening; at 03:30 the hour is 3, which gives
        // evening.
        if (hour >= 4 && hour < 12) {
            iconView.setImageResource(R.drawable.greeting_morning);
        }
        else if (hour >= 12 && hour <= 16) {
            iconView.setImageResource(R.drawable.greeting_afternoon);
        } else {
            iconView.setImageResource(R.drawable.greeting_evening);
        }
    }


    public void hideCard() {
        rootView.findViewById(R.id.base_layout).setVisibility(View.GONE);
    }


    public void bindCard(final PostGreetingCard card)
    {
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostCard.cardViewed, "Name", "GreetingCard");

        setGreetingIcon();

        // Undoes an earlier hideCard, since the holder may be recycled.
        rootView.findViewById(R.id.base_layout).setVisibility(View.VISIBLE);

        rootView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostCard.greetingCardClicked);
                ContentNode node = LinkAnalyzer.resolve(card.deeplinkUrl);
                // A deeplink that does not resolve does nothing beyond the click event.
                if (node != null) {
                    handleNode(node);
                    openNode(node);
                }
            }
        });

        subtitleView.setText(card.subText);
        titleView.setText(card.title);
        FontsController.applyTypeface(subtitleView, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
    }


    private void handleNode(ContentNode node) {
        FeatureId featureId = node.feature;
        switch (featureId) {
            // Only MEMORYLANE is changed: a GREETING_CARD_CLICK broadcast goes out and the
            // showOptions extra is added before the node is opened. Other features pass through
            // untouched.
            case MEMORYLANE: {
                LocalBroadcastHandler.send(new Intent(LocalBroadcastHandler.GREETING_CARD_CLICK));
                node.addExtra("showOptions", true);
                break;
            }
        }
    }

    private void openNode(ContentNode node) {
        Intent i = new NavDrawerActivity.IntentBuilder().withNode(node).build(activity);
        activity.startActivity(i);
    }

    private int getCurrentHour() {
        // Calendar.getInstance uses the default time zone, so this is the device's local hour.
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }
}
