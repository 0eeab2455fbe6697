/*
 * Fills the chatfeed card of a chat row with the message's title, text and image. The constructor
 * looks up the three child views once, and `bind` overwrites all three on each call, so a reused
 * card keeps no content from its previous message.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.ChatMessageObject;

public class ChatfeedViewHolder {
    TextView titleView;
    TextView messageView;
    ImageView imageView;
    private final int layoutRes = R.layout.chatfeed_card;
    public View view;
    EachChatActivity chatActivity;

    public ChatfeedViewHolder(View view, EachChatActivity chatActivity) {
        this.chatActivity = chatActivity;
        this.view = view;
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        imageView = (ImageView) view.findViewById(R.id.image);
    }

    public void bind(ChatMessageObject message){
        titleView.setText(message.title);
        messageView.setText(message.message);

        // Loads a 100-size variant of the image URL, and shows a grey placeholder while loading,
        // for an empty URI and on failure. It also caches the image in memory and on disk.
        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(message.imageUrl, ImageController.Size.s100), imageView,
                MainApplication.getDefaultImageOptions().showImageOnLoading(R.drawable.default_grey_bg).showImageForEmptyUri(R.drawable.default_grey_bg).
                        showImageOnFail(R.drawable.default_grey_bg).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true).build());
    }

}
