/*
 * Fills a welcome card shown inside a chat, which holds two alternative cards in one layout. bind
 * reads the message extras and shows one of them: the new-user card when the extras say the user
 * was added by someone else, otherwise the group card. The new-user card shows the added person's
 * name, picture, parent description and a say-hi action. The group card greets the current user
 * and offers a one-tap greeting message. Both send through the activity's actions handler, and the
 * group name arrives later through a dictionary callback.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.controllers.ChatGroupDictionaryController;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.DictionaryChatGroup;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.KidUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

public class WelcomeCardViewHolder {
    private final int layoutRes = R.layout.group_welcome_card;

    EachChatActivity chatActivity;

    public View rootView;
    View newUserCard, newGroupCard;
    TextView groupName, groupDescription;
    ImageButton sendButton;

    TextView hollaText, timeText, notificationText;
    View profileView;
    TextView  userAddedText,parentStatusText,sendHiText;
    ProfilePictureViewBuilder.ViewHolder profileHolder;


    /**
     * Looks up both cards' views once. The profile picture holder wraps the profile view and is
     * reused by bindProfile.
     */
    public WelcomeCardViewHolder(View hintCard, EachChatActivity chatActivity) {
        this.chatActivity = chatActivity;
        rootView = hintCard;

        newUserCard = rootView.findViewById(R.id.welcome_newuser_card);
        newGroupCard = rootView.findViewById(R.id.welcome_newgroup_card);

        groupName = (TextView) rootView.findViewById(R.id.group_name);
        groupDescription = (TextView) rootView.findViewById(R.id.group_description);
        sendButton = (ImageButton) rootView.findViewById(R.id.btn_send_message);

        hollaText = (TextView) rootView.findViewById(R.id.tv_right_message_sub);
        timeText = (TextView) rootView.findViewById(R.id.timebar_main);
        notificationText = (TextView) rootView.findViewById(R.id.notification_txt);

        profileView = rootView.findViewById(R.id.profile);
        userAddedText = (TextView) rootView.findViewById(R.id.user_added);
        parentStatusText = (TextView) rootView.findViewById(R.id.parent_status);
        sendHiText = (TextView) rootView.findViewById(R.id.send_hi);

        profileHolder = new ProfilePictureViewBuilder.ViewHolder(profileView, chatActivity);

    }

    public void bind(ChatMessageObject chatMsgObject) {
        final ChatMessageObject.LoggerMsgExtras extras = chatMsgObject.getExtras();
        Logg.logDebug("WelcomeCardActivity", chatMsgObject.toJson().toString());

        // Each branch sets the visibility of both cards, so only one is visible after bind.
        if(extras.isAddedByOther()) {
            newGroupCard.setVisibility(View.GONE);
            newUserCard.setVisibility(View.VISIBLE);

            bindNewUserCard(chatMsgObject);
        }
        else{
            newGroupCard.setVisibility(View.VISIBLE);
            newUserCard.setVisibility(View.GONE);
            bindGroupCard();
        }

    }



    void bindNewUserCard(final ChatMessageObject chatMsgObject) {
        final ChatMessageObject.LoggerMsgExtras extras = chatMsgObject.getExtras();
        Logg.logDebug("WelcomeCardActivity", extras.toJson().toString());


        timeText.setText(chatMsgObject.getFormattedTime());
        // Gender picks between the dad and the mom notification wording.
        String notify = extras.userAddedIsMale ? "A new dad just joined :)" : "A new mom just joined :)";
        notificationText.setText(notify);

        userAddedText.setText(extras.userAddedName);

        // Tapping either the picture or the name opens the profile of the added user.
        profileView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                chatActivity.openUserProfile(extras.userAdded);
            }
        });
        userAddedText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                chatActivity.openUserProfile(extras.userAdded);
            }
        });

        // describeParents receives the kids metadata and the gender; the parent status shows
        // whatever text it returns.
        parentStatusText.setText(KidUtils.describeParents(extras.kidsMetaData,extras.userAddedIsMale));
        bindProfile(extras.userAddedProfilePic, extras.userAddedName,extras.userAddedIsMale);

        // The say-hi link is visible only when ChatMainDataHandler marks this thread as a
        // favorite; its listener is set either way.
        if(!ChatMainDataHandler.getInstance().isFavorite(chatActivity.threadId)){
            sendHiText.setVisibility(View.GONE);
        }
        else{
            sendHiText.setVisibility(View.VISIBLE);
        }
        sendHiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same concatenated JSON params as the other chat analytics events, with an empty
                // string for a null thread id.
                String params = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId()
                        + "\", \"ChatThreadId\":\"" + ((chatActivity.threadId != null) ? chatActivity.threadId : "") + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.profileCardSayHi, "Params", params);
                // Example: for userAddedName Sam, the message sent is Hi Sam, with a single space.
                ChatMessageObject chatMsg = chatActivity.getActionsHandler().buildMessage("Hi " + extras.userAddedName);
                chatActivity.getActionsHandler().sendMessage(chatMsg);
            }
        });
    }

    /**
     * The size category is set before each bind, and null is passed as bind's fourth argument.
     */
    public void bindProfile(String picUrl, String name,boolean isDad) {
        profileHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
        profileHolder.bind(picUrl,name,isDad,null);
    }

    void bindGroupCard() {           // GROUP CARD

        // The description and the greeting both depend on the current user's gender. Dads get the
        // dad wording and Holla dads; everyone else gets the mom wording and Holla mommies.
        Boolean isDad = MainApplication.getInstance().data.userMain.isMale;
        String description = MainApplication.getInstance().data.userMain.name + "! This group consists of "
                + (isDad ? "dads" : "moms") + " who have kids born in the same month as your baby :)";
        groupDescription.setText(description);


        final String msg = isDad ?"Holla dads! :)" : "Holla mommies! :)" ;
        hollaText.setText( msg);

        ChatGroupDictionaryController.DictionaryCallback dictionaryCallback = new ChatGroupDictionaryController.DictionaryCallback() {
            @Override
            public void onResult(DictionaryChatGroup dict) {
                // Appends a space and an exclamation mark, so a group called Spring becomes Spring
                // !.
                String groupNameString = dict.name + " !";
                groupName.setText(groupNameString);
            }
        };

        // The group name is written only when the callback arrives, so until then the label keeps
        // whatever text it already had.
        ChatGroupDictionaryController.getInstance().requestGroup(chatActivity.threadId, dictionaryCallback);


        // The greeting is captured as msg at bind time. After sending, the chat is scrolled to the
        // bottom.
        sendButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ChatMessageObject chatMsg = chatActivity.getActionsHandler().buildMessage(msg);
                chatActivity.getActionsHandler().sendMessage(chatMsg);
                chatActivity.uiHandler.scrollToBottom();
            }
        });


    }

}
