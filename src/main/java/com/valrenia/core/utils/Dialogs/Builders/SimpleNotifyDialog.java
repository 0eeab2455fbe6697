/*
 * Builds a title-less notification dialog on a layout chosen by the caller, revealing only the
 * parts a caller sets: image, small image, heading, message and a confirm area with yes and no
 * buttons. The constructor inflates the layout and caches its views. Each setter makes its view
 * visible, fills it and returns the dialog for chaining, and showIfAlive shows it last. A button
 * click dismisses the dialog first and then calls the caller's listener.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.views.SingleClickListener;

public class SimpleNotifyDialog extends TSDialog {
	
    ViewHolder holder;
    
    /**
     * layoutRes must contain every id the ViewHolder looks up for the setters that will be called,
     * since a missing id leaves a null field.
     */
    public SimpleNotifyDialog(Activity activity, int layoutRes) {
		super(activity);
		this.activity = activity;
		setupLayout(layoutRes);
	}
    
    private void setupLayout(int layoutId) {
    	// This must come before setContentView, because the no-title feature cannot be requested
    	// once content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(layoutId);
        holder = new ViewHolder(this);
    }

    public SimpleNotifyDialog setImage(int res) {
        holder.image.setVisibility(View.VISIBLE);
        holder.image.setImageResource(res);
        return this;
    }

    public SimpleNotifyDialog setSmallImage(int res) {
        holder.smallImage.setVisibility(View.VISIBLE);
        holder.smallImage.setImageResource(res);
        return this;
    }

    public SimpleNotifyDialog setDismissable(boolean status){
        setCanceledOnTouchOutside(status);
        setCancelable(status);
        return this;
    }


    public SimpleNotifyDialog setMessage(String msg) {
        holder.msg.setVisibility(View.VISIBLE);
        holder.msg.setText(msg);
        return this;
    }
	
    public SimpleNotifyDialog setHeading(String heading) {
    	holder.title.setVisibility(View.VISIBLE);
    	holder.title.setText(heading);
    	return this;
    }
    
    public SimpleNotifyDialog setYesButton(String message, final SingleClickListener listener) {
    	// Reveals confirm_layout, but each button's own visibility is left as the layout defines
    	// it.
    	holder.confirmLayout.setVisibility(View.VISIBLE);
    	holder.yesButton.setText(message);
    	holder.yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other dialogs here, dismiss runs before the listener, and the
				// listener is called without a null check.
				dismiss();
				listener.onSingleClick(v);
			}
		});
    	return this;
	}

    public SimpleNotifyDialog setNoButton(String message, final SingleClickListener listener) {
        // Only the no button's text and handler change here; its visibility comes from the layout.
        holder.confirmLayout.setVisibility(View.VISIBLE);

        holder.noButton.setText(message);
    	holder.noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onSingleClick(v);
			}
		});
    	return this;
    }
	
	public SimpleNotifyDialog showIfAlive(boolean status) {
		// The dialog is shown only when status is true and ActivityUtils does not report the
		// activity as invalid. In every case the dialog is returned for chaining.
		if(status && !ActivityUtils.isActivityInvalid(activity)){
			show();
		}
		return this;
	}

	private final Activity activity;
  
	private static class ViewHolder {
	 
		ImageView image;
		ImageView smallImage;
		TextView yesButton;
		TextView noButton;
		TextView title;
		TextView msg;
		View confirmLayout;

		public ViewHolder(SimpleNotifyDialog view){
			this.yesButton = (TextView) view.findViewById(R.id.yes_button);
			this.noButton = (TextView) view.findViewById(R.id.no_button);
			this.title = (TextView) view.findViewById(R.id.title);
			this.msg = (TextView) view.findViewById(R.id.msg);
			this.image = (ImageView) view.findViewById(R.id.image);
			this.smallImage = (ImageView) view.findViewById(R.id.small_image);
            this.confirmLayout = view.findViewById(R.id.confirm_layout);
		}
	}
}
