/*
 * Feeds a list view with one row per share option, each showing a label and an icon. Installed
 * apps (EXTERNAL) take their icon from the package manager by package name, while CUSTOM options
 * use a drawable resource id. Rows are inflated once and then reused, with their child views
 * cached in a ViewHolder kept in the row's tag. The option list is stored by reference, so a
 * caller that changes it and then calls notifyDataSetChanged sees the new rows.
 */
package com.valrenia.core.views.ShareExternalDialog;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder.ShareOption;

import java.util.List;

public class ShareExternalDialogAdapter extends BaseAdapter {

	private final Activity activity;
	/**
	 * Same list object the caller passed in, so its size and contents are read afresh on every
	 * getCount and getView.
	 */
	private final List<ShareOption> shareOptions;
	private final DisplayImageOptions displayOptions;
	int selectedPosition;

	@Override
	public int getCount() {
		return shareOptions.size();
	}

	@Override
	public Object getItem(int position) {
		return shareOptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public ShareExternalDialogAdapter(Activity activity, List<ShareOption> shareOptions) {
		this.activity = activity;
		this.shareOptions = shareOptions;
		this.selectedPosition = selectedPosition;

		// Image-loader settings: a grey circle while loading, for an empty URI and on failure,
		// bitmaps cropped to a square before display, caching in memory and on disk, and EXIF
		// orientation honoured.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.grey_circle)
				.showImageForEmptyUri(R.drawable.grey_circle)
				.showImageOnFail(R.drawable.grey_circle)
				.preProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bitmap) {
						return BitmapUtils.cropToSquare(bitmap);
					}
				})
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	static class ViewHolder {
		public TextView label;
		public ImageView icon;
		public View container;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		// Returns null for a null or empty list or a position at or past the end, instead of
		// throwing from get.
		if (shareOptions == null || shareOptions.size()==0 || shareOptions.size()<=pos)
			return null;

		final ShareOption option = shareOptions.get(pos);

		// A row is inflated only when no recycled view is offered; its child lookups are stored in
		// a ViewHolder in the tag so reused rows skip findViewById.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.icon_text_list_item, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.container = view.findViewById(R.id.cont);
			viewHolder.icon = (ImageView) view.findViewById(R.id.iv_primary);
			viewHolder.label = (TextView) view.findViewById(R.id.tv_tag);
			viewHolder.icon.setTag("dummy");
			view.setTag(viewHolder);
		}

		// The tag is always a ViewHolder here, because every view inflated above gets one before
		// it is returned.
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (option.type == ShareOption.ShareType.EXTERNAL) {
			try {
				viewHolder.label.setText(option.label);
				// Throws NameNotFoundException when the package is not installed; the label is set
				// first so the row still shows its name in that case.
				Drawable icon = PackageManagerController.getInstance().getApplicationIcon(option.packageName);
				viewHolder.icon.setImageDrawable(icon);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// Custom options have no package, so the icon comes from the resource id given to
			// addCustomOption.
			viewHolder.label.setText(option.label);
			viewHolder.icon.setImageResource(option.iconResId);
		}

		return view;
	}

}
