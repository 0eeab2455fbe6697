/*
 * Fills the left-side chat bubble layout with one incoming message: its text, time, sticker,
 * attachments, image, video or map preview, download state, and the sender's name and avatar. The
 * constructor looks up every child view once and wraps the time bar layouts and the image area in
 * helper holders. setState must run before any binding, because setMessageText, getTimeBars,
 * bindAttachments and getUserNameView all branch on the parent and content state it stores.
 * bindMessage then routes the message by type to the matching bind methods, and it finishes with
 * an asynchronous sender lookup. Click listeners set during binding open a picture or video
 * viewer, a map, a profile or another chat thread.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewPictureChat;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewVideoChat;
import com.valrenia.core.activities.main.ViewPicture;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.controllers.StickersDataHandler;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.controllers.UserDictionaryController;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.ColorUtils;
import com.valrenia.core.utils.utils.UserUtils;
import com.valrenia.core.views.AttachmentViews.ChatAttachmentViewBuilder;
import com.valrenia.core.views.RefClickListener;

import java.util.ArrayList;
import java.util.List;

public class LeftBubbleHolder {

    /**
     * Used as the context for every Intent started from this row.
     */
    private final EachChatActivity chatActivity;
public TextView messageText;
    public TextView subMessageText;
    public ImageView avatarImage;
    private TextView avatarText;
    private TextView userNameText;
    private TextView stickerUserNameText;
    public View leftContainer;
    public View avatarContainer;
    private View stickerContainer;
    public View subContainer;
    public View imageContainer;

    private ChatImageHolder imageHolder;
    private LinearLayout subTimeBarLayout;
    private LinearLayout mainTimeBarLayout;
    private LinearLayout stickerTimeBarLayout;

    /**
     * Both states are set only by setState and are null before it runs, so a switch on them before
     * that throws a NullPointerException.
     */
    private ChatViewHolder.ParentState parentState;
    private ChatViewHolder.ContState contState;

    int chatLayoutRes = R.layout.chat_left;

    private ImageView stickerImage;
    private LinearLayout attachmentContainer;
    private LinearLayout subAttachmentContainer;

    /**
     * base must be the inflated row that contains all of these ids. timeBars already exists here
     * because field initializers run before the constructor body, even though the field is
     * declared further down.
     */
    LeftBubbleHolder(View base, EachChatActivity chatActivity){
        this.chatActivity = chatActivity;
        messageText = (TextView)base.findViewById(R.id.tv_left_message);
        subMessageText = (TextView)base.findViewById(R.id.tv_left_message_sub);
        avatarImage = (ImageView)base.findViewById(R.id.civ_left);
        avatarText = (TextView)base.findViewById(R.id.civ_left_tv);
        userNameText = (TextView)base.findViewById(R.id.tv_user);
        stickerUserNameText = (TextView)base.findViewById(R.id.tv_user_sticker);

        leftContainer = base.findViewById(R.id.cont_left);
        avatarContainer = base.findViewById(R.id.cont_civ);
        stickerContainer = base.findViewById(R.id.cont_sticker);
        subContainer = base.findViewById(R.id.cont_left_sub);
        imageContainer = base.findViewById(R.id.image);
        imageHolder = new ChatImageHolder(imageContainer, false);

        subTimeBarLayout = (LinearLayout)base.findViewById(R.id.timebar_sub);
        mainTimeBarLayout = (LinearLayout) base.findViewById(R.id.timebar_main);
        stickerTimeBarLayout = (LinearLayout)base.findViewById(R.id.timebar_sticker);

        timeBars.subBar = new TimeBarHolder(subTimeBarLayout,false);
        timeBars.mainBar = new TimeBarHolder(mainTimeBarLayout, false);
        timeBars.stickerBar = new TimeBarHolder(stickerTimeBarLayout, false);
        // The image bar is not looked up from the layout but taken from the image holder, so
        // image, video and map content all show their time inside that holder.
        timeBars.imageBar = imageHolder.getTimeBarHolder();

        stickerImage = (ImageView)base.findViewById(R.id.iv_sticker_left_sub);
        attachmentContainer = (LinearLayout)base.findViewById(R.id.left_attachment_cont);
        subAttachmentContainer = (LinearLayout)base.findViewById(R.id.left_sub_attachment_cont);
    }

    public void setState(ChatViewHolder.ParentState parentState, ChatViewHolder.ContState contState){
        this.contState = contState;
        this.parentState = parentState;
        // INVISIBLE, unlike GONE, keeps the avatar's space, so a sub row's bubble keeps the same
        // horizontal offset as a main row's bubble without drawing an avatar.
        avatarContainer.setVisibility(parentState == ChatViewHolder.ParentState.MAIN ? View.VISIBLE: View.INVISIBLE);
        // Every optional container is hidden first, so a holder that is rebound with a different
        // state shows only the views for its new state.
        stickerUserNameText.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        leftContainer.setVisibility(View.GONE);
        stickerContainer.setVisibility(View.GONE);
        subContainer.setVisibility(View.GONE);
        attachmentContainer.setVisibility(View.GONE);
        subAttachmentContainer.setVisibility(View.GONE);
        // In main rows, media kinds show stickerUserNameText above the content, while text kinds
        // rely on userNameText instead, which getUserNameView picks.
        switch (contState){
            case TEXT:
            {
                if(parentState == ChatViewHolder.ParentState.MAIN) {
                    leftContainer.setVisibility(View.VISIBLE);
                }
                else {
                    subContainer.setVisibility(View.VISIBLE);
                }
                break;
            }
            case ATTCH_TEXT:
            {
                if(parentState == ChatViewHolder.ParentState.MAIN) {
                    leftContainer.setVisibility(View.VISIBLE);
                    attachmentContainer.setVisibility(View.VISIBLE);
                }
                else {
                    subContainer.setVisibility(View.VISIBLE);
                    subAttachmentContainer.setVisibility(View.VISIBLE);
                }
                break;
            }
            case IMAGE:{
                if(parentState == ChatViewHolder.ParentState.MAIN){
                    stickerUserNameText.setVisibility(View.VISIBLE);
                }
                imageContainer.setVisibility(View.VISIBLE);

                break;
            }
            // The caption under an image or video goes in the sub container, whatever the parent
            // state.
            case IMAGE_TEXT:{
                if(parentState == ChatViewHolder.ParentState.MAIN){
                    stickerUserNameText.setVisibility(View.VISIBLE);
                }
                subContainer.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
                break;
            }
            case STICKER:{
                if(parentState == ChatViewHolder.ParentState.MAIN){
                    stickerUserNameText.setVisibility(View.VISIBLE);
                }
                stickerContainer.setVisibility(View.VISIBLE);
                break;
            }
            case VIDEO:{
                if(parentState == ChatViewHolder.ParentState.MAIN){
                    stickerUserNameText.setVisibility(View.VISIBLE);
                }
                imageContainer.setVisibility(View.VISIBLE);
                break;
            }
            case VIDEO_TEXT:{
                if(parentState == ChatViewHolder.ParentState.MAIN){
                    stickerUserNameText.setVisibility(View.VISIBLE);
                }
                subContainer.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
                break;
            }
            case LOCATION:{
                if(parentState == ChatViewHolder.ParentState.MAIN){
                    stickerUserNameText.setVisibility(View.VISIBLE);
                }
                imageContainer.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /*****************************************Begin Binding ****************/

    public void bindMessage(ChatMessageObject message, Activity activity){
        // Pad the text so the overlaid time bar does not cover it
        String padding = "  ";
        // Two spaces per time character, plus a leading two spaces and a closing non-breaking
        // space. For example, "10:45" has 5 characters, so the padding is 2 + 10 spaces and then
        // the non-breaking space, 13 characters in all.
        for(int i=0;i<message.getFormattedTime().length();i++)
            padding+="  ";
        padding+="\u00A0";
        setMessageText(message.getMessageText() + padding);
        setTimeBarText(message.getFormattedTime());
        setTimeBarTime(message);
        // Each type check picks its own bind calls. Image and video load media and then download
        // state, and location loads the map and then download state. The sender lookup runs last,
        // after the content is in place.
        if(message.isSticker())
            setStickerImage(message.message);
        bindAttachments(message, activity);
        if(message.isImage())
            bindMedia(message);
        if(message.isImage())
            bindDownloadStatus(message);
        if(message.isVideo())
            bindMedia(message);
        if(message.isVideo())
            bindDownloadStatus(message);
        if(message.isLocation())
            bindLocation(message);
        if(message.isLocation())
            bindDownloadStatus(message);
        bindUserDictionary(message);
    }

    /**
     * For IMAGE, VIDEO, STICKER and LOCATION no case matches, so the text is dropped. Media
     * captions always use subMessageText.
     */
    public void setMessageText(String text){
        switch (contState){
            case TEXT:
            case ATTCH_TEXT:
                if(parentState == ChatViewHolder.ParentState.MAIN)
                    messageText.setText(text);
                else
                    subMessageText.setText(text);
                break;

            case IMAGE_TEXT:
            case VIDEO_TEXT:
                subMessageText.setText(text);
                break;
        }
    }

    public void setTimeBarText(String text){
        for(TimeBarHolder b:getTimeBars()){
            b.setTime(text);
        }
    }

    /**
     * Returns a new list on each call that names the time bars visible for the current state. For
     * example, TEXT in a sub row gives only subBar, and IMAGE_TEXT gives imageBar and subBar, so
     * both the picture and its caption show the time. Any state not listed falls to mainBar.
     */
    private List<TimeBarHolder> getTimeBars(){
        List<TimeBarHolder> list = new ArrayList<>();
        switch (contState){
            case TEXT:
            case ATTCH_TEXT:
                if(parentState == ChatViewHolder.ParentState.MAIN){
                    list.add(timeBars.mainBar);
                }
                else{
                    list.add(timeBars.subBar);
                }
                break;
            case IMAGE:
            case VIDEO:
                list.add(timeBars.imageBar);
                break;
            case LOCATION:
                list.add(timeBars.imageBar);
            case VIDEO_TEXT:
            case IMAGE_TEXT:
                list.add(timeBars.imageBar);
                list.add(timeBars.subBar);
                break;
            case STICKER:
                list.add(timeBars.stickerBar);
                break;
            default:
                list.add(timeBars.mainBar);
                break;
        }
        return list;
    }

    private void setTimeBarTime(ChatMessageObject message){
        for(TimeBarHolder b: getTimeBars()){
            b.setTime(message.getFormattedTime());
        }
    }


    /**
     * The view's tag holds the last requested value, so rebinding the same sticker skips a reload.
     * The tag stores the original string rather than the resolved path, so the next comparison
     * uses the same form.
     */
    public void setStickerImage(final String url){
        ImageView image = stickerImage;
        if(image.getTag() !=null && image.getTag().equals(url))return;

        String loadNowUrl = url;
        // A value that is not a web URL is resolved to a local image path through
        // StickersDataHandler before loading.
        if(!android.util.Patterns.WEB_URL.matcher(url).matches()) {
            loadNowUrl = StickersDataHandler.getLocalImagePath(url);
        }
        MImageLoader.getInstance().displayImage(loadNowUrl, image, stickerImageOptions);

        image.setTag(url);
    }


    /**
     * Only ATTCH_TEXT adds views. message.attachments must not be null, because its size is read.
     */
    public void bindAttachments(ChatMessageObject message, final Activity activity){
        switch (contState){
            case ATTCH_TEXT: {
                final LinearLayout attachmentContainer;
                if(parentState == ChatViewHolder.ParentState.MAIN){
                    attachmentContainer = this.attachmentContainer;
                }
                else attachmentContainer = subAttachmentContainer;
                if(attachmentContainer == null) return;
                // Old views are removed before the empty check, so an empty attachment list still
                // clears whatever a previous binding left in the container.
                attachmentContainer.removeAllViews();
                if(message.attachments.size() == 0)return;
                attachmentContainer.setVisibility(View.VISIBLE);
                for(Attachment a:message.attachments){
                    // Each attachment gets its own view from ChatAttachmentViewBuilder, added in
                    // list order.
                    View v = ChatAttachmentViewBuilder.createBoundView(activity, a);
                    attachmentContainer.addView(v);
                }
                break;
            }

        }
    }

    /**
     * Shows the map preview through the image holder. A tap builds a map search URI from latitude,
     * longitude and the place as a label, and limits it to the maps app package.
     */
    public void bindLocation(final ChatMessageObject message){
        imageHolder.loadMap(message);
        imageHolder.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero latitude or longitude is treated as having no location, so the tap does
                // nothing.
                if(message.latitude == 0.0 || message.longitude == 0.0)
                    return;
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=loc:"+message.latitude+","+message.longitude+"("+message.place+")");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps" );
                PackageManagerController.getInstance().resolveComponent(mapIntent);
                // The activity is started only when the package manager resolves a component for
                // the intent, so a device without that app just ignores the tap.
                if (PackageManagerController.getInstance().resolveComponent(mapIntent) != null) {
                    chatActivity.startActivity(mapIntent);
                }
            }
        });
    }

    /**
     * Without a local file, the image holder loads the thumbnail for the message. With one, an
     * image is loaded from the local file directly, and a video gets a thumbnail made from its
     * local file.
     */
    public void bindMedia(final ChatMessageObject message){
        if(!message.hasLocalMedia()){
            imageHolder.loadThumb(message);
        }
        else{
            if(message.isImage())
                imageHolder.loadLocalImage(message);
            if(message.isVideo())
                imageHolder.loadVideoThumb(message);
        }

        // RefClickListener passes the activity into onTargetClick as ref, and the listener uses that
        // reference instead of chatActivity.
        imageHolder.setImageClickListener(new RefClickListener<EachChatActivity>(chatActivity) {
            @Override
            public void onTargetClick(View v, EachChatActivity ref) {
                // mediaLocalUri is read at tap time, not at bind time, and taps do nothing while
                // it is null.
                if(message.mediaLocalUri == null)return;
                if(message.isImage()){
                    // Images and videos both pass the local URI, under the extra keys "IMAGE" and
                    // "VIDEO" respectively.
                    Intent i = new Intent(ref, ViewPictureChat.class);
                    String curImageURI = message.mediaLocalUri;
                    i.putExtra("IMAGE", curImageURI);
                    ref.startActivity(i);
                }
                if(message.isVideo()){
                    Intent i = new Intent(ref, ViewVideoChat.class);
                    String curImageURI = message.mediaLocalUri;
                    i.putExtra("VIDEO", curImageURI);
                    ref.startActivity(i);
                }
            }
        });
    }


    /**
     * Shared by image, video and location messages. Both the button and the loader are tagged with
     * the message id, so code that holds either view can tell which message it belongs to.
     */
    private void bindDownloadStatus(ChatMessageObject message){
        imageHolder.buttonText.setTag(message.messageId);
        imageHolder.loaderContainer.setTag(message.messageId);

        // There are three outcomes. A local file gives COMPLETED, with the play icon shown only
        // for video. An active download gives TRANSIENT with its current progress from
        // ChatMainDataHandler. Anything else gives NOTCOMPLETED, and a video also shows the button
        // icon.
        if(message.hasLocalMedia()){
            imageHolder.updateDownloadStatus(ChatViewHolder.DownloadStatus.COMPLETED, 0);
            if(message.isVideo())
                imageHolder.setVideoPlayVisible(true);
            else imageHolder.setVideoPlayVisible(false);
        }
        else{
            imageHolder.setVideoPlayVisible(false);
            if(ChatMainDataHandler.getInstance().isDownloading(message.messageId)){
                int pr = ChatMainDataHandler.getInstance().getDownloadProgress(message.messageId);
                imageHolder.updateDownloadStatus(ChatViewHolder.DownloadStatus.TRANSIENT, pr);
            }
            else{
                imageHolder.updateDownloadStatus(ChatViewHolder.DownloadStatus.NOTCOMPLETED, 0);
                if(message.isVideo())
                    imageHolder.showButtonIcon();
            }
        }
    }

    /**
     * Sub rows show no name, so the call is ignored there.
     */
    public void setUserName(String name){
        if(parentState != ChatViewHolder.ParentState.MAIN)
            return;
        getUserNameView().setText(name);
    }

    public void setUserNameColor(int color){
        if(parentState != ChatViewHolder.ParentState.MAIN)
            return;
        getUserNameView().setTextColor(color);
    }

    /**
     * Sub rows and main text rows use userNameText, and main rows with sticker, image, video or
     * location content use stickerUserNameText. The final return covers any other content state.
     */
    public TextView getUserNameView(){
        if(parentState != ChatViewHolder.ParentState.MAIN)
            return userNameText;
        switch (contState){
            case TEXT:
            case ATTCH_TEXT:
                return userNameText;
        }
        switch (contState){
            case STICKER:
            case VIDEO:
            case VIDEO_TEXT:
            case IMAGE:
            case IMAGE_TEXT:
            case LOCATION:
                return stickerUserNameText;
        }
        return userNameText;
    }

    /**
     * In main rows, the placeholder name "User" is shown at once and replaced when the dictionary
     * callback delivers the sender. Sub rows return before any request is made.
     */
    public void bindUserDictionary(final ChatMessageObject message){
        String userId = message.sender;
        if(parentState != ChatViewHolder.ParentState.MAIN)
            return;

        setUserName("User");

        final UserDictionaryController.DictionaryCallback dictionaryCallback = new UserDictionaryController.DictionaryCallback() {
            @Override
            public void onUser(DictionaryUser user) {
                // The display name is requested through getDisplayName(30), and the color comes
                // from the user's avatarColor.
                setUserName(user.getDisplayName(30));
                setUserNameColor(user.avatarColor);
                Character firstLetter = 'A';

                // A profile picture counts only when it is non-null, non-empty and not the literal
                // "null". It is loaded with a male or female placeholder and cropped to a square
                // by createImageOptions.
                if(user.profilePic != null && !"".equals(user.profilePic) && !"null".equals(user.profilePic)) {
                    avatarText.setVisibility(View.GONE);
                    String url = user.profilePic;
                    MImageLoader.getInstance().displayImage(url,avatarImage ,createImageOptions(user.isMale? R.drawable.male_dummy : R.drawable.female_dummy));
                }
                else{
                    // If there is no picture, the avatar becomes a letter: the uppercase first
                    // character of the name, or 'A' when the name is null or empty. Its color
                    // comes from ColorUtils for that letter.
                    if (user.name != null && user.name.length() > 0)
                        firstLetter = user.name.charAt(0);

                    avatarText.setVisibility(View.VISIBLE);
                    avatarText.setText(Character.toUpperCase(firstLetter) + "");
                    // The cast requires the avatar text's background to be a GradientDrawable,
                    // since the letter color is applied to that shape.
                    GradientDrawable dr = (GradientDrawable) avatarText.getBackground();
                    dr.setColor(ColorUtils.getColorForLetter(Character.toUpperCase(firstLetter)));
                }


                // String concatenation turns a null profilePic into "null", which
                // onImageClickListener treats as no image and answers with a toast.
                String imagePath = "" + user.profilePic;

                avatarImage.setTag(imagePath);
                // The user id stored here is what onUserClickListener reads back on tap.
                getUserNameView().setTag(R.id.TAG_USER_ID, "" + user.userId);
                getUserNameView().setTag(R.id.TAG_IS_DOC, false);

                avatarImage.setOnClickListener(onImageClickListener);
                // Long presses on the avatar and the name are given a listener that reports them
                // as not handled.
                setLongClickEnabled(avatarImage, false);
                getUserNameView().setOnClickListener(onUserClickListener);
                setLongClickEnabled(getUserNameView(), false);

            }
        };

        UserDictionaryController.getInstance().requestUser(userId, dictionaryCallback);
    }





    View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the image URL that bindUserDictionary stored as the avatar's tag. A null,
            // "null" or empty tag shows a toast, and otherwise the URL is passed to ViewPicture
            // under "BitmapImage".
            String curImageURI = (String)v.getTag();
            if(v.getTag()==null || "null".equals(v.getTag()) || "".equals(v.getTag())){
                ToastMain.showToast("No Image Added", null);
                return;
            }
            Intent i = new Intent(chatActivity, ViewPicture.class);
            i.putExtra("BitmapImage", curImageURI);
            chatActivity.startActivity(i);
        }
    };

    View.OnClickListener onUserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userId = (String)v.getTag(R.id.TAG_USER_ID);
            // Users matched by either UserUtils system check open a chat thread with their id as
            // the thread id. Every other user is resolved to a profile screen through the deeplink
            // controller.
            if(UserUtils.isFirstSystemUser(userId) || UserUtils.isSecondSystemUser(userId)){
                Intent i = new EachChatActivity.IntentBuilder()
                        .setThreadId(userId)
                        .buildIntent(chatActivity);
                // FLAG_ACTIVITY_NEW_TASK is added on both paths before the activity starts.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                chatActivity.startActivity(i);
            }
            else{
                Intent i =MainApplication.getMainController().getDeeplinkController().resolveIntent(chatActivity, new ContentNode(FeatureId.USER_PROFILE, userId));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                chatActivity.startActivity(i);
            }
        }
    };


    /*************************************end Binding****************************/

    public ChatImageHolder getImageHolder() {
        return imageHolder;
    }

    /**
     * Groups the four time bar holders. The constructor fills all four, and imageBar is owned by
     * imageHolder.
     */
    private class TimeBars {
        TimeBarHolder mainBar;
        TimeBarHolder subBar;
        TimeBarHolder stickerBar;
        TimeBarHolder imageBar;
    }

    private TimeBars timeBars = new TimeBars();

    /**
     * The listener returns isEnabled as its consumed flag, so passing false leaves the long press
     * unhandled by this view.
     */
    private static void setLongClickEnabled(View v, final boolean isEnabled){
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return isEnabled;
            }
        });
    }


    /**
     * The sticker placeholder is used while loading, for an empty URI and on failure, and loaded
     * stickers are cached both in memory and on disk.
     */
    private DisplayImageOptions stickerImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .showImageOnLoading(R.drawable.sticker_default)
            .showImageForEmptyUri(R.drawable.sticker_default)
            .showImageOnFail(R.drawable.sticker_default)
            .build();


    /**
     * Avatar options are cached on disk but not in memory. Each decoded bitmap is cropped to a
     * square by BitmapUtils before it is shown, and the given placeholder covers loading, empty
     * URI and failure.
     */
    private static DisplayImageOptions createImageOptions(int placeholder){
        return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return BitmapUtils.cropToSquare(bitmap);
                    }
                })
                .build();
    }
}
