/*
 * Fills a grid with one image cell per sticker of a single collection, showing either the sticker
 * or its locked image with an overlay. Tapping an unlocked sticker sends its file name as a text
 * message through the activity's actions handler. Tapping a locked one opens a dialog built from
 * the sticker's level, whose button opens the gamification page. In a blocked thread, both paths
 * are stopped by the blocked dialog.
 */
package com.valrenia.core.activities.chatscreen.eachchat.stickers;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatUIHandler;
import com.valrenia.core.activities.gamification.GamificationWebView;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.StickersDataHandler;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

public class StickersGridAdapter extends BaseAdapter {

	private EachChatActivity activity;
	private final StickersDataHandler stickersHandler;
	private final StickersDataHandler.StickersCollection stickersCollection;
	private final EachChatUIHandler uiHandler;
	
	/**
	 * Images are cached in memory and on disk and follow EXIF orientation. They fall back to the
	 * sticker placeholder while loading, for an empty URL or on failure.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.showImageOnLoading(R.drawable.sticker_default)
			.showImageForEmptyUri(R.drawable.sticker_default)
			.showImageOnFail(R.drawable.sticker_default)
			.build();
	
	
	public StickersGridAdapter(EachChatActivity activity,StickersDataHandler stickersHandler,StickersDataHandler.StickersCollection stickersCollection,EachChatUIHandler uiHandler)
	{
		this.activity = activity;
		this.stickersHandler = stickersHandler;
		this.stickersCollection = stickersCollection;
		this.uiHandler = uiHandler;
	}
	
	

	@Override
	public int getCount() {
		return this.stickersCollection.stickerUrls.size();
	}
	
	public String getStickerUrl(int position)
	{
		return this.stickersCollection.stickerUrls.get(position).getUrl();
	}

	@Override
	public Object getItem(int arg0) {
		return getStickerUrl(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		View stickerView = null;
		
        // The ViewHolder is created only when a cell is inflated, so a recycled convertView must
        // be one made here, carrying the tag read below.
        if (convertView == null) {  
            
		    LayoutInflater inflater = activity.getLayoutInflater();  
		    stickerView = inflater.inflate(R.layout.sticker_view, null);  
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) stickerView.findViewById(R.id.mainSticker);
            viewHolder.overlayIcon = (ImageView)stickerView.findViewById(R.id.overlayImage);
            
            // Size and padding are in raw pixels and are set once per inflated cell: a 185 by 185
            // icon with 8 on each side.
            viewHolder.icon.setLayoutParams(new RelativeLayout.LayoutParams(185, 185)); 
            viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.icon.setPadding(8, 8, 8, 8);
            
            stickerView.setTag(viewHolder);
            
        } else {  
        	stickerView = convertView;  
        }  
        
				
		ViewHolder holder = (ViewHolder) stickerView.getTag();
		
		String mainStickerUrl = stickersCollection.stickerUrls.get(position).getUrl();
		String lockedStickerUrl = stickersCollection.stickerUrls.get(position).getLockedUrl();
		
		final String stickerUrl = mainStickerUrl;
		// The file name is the part after the last slash, so a/b/smile.png gives smile.png. With
		// no slash, lastIndexOf returns -1 and the whole trimmed URL is used.
		final String fileName = mainStickerUrl.substring(mainStickerUrl.lastIndexOf("/")+1).trim();
		
		final boolean locked = stickersCollection.stickerUrls.get(position).isLocked();
		final int milestoneCount = stickersCollection.stickerUrls.get(position).getLevel();
		
		// The overlay's visibility is set on every bind, because a recycled cell may still carry
		// it from a locked sticker.
		holder.overlayIcon.setVisibility(locked?View.VISIBLE:View.GONE);
		
		
				
		// A new listener replaces the old one on each bind. It captures this position's lock
		// state, level and URLs.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (ChatMainDataHandler.getInstance().isBlocked(activity.threadId))
				{
					uiHandler.showBlockedDialog(v);
					return;
				}
				
				if (locked) {
					
					PopupData popupData = new PopupData();
					popupData.popupType = PopupData.Type.STICKER_LOCKED;
					popupData.milestoneCount = milestoneCount;
					popupData.popupImageUrls.add(stickerUrl);
					popupData.popupTitle = PopupData.getMessage(popupData);
					popupData.button.setText(" How to earn more points?");
					popupData.button.setClickListener(new SingleClickListener() {

						@Override
						public void onSingleClick(View v) {

							Intent intent = new Intent(activity, GamificationWebView.class);
							activity.startActivity(intent);

						}
					});
					
					new GenericBigDialog(activity, FeatureId.CHAT).bindPopupData(popupData).showDialog(true);
					
				} else {

					// Unlocked stickers are sent as their file name, not as the full URL.
					activity.getActionsHandler().sendTextMessage(fileName);
					FlurryObject.logEvent(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.Stickers.selected);
					
					ToastMain.showToast("Selected position : " + fileName);
				}
			}
		});
		
		// A locked sticker's cell shows its locked image URL; the main URL then appears only in
		// the dialog.
		if (locked)
			MImageLoader.getInstance().displayImage(lockedStickerUrl, holder.icon,imageOptions);
		else
			MImageLoader.getInstance().displayImage(stickerUrl, holder.icon,imageOptions);
		
		
		return stickerView;
	}
	
	static class ViewHolder {
        public ImageView icon;
        public ImageView overlayIcon;
    }

}
