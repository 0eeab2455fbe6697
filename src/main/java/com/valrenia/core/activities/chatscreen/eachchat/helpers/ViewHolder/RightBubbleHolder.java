/*
 * Binds one outgoing chat message to the right-hand bubble layout, which holds separate sections
 * for main text, sub text, image/video/map, sticker and attachments. The owner first calls
 * setState with the parent and content kind. That hides every section and reveals the ones this
 * kind uses, and updateWithData then fills them. The stored contState and parentState steer each
 * later step: which text view gets the message, which time bars get the time and ack ticks, and
 * whether attachments are bound. Media, location and download state go through the shared
 * ChatImageHolder, whose time bar also serves as the image time bar.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewPictureChat;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewVideoChat;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.controllers.StickersDataHandler;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.AttachmentViews.ChatAttachmentViewBuilder;

import java.util.ArrayList;
import java.util.List;

public class RightBubbleHolder {

    /**
     * Activity used to launch the picture, video and map viewers from the click listeners.
     */
    private final EachChatActivity chatActivity;

    public TextView messageText,subMessageText ;
    public View rightContainer,rightBubble,rightSubContainer,rightSubBubble,imageContainer ;
    private View stickerContainer;
    int rightLayoutId = R.layout.chat_right;

    /**
     * Groups the four time bars so getActiveTimeBars can pick the ones visible for the current
     * content kind.
     */
    private TimeBars timeBars = new TimeBars();

    ChatImageHolder imageHolder;

    private LinearLayout subTimeBar,mainTimeBar,stickerTimeBar;

    /**
     * Both states stay null until setState runs. Switching on a null enum throws
     * NullPointerException, so setMessageText, setTime, setAckStatus and bindAttachments all need
     * setState to have been called first.
     */
    private ChatViewHolder.ContState contState;
    private ChatViewHolder.ParentState parentState;
    private ImageView stickerImage;
    View adminPanel;




    /**
     * Looks up every section once. The sub, main and sticker time bars are built with ticks
     * enabled. The image bar is taken from the image holder rather than built here, so a time set
     * on imageBar lands in the image overlay.
     */
    public RightBubbleHolder(View rightLayout,EachChatActivity chatActivity) {
        this.chatActivity = chatActivity;
        messageText = (TextView)      rightLayout.findViewById(R.id.tv_right_message);
        subMessageText = (TextView)      rightLayout.findViewById(R.id.tv_right_message_sub);
        rightContainer = rightLayout.findViewById(R.id.cont_right);
        rightBubble = rightLayout.findViewById(R.id.right);

        stickerContainer = rightLayout.findViewById(R.id.cont_sticker);

        rightSubContainer = rightLayout.findViewById(R.id.cont_right_sub);
        rightSubBubble = rightLayout.findViewById(R.id.right_sub);
        imageContainer = rightLayout.findViewById(R.id.image);

        imageHolder = new ChatImageHolder(imageContainer,true);

        subTimeBar = (LinearLayout) rightLayout.findViewById(R.id.timebar_sub);
        mainTimeBar = (LinearLayout)rightLayout.findViewById(R.id.timebar_main);
        stickerTimeBar = (LinearLayout)rightLayout.findViewById(R.id.timebar_sticker);
        timeBars.subBar = new TimeBarHolder(subTimeBar,true);
        timeBars.mainBar = new TimeBarHolder(mainTimeBar,true);
        timeBars.stickerBar = new TimeBarHolder(stickerTimeBar,true);
        timeBars.imageBar = imageHolder.getTimeBarHolder();

        stickerImage = (ImageView) rightLayout.findViewById(R.id.iv_sticker_right_sub);

        attachmentContainer = (LinearLayout) rightLayout.findViewById(R.id.right_attachment_cont);
        subAttachmentContainer = (LinearLayout) rightLayout.findViewById(R.id.right_sub_attachment_cont);

        adminPanel = rightLayout.findViewById(R.id.tv_byAdminPanel);

    }

    /**
     * Hiding all six sections first means a holder that previously showed, say, an image does not
     * leave it visible when bound to a text message; only the sections for the new contState are
     * then shown. TEXT and ATTCH_TEXT pick the main or the sub container by parentState, while
     * IMAGE_TEXT and VIDEO_TEXT always pair the media with the sub container.
     */
    public void setState(ChatViewHolder.ParentState parentState, ChatViewHolder.ContState contState){
        this.contState = contState;
        this.parentState = parentState;

        imageContainer.setVisibility(View.GONE);
        rightContainer.setVisibility(View.GONE);
        stickerContainer.setVisibility(View.GONE);
        rightSubContainer.setVisibility(View.GONE);
        attachmentContainer.setVisibility(View.GONE);
        subAttachmentContainer.setVisibility(View.GONE);

        switch (contState){
            case IMAGE:
                imageContainer.setVisibility(View.VISIBLE);
                break;
            case TEXT:
                if(parentState == ChatViewHolder.ParentState.MAIN)
                    rightContainer.setVisibility(View.VISIBLE);
                else
                    rightSubContainer.setVisibility(View.VISIBLE);
                break;
            case LOCATION:
                imageContainer.setVisibility(View.VISIBLE);
                break;

            case IMAGE_TEXT:
                imageContainer.setVisibility(View.VISIBLE);
                rightSubContainer.setVisibility(View.VISIBLE);
                break;
            case STICKER:
                stickerContainer.setVisibility(View.VISIBLE);
                break;
            case ATTCH_TEXT:
                if(parentState == ChatViewHolder.ParentState.MAIN) {
                    rightContainer.setVisibility(View.VISIBLE);
                    attachmentContainer.setVisibility(View.VISIBLE);
                }
                else {
                    rightSubContainer.setVisibility(View.VISIBLE);
                    subAttachmentContainer.setVisibility(View.VISIBLE);
                }
                break;
            case VIDEO:
                imageContainer.setVisibility(View.VISIBLE);
                break;
            case VIDEO_TEXT:
                imageContainer.setVisibility(View.VISIBLE);
                rightSubContainer.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Runs the binding steps against whatever sections setState enabled. Text, time and ticks are
     * set for every message, and each setter ignores kinds that lack that section.
     */
    public void updateWithData(ChatMessageObject chatMsgObject, Activity act) {
        Logg.logDebug("RIGHTBUBBLE", "updateWithData");

        // Padding so the text leaves room for the time bar
        String spaces = "  ";

        // Worked example: a formatted time of 10:45 has five characters, so the loop adds ten
        // spaces to the initial two. That gives twelve spaces plus one no-break space appended
        // after the message text.
        for (int k = 0; k < chatMsgObject.getFormattedTime().length(); k++)
            spaces += "  ";
        // Ends the padding with a no-break space, which line breaking does not treat as a break
        // point.
        spaces += "\u00A0";

        setMessageText(chatMsgObject.getMessageText()+spaces);
        setTime(chatMsgObject.getFormattedTime());
        setAckStatus(chatMsgObject);
        // Stickers are loaded from the raw message field, not from getMessageText.
        if(chatMsgObject.isSticker())
            loadSticker(chatMsgObject.message);

        bindAttachments(chatMsgObject,act);



        //*** ONLY FOR IMAGES, VIDEOS AND LOCATIONS ****//
        if(chatMsgObject.isImage()){
            bindMedia(chatMsgObject);
        }
        if(chatMsgObject.isImage()){
            bindDownloadStatus(chatMsgObject);
        }
        if(chatMsgObject.isVideo()){
            bindMedia(chatMsgObject);
        }
        if(chatMsgObject.isVideo()){
            bindDownloadStatus(chatMsgObject);
        }
        if(chatMsgObject.isLocation()){
            bindLocation(chatMsgObject);
        }
        if(chatMsgObject.isLocation())
            bindDownloadStatus(chatMsgObject);

        // Admin panel messages get a label and a different pair of bubble backgrounds. The else
        // branch restores the defaults, so a holder bound earlier to an admin message does not
        // keep them.
        if(chatMsgObject.isAdminPanelMessage()) {
            adminPanel.setVisibility(View.VISIBLE);
            rightBubble.setBackgroundResource(R.drawable.nine_patch_six_2);
            rightSubBubble.setBackgroundResource(R.drawable.nine_patch_five_2);
        }
        else {
            adminPanel.setVisibility(View.GONE);
            rightBubble.setBackgroundResource(R.drawable.nine_patch_two_2);
            rightSubBubble.setBackgroundResource(R.drawable.nine_patch_four_2);
        }

    }

    /**
     * Writes only for kinds that have a text section; IMAGE, VIDEO, LOCATION and STICKER match no
     * case and set no text.
     */
    public void setMessageText(String message){
        switch (contState){
            case TEXT:
                if(parentState == ChatViewHolder.ParentState.MAIN)
                    messageText.setText(message);
                else
                    subMessageText.setText(message);
                break;
            case IMAGE_TEXT:
                subMessageText.setText(message);
                break;
            case ATTCH_TEXT:
                if(parentState == ChatViewHolder.ParentState.MAIN) {
                    messageText.setText(message);
                }
                else
                    subMessageText.setText(message);
                break;
            case VIDEO_TEXT:
                subMessageText.setText(message);
                break;
        }
    }

    public void setTime(String time){
        for(TimeBarHolder holder:getActiveTimeBars())
            holder.setTime(time);
    }

    /**
     * Returns the bars on screen for the current state. Kinds with a caption under media return
     * two bars, so both the image overlay and the caption show the time. Any kind not listed falls
     * to default and uses the main bar.
     */
    private List<TimeBarHolder> getActiveTimeBars(){
        List<TimeBarHolder> result = new ArrayList<>();
        switch (contState){
            case TEXT:
                if(parentState == ChatViewHolder.ParentState.MAIN)
                    result.add(timeBars.mainBar);
                else
                    result.add(timeBars.subBar);
                break;
            case IMAGE_TEXT:
                result.add(timeBars.imageBar);
                result.add(timeBars.subBar);
                break;
            case IMAGE:
                result.add(timeBars.imageBar);
                break;
            case LOCATION:
                result.add(timeBars.imageBar);
                break;
            case STICKER :
                result.add(timeBars.stickerBar);
                break;
            case ATTCH_TEXT:
                if(parentState == ChatViewHolder.ParentState.MAIN)
                    result.add(timeBars.mainBar);
                else
                    result.add(timeBars.subBar);
                break;
            case VIDEO:
                result.add(timeBars.imageBar);
                break;
            case VIDEO_TEXT:
                result.add(timeBars.imageBar);
                result.add(timeBars.subBar);
                break;
            default:
                result.add(timeBars.mainBar);
        }
        return result;
    }

    /**
     * Reads the status field directly; what each value shows is decided by
     * TimeBarHolder.setAckStatus.
     */
    private void setAckStatus(ChatMessageObject chatMessageObject){
        for(TimeBarHolder holder:getActiveTimeBars()) {
            holder.setAckStatus(chatMessageObject.status);
        }
    }

    /**
     * The ImageView tag holds the last sticker string loaded into it, so binding the same sticker
     * again skips a reload. A string that is not a web URL is treated as a local sticker key and
     * resolved through StickersDataHandler. The tag stores the unresolved string, so later
     * comparisons match the input form.
     */
    public void loadSticker(String sticker){
        ImageView image = stickerImage;
        if (image.getTag() != null && image.getTag().equals( sticker)){
            //No need to load the sticker again
        } else {

            String imageUrl;
            if(!Patterns.WEB_URL.matcher(sticker).matches())
                imageUrl = StickersDataHandler.getLocalImagePath(sticker);
            else
                imageUrl = sticker;

            MImageLoader.getInstance().displayImage(imageUrl, image, stickerOptions);
            image.setTag(sticker);
        }


    }

    /**
     * Stickers are cached in memory and on disk. The default sticker drawable shows while loading,
     * for an empty URI and on failure.
     */
    DisplayImageOptions stickerOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .showImageOnLoading(R.drawable.sticker_default)
            .showImageForEmptyUri(R.drawable.sticker_default)
            .showImageOnFail(R.drawable.sticker_default)
            .build();

    private LinearLayout attachmentContainer,subAttachmentContainer;

    /**
     * Only ATTCH_TEXT does anything here. The container matching parentState is cleared before
     * adding, so views from an earlier bind never pile up, and an empty attachment list leaves it
     * cleared and returns. Each attachment gets one view from ChatAttachmentViewBuilder, in list
     * order.
     */
    public void bindAttachments(ChatMessageObject chatMsgObject, Activity act) {
        switch (contState){
            case ATTCH_TEXT:
                LinearLayout tempContainer;

                if(parentState == ChatViewHolder.ParentState.MAIN)
                    tempContainer = attachmentContainer;
                else
                    tempContainer = subAttachmentContainer;

                if (tempContainer == null)
                    return;
                tempContainer.removeAllViews();
                if (chatMsgObject.attachments.size() == 0) {
                    return;
                }
                tempContainer.setVisibility(View.VISIBLE);

                for (Attachment attachment : chatMsgObject.attachments) {
                    tempContainer.addView(ChatAttachmentViewBuilder.createBoundView(act, attachment));
                }
                break;
        }
    }



    /**
     * Loads the map preview through the image holder and replaces its click listener; a later
     * bindMedia call would replace that listener again.
     */
    public void bindLocation(final ChatMessageObject chatMessageObject) {
        imageHolder.loadMap(chatMessageObject);
        imageHolder.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A latitude or longitude of exactly zero is taken as no location, so the click
                // does nothing.
                if(chatMessageObject.latitude == 0d || chatMessageObject.longitude == 0d)
                    return;
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=loc:" + chatMessageObject.latitude + "," + chatMessageObject.longitude + "(" + chatMessageObject.place + ")");

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // The intent is restricted to the Google Maps package and resolveActivity is
                // checked first. When that app is absent, the click is silently ignored instead of
                // throwing ActivityNotFoundException.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (PackageManagerController.getInstance().resolveActivity(mapIntent) != null) {
                    chatActivity.startActivity(mapIntent);
                }

            }
        });

    }


    /**
     * Picks the loader by media type: the local image for images, a thumbnail for videos.
     */
    public void bindMedia(final ChatMessageObject chatMessageObject){
        if(chatMessageObject.isImage())
            imageHolder.loadLocalImage(chatMessageObject);
        if(chatMessageObject.isVideo()) {
            imageHolder.loadVideoThumb(chatMessageObject);
        }
        imageHolder.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored until the media has a local URI. The viewer then receives
                // that URI under the IMAGE or VIDEO extra key.
                if(chatMessageObject.mediaLocalUri == null)
                    return;
                if(chatMessageObject.isImage()) {
                    Intent i = new Intent(chatActivity, ViewPictureChat.class);
                    i.putExtra("IMAGE", chatMessageObject.mediaLocalUri);
                    chatActivity.startActivity(i);
                }
                if(chatMessageObject.isVideo()) {
                    Intent i = new Intent(chatActivity, ViewVideoChat.class);
                    i.putExtra("VIDEO", chatMessageObject.mediaLocalUri);
                    chatActivity.startActivity(i);
                }
            }
        });

    }

    /**
     * Sets one of three states. Media present locally shows COMPLETED, with the play icon only for
     * videos. A running download shows TRANSIENT with its current percent from
     * ChatMainDataHandler. Anything else shows NOTCOMPLETED with zero progress and no play icon.
     */
    private void bindDownloadStatus(ChatMessageObject chatMessageObject) {
        // Tags are refreshed on every bind, so both views carry the id of the message now shown.
        imageHolder.buttonText.setTag( chatMessageObject.messageId);
        imageHolder.loaderContainer.setTag( chatMessageObject.messageId);

        if(chatMessageObject.hasLocalMedia()){
            imageHolder.updateDownloadStatus(ChatViewHolder.DownloadStatus.COMPLETED,0);
            if(chatMessageObject.isVideo())
                imageHolder.setVideoPlayVisible(true);
            else
                imageHolder.setVideoPlayVisible(false);

        }
        else{
            imageHolder.setVideoPlayVisible(false);
            if(ChatMainDataHandler.getInstance().isDownloading( chatMessageObject.messageId)){
                int loadingPercent = ChatMainDataHandler.getInstance().getDownloadProgress( chatMessageObject.messageId);
                imageHolder.updateDownloadStatus(ChatViewHolder.DownloadStatus.TRANSIENT,loadingPercent);
            }
            else{
                imageHolder.updateDownloadStatus(ChatViewHolder.DownloadStatus.NOTCOMPLETED, 0);
            }
        }
    }

    public ChatImageHolder getImageHolder() {
        return imageHolder;
    }


    /**
     * Plain holder for the four bars; imageBar is the bar owned by the image holder.
     */
    class  TimeBars {
        TimeBarHolder subBar;
        TimeBarHolder mainBar;
        TimeBarHolder stickerBar;
        TimeBarHolder imageBar;
    }



}
