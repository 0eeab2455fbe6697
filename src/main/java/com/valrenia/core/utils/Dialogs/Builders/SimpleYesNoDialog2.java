/*
 * Builds a title-less confirmation dialog on a white background from the verification_dialog
 * layout, showing a message, a number and yes/no buttons. The constructor inflates the layout,
 * caches the views and gives all four text views the Roboto Light typeface from FontsController.
 * Setters fill in text or attach button handlers and return the dialog for chaining. A button
 * click calls the caller's listener and then dismisses the dialog.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.views.SingleClickListener;

public class SimpleYesNoDialog2 extends TSDialog {
	
    ViewHolder holder;
    static final int layoutRes = R.layout.verification_dialog;
    
    public SimpleYesNoDialog2(Activity activity) {
		super(activity);
		this.activity = activity;
		init();
	}
    
    private void init() {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The background is white rather than transparent, so the window itself paints the
        // dialog's background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(layoutRes);
        holder = new ViewHolder(this);

        // This runs after the ViewHolder exists, because applyFonts reads its fields.
        applyFonts();
    }

    public SimpleYesNoDialog2 setYesButton(String message, final SingleClickListener listener) {
    	holder.yesButton.setText(message);
    	holder.yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, before the dialog is dismissed.
				listener.onSingleClick(v);
				dismiss();
			}
		});
    	return this;
	}

    public SimpleYesNoDialog2 setNoButton(String message, final SingleClickListener listener) {
    	holder.noButton.setText(message);
    	holder.noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSingleClick(v);
				dismiss();
			}
		});
    	return this;
    }

    public SimpleYesNoDialog2 setMessage(String msg) {
        holder.text.setText(msg);
        return this;
    }
    
    /**
     * The number is taken as a String and shown exactly as passed, with no formatting.
     */
    public SimpleYesNoDialog2 setNumber(String number) {
        holder.number.setText(number);
        return this;
    }

    public SimpleYesNoDialog2 showIfAlive(boolean status) {
        // Nothing happens when status is false or the activity is finishing, but the dialog is
        // still returned for chaining.
        if(status && !activity.isFinishing()) {
            show();
        }
        return this;
    }
    
    private final Activity activity;
  
	private static class ViewHolder {
		TextView yesButton;
		TextView noButton;
		TextView number;
		TextView text;
		LinearLayout confirmLayout;


		public ViewHolder(SimpleYesNoDialog2 view) {
			this.yesButton = (TextView) view.findViewById(R.id.yes_button);
			this.noButton = (TextView) view.findViewById(R.id.no_button);
			this.number = (TextView) view.findViewById(R.id.dialog_number);
			this.text = (TextView) view.findViewById(R.id.dialog_text);
			this.confirmLayout = (LinearLayout) view.findViewById(R.id.confirm_layout);
		}
	}
	
	/**
	 * All four views get the same typeface, looked up from the FontsController singleton each
	 * time.
	 */
	private void applyFonts() {
		FontsController.applyTypeface(holder.yesButton, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));	
		FontsController.applyTypeface(holder.noButton, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));	
		FontsController.applyTypeface(holder.text, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
		FontsController.applyTypeface(holder.number, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
	} 

}
