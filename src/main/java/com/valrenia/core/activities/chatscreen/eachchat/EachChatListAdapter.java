/*
 * Backs the chat message ListView by binding each message row through a ChatViewHolder. It gives
 * the row the message, the message before it, whether it is selected, and a colour for the user's
 * own messages. Rows come from a private snapshot, items, which is refilled from the caller's
 * message list only when notifyDataSetChanged runs. Until that first call the list shows nothing,
 * and later edits to the caller's list stay hidden until the next call. Selection lives in
 * selectedMessages, and toggleSelection and clearSelection refresh the list so rows redraw with
 * the new state.
 */
package com.valrenia.core.activities.chatscreen.eachchat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder.ChatViewHolder;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class EachChatListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ChatMessageObject> messages;
    /**
     * Snapshot that getCount, getItem, getView and getPosition all read; only notifyDataSetChanged
     * writes it, so the list never sees a half-updated caller list.
     */
    private final List<ChatMessageObject> items = new ArrayList<>();
    /**
     * Copied from the activity's isGroupThread and passed to every bind call, so rows keep the
     * value from construction time.
     */
    private final boolean activityFlag;
    private final ListView listView;
    private final boolean allowsSelection;
    private final EachChatActivity chatActivity;
    /**
     * Membership is tested with contains and remove, so it relies on ChatMessageObject.equals. The
     * same list object is handed out by getSelectedMessages.
     */
    ArrayList<ChatMessageObject> selectedMessages;
    private Point screenSize;
    private int maxBubbleWidth;
    private final DisplayImageOptions anotherUserIconOptions;
    private final DisplayImageOptions dummyPicOptions;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ActivityUtils.isActivityInvalid(activity)) {
                return;
            }
        }
    };

    /**
     * activityFlag is read from the activity's isGroupThread once, here, and is not updated if that
     * field changes later.
     */
    public EachChatListAdapter(EachChatActivity activity, final List<ChatMessageObject> messages, ListView listView, boolean allowsSelection) {
        this.activity = activity;
        this.messages = messages;
        this.listView = listView;
        this.allowsSelection = allowsSelection;
        this.activityFlag = activity.isGroupThread;
        this.chatActivity = activity;
        this.screenSize = ScreenUtils.getScreenSize(activity);
        this.maxBubbleWidth = (int) (screenSize.x*1.5);

        /*To store selected messages*/
        selectedMessages = new ArrayList<>();
        selectedMessages.clear();

        // Uses the same drawable for loading, empty URI and failure. It runs
        // BitmapUtils.processBitmap as Universal Image Loader's pre-processor, which applies
        // before the bitmap is cached in memory.
        this.anotherUserIconOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_icon_another)
                .showImageForEmptyUri(R.drawable.user_icon_another)
                .showImageOnFail(R.drawable.user_icon_another)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return BitmapUtils.processBitmap(bitmap);
                    }
                })
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        this.dummyPicOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dummy_profile_pic_whitebg)
                .showImageOnFail(R.drawable.dummy_profile_pic_whitebg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logg.logDebug("EACHCHATLISTADAPTER","getView");
        ChatMessageObject value = (ChatMessageObject) getItem(position);
        // The first row has no predecessor, so the holder gets null there. Every other row gets
        // the message directly above it from the same snapshot.
        ChatMessageObject prevValue = position != 0 ? (ChatMessageObject) getItem(position - 1) : null;
        boolean isMe;
        isMe = value.sender.equals(chatActivity.getCurrentUserId());

        ChatViewHolder holder;
        // Only a freshly created row needs the holder factory. A recycled convertView is expected
        // to already carry a ChatViewHolder as its tag, which the next line casts.
        if (convertView == null) {
            convertView = ChatViewHolder.create(activity, chatActivity);
        }
        holder = (ChatViewHolder) convertView.getTag();
        // Own messages get the activity's own-message colour only outside selection mode. For
        // example, isMe true with selection mode off uses getOwnMessageColor(), while selection
        // mode on, or another sender, passes 0.
        holder.bindContent(value, prevValue, selectedMessages.contains(value), isMe && !chatActivity.isSelectionMode() ? chatActivity.getOwnMessageColor() : 0, activityFlag);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        Logg.logDebug("EACHCHATLISTADAPTER","notifyDataSetChanged");
        // Clearing before addAll makes items an exact copy of messages, with no leftovers if the
        // caller's list shrank.
        items.clear();
        items.addAll(messages);
        super.notifyDataSetChanged();
    }

    /**
     * Adds the message if absent and removes it if present, then refreshes so its row rebinds with
     * the new selected flag.
     */
    public void toggleSelection(ChatMessageObject object){
        if(this.selectedMessages.contains(object)){
            selectedMessages.remove(object);
        }else{
            selectedMessages.add(object);
        }
        notifyDataSetChanged();
    }

    public void clearSelection(){
        this.selectedMessages.clear();
        notifyDataSetChanged();
    }
    public int getSelectedCount(){
        return this.selectedMessages.size();
    }
    public ArrayList<ChatMessageObject> getSelectedMessages(){
        return this.selectedMessages;
    }

    /**
     * Looks up the message in the snapshot rather than the caller's list. It returns -1 if the
     * message is not there.
     */
    public int getPosition(ChatMessageObject object){
        return items.indexOf(object);
    }
}
