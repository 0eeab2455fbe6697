/*
 * Renders the media part of a chat message: a base64 thumbnail, a local image file, a video frame
 * or a static map. It also shows the upload or download button and progress overlay. All loaders
 * share one ImageView tag slot as a key of what is displayed, so repeated binds of the same
 * content skip reloading in recycled rows. updateDownloadStatus maps a transfer state onto
 * showButton and updateProgress, and click handlers are wired to the button, loader and image by
 * the caller.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.Base64Utils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.VideoUtils;

public class ChatImageHolder {
	
	ImageView imageView;

	ProgressBar progressBar;
	ProgressBar inlineProgressBar;
	View timeBarView;
	View gradientView;
	TimeBarHolder timeBarHolder;
	TextView buttonText;

	View buttonContainer;
	View loaderContainer;
	View videoPlayIcon;

	View mapTextContainer;

	TextView timeText;
	TextView locationText;
	ImageView buttonIcon;

	/**
	 * Chooses upload wording over download wording for the button and its progress label.
	 */
	private final boolean upload;
	private View.OnClickListener primaryClickListener;
	private View.OnClickListener secondaryClickListener;
	int layoutId = R.layout.chat_image;

	/**
	 * Local files are already on the device, so only the memory cache is used. remoteOptions below
	 * also caches on disk.
	 */
	DisplayImageOptions localOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.showImageForEmptyUri(R.drawable.empty)
			.showImageOnLoading(R.drawable.empty)
			.showImageOnFail(R.drawable.empty)
			.build();

	DisplayImageOptions remoteOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.showImageOnLoading(R.drawable.empty)
			.showImageForEmptyUri(R.drawable.empty)
			.showImageOnFail(R.drawable.empty)
			.build();

	public ChatImageHolder(View view, boolean upload){
		this.upload = upload;
		timeBarView = view.findViewById(R.id.timebar);
		gradientView = view.findViewById(R.id.gradient);

		timeBarHolder=new TimeBarHolder(timeBarView, upload);
		buttonText = (TextView) view.findViewById(R.id.btn);
		buttonContainer = view.findViewById(R.id.btn_cont);
		buttonIcon = (ImageView)view.findViewById(R.id.btn_icon);

		loaderContainer = view.findViewById(R.id.cont_loader);
		videoPlayIcon = view.findViewById(R.id.video_play);

		mapTextContainer = view.findViewById(R.id.cont_map_text);
		timeText = (TextView) view.findViewById(R.id.tv_time);

        imageView = (ImageView) view.findViewById(R.id.iv_image);
		locationText = (TextView) view.findViewById(R.id.tv_location);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        inlineProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_in);
		// The long-press handler returns false, so a long press on the image is reported as not
		// handled.
		setLongClickConsumed(imageView, false);
	}

	public TimeBarHolder getTimeBarHolder() {
		return timeBarHolder;
	}

	/**
	 * The primary and secondary setters install their listener on the same buttonText. Whichever
	 * is called last is the one that fires, even though both values are stored.
	 */
	public void setPrimaryClickListener(View.OnClickListener clickListener){
		this.primaryClickListener = clickListener;
		buttonText.setOnClickListener(clickListener);
	}
	public void setSecondaryClickListener(View.OnClickListener clickListener){
		this.secondaryClickListener = clickListener;
		buttonText.setOnClickListener(clickListener);
	}

	/**
	 * Both loader setters set the same click listener slot on loaderContainer, so the later call
	 * wins.
	 */
	public void setLoaderClickListener(View.OnClickListener clickListener){
		loaderContainer.setOnClickListener(clickListener);
	}

	public void setLoaderTapListener(View.OnClickListener touchListener){
		loaderContainer.setOnClickListener(touchListener);
	}

	/**
	 * COMPLETED hides the button and the loader. NOTCOMPLETED shows an enabled UPLOAD or DOWNLOAD
	 * button with no loader. TRANSIENT hides the button container, because enabled is false, and
	 * shows the loader with the determinate bar at the given progress.
	 */
	public void updateDownloadStatus(ChatViewHolder.DownloadStatus downloadStatus, int progress){
		switch (downloadStatus){
			case COMPLETED:
				showButton("", false);
				updateProgress(false, downloadStatus, progress);
				break;
			case NOTCOMPLETED:
				showButton(upload ? "UPLOAD" : "DOWNLOAD", true);
				updateProgress(false, downloadStatus, progress);
				break;
			case TRANSIENT:
				showButton(upload ? "UPLOADING" : "DOWNLOADING", false);
				updateProgress(true, downloadStatus, progress);
				break;
		}
	}

	/**
	 * Every call hides buttonIcon, so showButtonIcon must be called after showButton for the icon
	 * to stay visible.
	 */
	public void showButton(String title, boolean enabled) {
		buttonText.setText(title);
		buttonIcon.setVisibility(View.GONE);
		buttonContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void showButtonIcon(){
		buttonIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * When visible, TRANSIENT shows progressBar set to progress, and any other status shows the
	 * indeterminate inlineProgressBar instead. progress is ignored in that case and when the
	 * loader is hidden.
	 */
	public void updateProgress(boolean isProgressVisible, ChatViewHolder.DownloadStatus status, int progress) {
		if(isProgressVisible) {
			loaderContainer.setVisibility(View.VISIBLE);
			Logg.logDebug("CHATIMAGEHOLDER", "setProgressbar : " + status + " : " + progress);
			if(status.equals(ChatViewHolder.DownloadStatus.TRANSIENT))progressBar.setProgress(progress);
			progressBar.setVisibility(status.equals(ChatViewHolder.DownloadStatus.TRANSIENT) ? View.VISIBLE : View.GONE);
			inlineProgressBar.setVisibility(status.equals(ChatViewHolder.DownloadStatus.TRANSIENT) ? View.GONE : View.VISIBLE);
		} else {
			loaderContainer.setVisibility(View.GONE);
		}
	}

	public void setVideoPlayVisible(boolean visible){
		videoPlayIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void loadThumb(ChatMessageObject msg) {

		ImageView view = imageView;

		// Skip if image has already been loaded.
        if (view.getTag(R.string.imageTagUniqueId2) != null && view.getTag(R.string.imageTagUniqueId2).equals("thumb-" + msg.messageId)) {
            return;
        }

		view.setTag(R.string.imageTagUniqueId2, "thumb-" + msg.messageId);
        view.setImageBitmap(Base64Utils.decodeBitmap(msg.mediaThumbnail));

		gradientView.setVisibility(View.VISIBLE);
		mapTextContainer.setVisibility(View.GONE);
	}

	public void loadLocalImage(ChatMessageObject msg){
		String url = ImageDownloader.Scheme.FILE.wrap(msg.mediaLocalUri);
		loadImage(url, localOptions);
		gradientView.setVisibility(View.VISIBLE);
		mapTextContainer.setVisibility(View.GONE);
	}

	public void loadVideoThumb(final ChatMessageObject msg){

		final String localUri = msg.mediaLocalUri;
		ImageView view = imageView;

		// Skip if image has already been loaded.
		if (view.getTag(R.string.imageTagUniqueId2) != null) {
			if(view.getTag(R.string.imageTagUniqueId2).equals(localUri)) {
				return;
			} else {
				view.setImageBitmap(null);
			}
		}

		// The embedded base64 thumbnail is shown at once as a placeholder until the real frame is
		// decoded.
		view.setImageBitmap(Base64Utils.decodeBitmap(msg.mediaThumbnail));
		view.setTag(R.string.imageTagUniqueId2, localUri);

		// Get video thumbnail in background
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				return decodeFrame();
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				showFrame(bitmap);
			}

			protected Bitmap decodeFrame(){
				Bitmap thumb = null;
				try {
					thumb = VideoUtils.getVideoThumbnail(localUri);
				} catch(Exception | OutOfMemoryError e){
					e.printStackTrace();
				}
				return thumb;
			}

			protected void showFrame(Bitmap bitmap){
				if(bitmap != null && !bitmap.isRecycled()) {
					// The row may have been rebound to another video while decoding ran. The frame
					// is shown only if the tag still holds this localUri; otherwise it is
					// recycled, since nothing else references it.
					if(imageView.getTag(R.string.imageTagUniqueId2).equals(localUri)) {
						imageView.setImageBitmap(bitmap);
					} else {
						bitmap.recycle();
					}
				}
			}

		}.execute();

		gradientView.setVisibility(View.VISIBLE);
		mapTextContainer.setVisibility(View.GONE);
	}

	public void loadMap(ChatMessageObject msg){
		loadImage(msg.getStaticMapUrl(), remoteOptions);
		mapTextContainer.setVisibility(View.VISIBLE);
		gradientView.setVisibility(View.GONE);
		// The location caption is passed through StringUtils.truncate with a limit of 40.
		locationText.setText(StringUtils.truncate(msg.getLocationText(),40));
	}

	/**
	 * Keyed by the URL itself. An identical URL returns early; a different one clears the old
	 * bitmap before the loader starts.
	 */
	private void loadImage(String url, DisplayImageOptions options){

		ImageView view = imageView;

		// Skip if image has already been loaded.
		if (view.getTag(R.string.imageTagUniqueId2) != null) {
			if(view.getTag(R.string.imageTagUniqueId2).equals(url)) {
				return;
			} else {
				view.setImageBitmap(null);
			}
		}

		view.setTag(R.string.imageTagUniqueId2, url);
		MImageLoader.getInstance().displayImage(url, view, options);
	}

    public void setImageClickListener(View.OnClickListener onClickListener) {
		imageView.setOnClickListener(onClickListener);
	}

	private static void setLongClickConsumed(View view, final boolean consume){
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return consume;
			}
		});
	}
}
