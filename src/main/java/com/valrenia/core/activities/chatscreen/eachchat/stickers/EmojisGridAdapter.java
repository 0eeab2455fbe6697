/*
 * Fills a grid with one text cell per emoji string from a single emoji collection. A tap on a cell
 * shows that emoji through the activity's actions handler, unless the chat thread is blocked.
 */
package com.valrenia.core.activities.chatscreen.eachchat.stickers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatUIHandler;
import com.valrenia.core.controllers.StickersDataHandler;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.FlurryObject;

public class EmojisGridAdapter extends BaseAdapter {

	private EachChatActivity activity;
	private final StickersDataHandler stickersHandler;
	private final StickersDataHandler.EmojisCollection emojis;
	private final EachChatUIHandler uiHandler;
	
	
	DisplayImageOptions imageOptions = MainApplication.getDefaultImageOptions()
			.showImageOnLoading(R.drawable.sticker_default)
			.showImageForEmptyUri(R.drawable.sticker_default)
			.showImageOnFail(R.drawable.sticker_default)
			.build();
	
	
	public EmojisGridAdapter(EachChatActivity activity,StickersDataHandler stickersHandler,StickersDataHandler.EmojisCollection emojis,EachChatUIHandler uiHandler)
	{
		this.activity = activity;
		this.stickersHandler = stickersHandler;
		this.emojis = emojis;
		this.uiHandler = uiHandler;
	}
	

	@Override
	public int getCount() {
		// Positions passed to getEmoji and getView range from 0 to this count minus one. The count
		// is read from the collection's list on every call.
		return this.emojis.stickers.size();
	}
	
	public String getEmoji(int position)
	{
		return this.emojis.stickers.get(position);
	}

	@Override
	public Object getItem(int arg0) {
		return getEmoji(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		TextView emoji = null;
		// Only a fresh cell is inflated; a recycled one is reused as it is. Either way, the text
		// and the click listener are set again below, so a reused cell never keeps the previous
		// emoji.
		if (convertView == null) {  
			emoji = (TextView) activity.getLayoutInflater().inflate(R.layout.emoticons_textview, null);
		} else {
			emoji = (TextView) convertView;
		}
		
		final String emojiString = this.emojis.stickers.get(position);
				
		emoji.setText(emojiString);
		
		emoji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The blocked check runs at tap time, not at bind time, so blocking the thread
				// after the grid is drawn still stops the emoji. In that case the blocked dialog
				// is shown instead.
				if (ChatMainDataHandler.getInstance().isBlocked(activity.threadId))
				{
					uiHandler.showBlockedDialog(v);
					return;
				}
				
				// emojiString is captured on each bind, so a tap shows the emoji at the cell's
				// current position.
				activity.getActionsHandler().showText(emojiString);
				FlurryObject.logEvent(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.Emojis.selected);
				
				ToastMain.showToast("Selected Emoji : "+emojiString);
			}
		});
		
		
		return emoji;
	}

}
