/*
 * Renders a system (logger) chat message as one of four mutually exclusive layouts: an action
 * card, the group-created card, a welcome card or a plain text line. bind first hides all four
 * containers, then picks one by priority and delegates to the nested holders where they exist. The
 * action card's buttons either remove the message from ChatMainDataHandler and refresh the
 * activity's list adapter, or navigate to another chat or a deeplink target.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.UserUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class ChatLoggerHolder {
    private final int layoutId=R.layout.logger_card;
    public View view;
    EachChatActivity activity ;

    View cardContainer;
    View textContainer;

    //Card
    TextView titleText , cancelButtonText, actionButtonText;
    TextView subtitleText;
    ImageView imageView;

    //Text
    TextView loggerText;

    //GP Created card
    View gpCreatedContainer;
    /**
     * Both nested holders are built once per row from their containers and reused on every bind.
     */
    ChatGpCreatedLoggerView gpCreatedHolder;

    // Welcome
    View welcomeContainer;
    WelcomeCardViewHolder welcomeHolder;
    public ChatLoggerHolder(View view, EachChatActivity activity){
        this.activity = activity;
        this.view = view;
        actionButtonText = (TextView)view.findViewById(R.id.action_button_tv);
        cancelButtonText = (TextView)view.findViewById(R.id.cancel_button_tv);
        subtitleText = (TextView)view.findViewById(R.id.subtitle);
        titleText = (TextView)view.findViewById(R.id.title);
        imageView = (ImageView)view.findViewById(R.id.image);

        cardContainer = view.findViewById(R.id.logger_card_cont);
        textContainer = view.findViewById(R.id.logger_tv_cont);
        loggerText = (TextView)view.findViewById(R.id.logger_tv);

        gpCreatedContainer = view.findViewById(R.id.logger_gp_created);
        gpCreatedHolder = new ChatGpCreatedLoggerView(gpCreatedContainer, activity);

        welcomeContainer = view.findViewById(R.id.welcome_card);
        welcomeHolder = new WelcomeCardViewHolder(welcomeContainer,activity);
    }

    /**
     * Hiding all containers first is needed because rows are recycled; without it, a layout from a
     * previous message would stay visible. The priority order is action buttons, then a group
     * created by the current user, then the welcome card, then plain text.
     */
    public void bind(final ChatMessageObject chatMsg, boolean isFirstControls)
    {
        final ChatMessageObject.LoggerMsgExtras extras = chatMsg.getExtras();

        cardContainer.setVisibility(View.GONE);
        textContainer.setVisibility(View.GONE);
        gpCreatedContainer.setVisibility(View.GONE);
        welcomeContainer.setVisibility(View.GONE);


        if(extras.hasActionButtons()){
            // Action card
            cardContainer.setVisibility(View.VISIBLE);
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.chatCardInflate,"action",extras.getType().toKey());

            // Each optional text is hidden when empty, so a card with only an action label shows
            // just that button.
            if(StringUtils.isEmpty(extras.cancelButtonText)){
                cancelButtonText.setVisibility(View.GONE);
            } else {
                cancelButtonText.setVisibility(View.VISIBLE);
                cancelButtonText.setText(extras.cancelButtonText);
            }

            if(StringUtils.isEmpty(extras.actionButtonText)){
                actionButtonText.setVisibility(View.GONE);
            } else {
                actionButtonText.setVisibility(View.VISIBLE);
                actionButtonText.setText(extras.actionButtonText);
            }

            if(StringUtils.isEmpty(extras.subText)){
                subtitleText.setVisibility(View.GONE);
            } else {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(extras.subText);
            }

            if(StringUtils.isEmpty(extras.title)){
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(extras.title);
            }

            // The card image is requested at size s100, with a grey background drawable for
            // loading, empty and failed states.
            MImageLoader.getInstance().displayImage(
                    ImageController.getImageUrl(extras.image, ImageController.Size.s100),
                    imageView,
                    MainApplication.getDefaultImageOptions().showImageOnLoading(R.drawable.default_grey_bg)
                            .showImageForEmptyUri(R.drawable.default_grey_bg)
                            .showImageOnFail(R.drawable.default_grey_bg)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .build()
            );


            cancelButtonText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.chatCardClick,"cancel",extras.getType().toKey());
                    // Removal goes through the shared data handler, then the whole adapter is
                    // notified so the row disappears from the list.
                    ArrayList<ChatMessageObject> objectsToRemove = new ArrayList<>();
                    objectsToRemove.add(chatMsg);
                    ChatMainDataHandler.getInstance().removeMessages(objectsToRemove);
                    activity.getListViewHandler().getAdapter().notifyDataSetChanged();
                }
            });

            actionButtonText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.chatCardClick,"action",extras.getType().toKey());

                    // AUTO_FRIEND cards open a chat; every other type opens the card's deeplink.
                    switch(extras.getType()) {
                        case AUTO_FRIEND:
                            openChatWithUser(extras);
                            break;

                        default:
                            openLink(extras);
                            break;
                    }
                }
            });
        }

        else if (extras.isGroupCreatedByMe()){
            gpCreatedContainer.setVisibility(View.VISIBLE);
            gpCreatedHolder.bind(chatMsg);
        }
        else if (isFirstControls && extras.getType() == ChatMessageObject.LoggerMsgExtras.Type.USER_ADDED_DEFAULT){
            cardContainer.setVisibility(View.GONE);
            welcomeContainer.setVisibility(View.VISIBLE);
            textContainer.setVisibility(View.GONE);
            welcomeHolder.bind(chatMsg);

        }
        else {
            // Text Logger
            textContainer.setVisibility(View.VISIBLE);
            loggerText.setText(chatMsg.getDisplayText());
        }

    }


    /**
     * The extras argument is not read. The target thread is always
     * UserUtils.getFirstSystemUserId(), and the event logged is chatCardInflate.
     */
    private void openChatWithUser(ChatMessageObject.LoggerMsgExtras extras){
        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Chat.EachChat.chatCardInflate);
        Intent  eachChatIntent = new EachChatActivity.IntentBuilder()
                .setThreadId(UserUtils.getFirstSystemUserId())
                .buildIntent(activity);

        activity.startActivity(eachChatIntent);
    }

    /**
     * Does nothing when deeplinkUrl is empty or LinkAnalyzer.resolve returns null. Otherwise the
     * main controller's deeplink controller turns the resolved node into the intent that is
     * started.
     */
    private void openLink(ChatMessageObject.LoggerMsgExtras extras){
        if(!StringUtils.isEmpty(extras.deeplinkUrl)){
            ContentNode node=LinkAnalyzer.resolve(extras.deeplinkUrl);
            if(node!=null){
                Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity,node);
                activity.startActivity(intent);
            }
        }

    }
}
