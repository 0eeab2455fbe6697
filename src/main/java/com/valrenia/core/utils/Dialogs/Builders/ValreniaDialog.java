/*
 * Builds a title-less dialog with a transparent background from the custom_add_a_kid_dialog
 * layout, with a message line and an optional image, header and action button. init inflates the
 * layout, caches the views and applies Roboto Light to the message and button. It then hides the
 * image, header and button, so each one appears only after its setter runs. The action button
 * calls the caller's listener and then closes the dialog, and showIfAlive displays the dialog
 * last.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.views.SingleClickListener;

public class ValreniaDialog extends TSDialog {
	
    ViewHolder holder;
    static final int layoutRes = R.layout.custom_add_a_kid_dialog;
    
    public ValreniaDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		init();
	}
    
    private void init() {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(layoutRes);
        // Built right after setContentView, since applyFonts and hideViews read its fields.
        holder = new ViewHolder(this);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        applyFonts();
        // This must follow the ViewHolder; the views it hides are the ones setImage, setHeader and
        // setButtonListener later make visible.
        hideViews();
    }

    public ValreniaDialog setImage(int imageRes) {
        holder.babyPic.setVisibility(View.VISIBLE);
        holder.babyPic.setImageResource(imageRes);
        return this;
    }

    /**
     * Shows the header line above the message with the given text.
     */
    public ValreniaDialog setHeader(String text) {
        holder.header.setVisibility(View.VISIBLE);
        holder.header.setText(text);
        return this;
    }

    /**
     * init never hides the message view, so it shows the layout's text until this is called.
     */
    public ValreniaDialog setMessage(String msg) {
    	holder.addBabyText.setText(msg);
    	return this;
    }

    /**
     * Setting the label alone does not show the button; it stays hidden until setButtonListener is
     * called.
     */
    public ValreniaDialog setButtonText(String text) {
        // A null text leaves the button's current label unchanged.
        if(text != null) {
            holder.openButton.setText(text);
        }
    	return this;
    }

    public ValreniaDialog setButtonListener(final SingleClickListener listener) {
        holder.openButton.setVisibility(View.VISIBLE);
    	holder.openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A null listener is allowed, in which case the button only dismisses the dialog.
                if (listener != null) {
                    // This calls onClick, whereas the other dialogs here call onSingleClick.
                    listener.onClick(v);
                }
				dismiss();
			}
		});

    	return this;
    }

	
	public ValreniaDialog showIfAlive(boolean status) {
		// The dialog is shown only when status is true and the activity is not finishing.
		if(status && !activity.isFinishing()) {
			show();
		}
		return this;
	}

	private final Activity activity;
  
	private static class ViewHolder {
		Button openButton;
		TextView addBabyText;
        TextView header;
		ImageView babyPic;

		public ViewHolder(ValreniaDialog view){
			this.openButton = (Button) view.findViewById(R.id.dialog_open_babyprofile);
			this.addBabyText = (TextView) view.findViewById(R.id.dialog_text_addbaby);
			this.babyPic = (ImageView) view.findViewById(R.id.dialog_baby_pic);
            this.header = (TextView) view.findViewById(R.id.tv_header);
		}
	}
	
	private void applyFonts() {
		FontsController.applyTypeface(holder.addBabyText, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
		FontsController.applyTypeface(holder.openButton, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
	}


    /**
     * Called last in init, so the three optional views start hidden whatever the layout sets.
     */
    private void hideViews() {
        holder.openButton.setVisibility(View.GONE);
        holder.babyPic.setVisibility(View.GONE);
        holder.header.setVisibility(View.GONE);
    }
}
