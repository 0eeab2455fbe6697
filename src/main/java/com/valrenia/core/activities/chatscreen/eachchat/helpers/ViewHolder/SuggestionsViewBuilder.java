/*
 * Builds tappable reply suggestions. createView inflates the suggestion layout and stores a
 * ViewHolder in the view's tag. bind shows a text, and on tap it logs an analytics event and sends
 * that same text as a chat message through the activity's actions handler.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.Logg;

public class SuggestionsViewBuilder {
    public static View createView(EachChatActivity chatActivity) {
        View convertView = LayoutInflater.from(chatActivity).inflate(R.layout.chat_suggestions,   null);
        ViewHolder viewHolder = new ViewHolder(convertView, chatActivity);
        // Callers can fetch the holder back with getTag in order to call bind.
        convertView.setTag( viewHolder);
        Logg.logDebug("SuggestionsViewBuilder","new ExploreGroupCardView in ");
        return convertView;
    }

    public static class ViewHolder   extends RecyclerView.ViewHolder {

        EachChatActivity chatActivity;
        View rootView;
        TextView suggestionText;

        public ViewHolder(View rootView, EachChatActivity chatActivity) {
            super(rootView);
            this.chatActivity = chatActivity;
            this.rootView = rootView;
            suggestionText = (TextView) this.rootView.findViewById(R.id.suggestion_txt);
        }

        public void bind(final String message) {
            suggestionText.setText(  message);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Params is a hand-built JSON string with the current user id and the thread
                    // id; a null threadId becomes an empty string.
                    String params = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId()
                            + "\", \"ChatThreadId\":\"" + ((chatActivity.threadId != null) ? chatActivity.threadId : "") + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.suggestionsClicked, "Params", params);
                    // The message is built and sent on each tap, so two taps send it twice.
                    ChatMessageObject chatMsg = chatActivity.getActionsHandler().buildMessage( message);
                    chatActivity.getActionsHandler().sendMessage(chatMsg);
                }
            });
        }
    }
}
