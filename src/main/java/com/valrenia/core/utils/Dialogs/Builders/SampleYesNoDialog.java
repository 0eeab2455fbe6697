/*
 * Builds a centered, title-less yes/no dialog from the unfriend_popup layout, with a progress
 * indicator, a name line and a heading that callers can change. The constructor runs setup, which
 * inflates the layout and caches its views in a ViewHolder. Every setter then edits those cached
 * views and returns the dialog, so calls can be chained before showIfAlive displays it. A button
 * click runs the caller's listener first and then dismisses the dialog.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.views.SingleClickListener;

public class SampleYesNoDialog extends TSDialog {
	
    /**
     * Cached views of the inflated layout. This stays null until setup has called setContentView.
     */
    ViewHolder holder;
    static final int layoutRes = R.layout.unfriend_popup;
    
    public SampleYesNoDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		setup();
	}

	private void setup() {
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(layoutRes);
        // Created only after setContentView, since findViewById searches the content that call
        // installs.
        holder = new ViewHolder(this);
		Window window = getWindow();
		// The attributes are changed and then passed back through setAttributes so the window
		// applies the new gravity.
		WindowManager.LayoutParams windowAttributes = window.getAttributes();
		windowAttributes.gravity = Gravity.CENTER;
		window.setAttributes(windowAttributes);
		hook();
	}

	public SampleYesNoDialog setYesButton(String buttonText, final SingleClickListener listener) {
		holder.yesButton.setText(buttonText);
		holder.yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check and runs before dismiss.
				listener.onSingleClick(v);
				dismiss();
			}
		});
		return this;
	}

	public SampleYesNoDialog setNoButton(String buttonText, final SingleClickListener listener) {
		holder.noButton.setText(buttonText);
		// Setting the no button also makes it visible, so calling this after hideNoButton brings
		// the button back.
		holder.noButton.setVisibility(View.VISIBLE);
		holder.noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSingleClick(v);
				dismiss();
			}
		});
		return this;
	}
	
	public SampleYesNoDialog alignNameLeft() {
		holder.profileName.setGravity(Gravity.LEFT);
		return this;
	}

	public SampleYesNoDialog setButtonsBold() {
		holder.yesButton.setTypeface(null, Typeface.BOLD);
		holder.noButton.setTypeface(null, Typeface.BOLD);
		return this;
	}

	public SampleYesNoDialog hideNoButton() {
		holder.noButton.setVisibility(View.GONE);
		return this;
	}

	/**
	 * Hides the progress indicator shown at the top of the dialog.
	 */
	public SampleYesNoDialog hideIcon() {
		holder.progressBar.setVisibility(View.GONE);
		return this;
	}

	/**
	 * Hides the heading line; setHeading shows it again with its text.
	 */
	public SampleYesNoDialog hideSubtitle() {
		holder.title.setVisibility(View.GONE);
		return this;
	}

	public SampleYesNoDialog setProfileName(String text) {
		holder.profileName.setText(text);
		return this;
	}

	public SampleYesNoDialog setHeading(String text) {
		holder.title.setText(text);
		holder.title.setVisibility(View.VISIBLE);
		return this;

	}

	public SampleYesNoDialog showIfAlive(boolean status) {
		// The dialog is shown only when status is true and the activity is not finishing.
		// Otherwise it is returned unshown; for example, showIfAlive(false) never displays it.
		if(status && !activity.isFinishing()){
			show();
		}
		return this;
	}
	public SampleYesNoDialog setDismissable(boolean status){
		// setCancelable governs cancelling with the back key and setCanceledOnTouchOutside governs
		// taps outside the window; both take the same flag.
		setCancelable(status);
		setCanceledOnTouchOutside(status);
		return this;
	}
	
	
	/**
	 * Assigned in the constructor before setup runs, and read by showIfAlive to check isFinishing.
	 */
	private final Activity activity;
  
	/**
	 * Looks up the layout's views once. If the layout lacks one of these ids, the matching field
	 * is null and any setter that uses it will fail.
	 */
	private static class ViewHolder{
		ProgressBar progressBar;
		TextView yesButton;
		TextView noButton;
		TextView title;
		TextView profileName;
	 
		public ViewHolder(SampleYesNoDialog view){
			this.progressBar = (ProgressBar) view.findViewById(R.id.dialogProgressBar);
			this.profileName = (TextView) view.findViewById(R.id.profile_name);
			this.yesButton = (TextView) view.findViewById(R.id.yes_button);
			this.noButton = (TextView) view.findViewById(R.id.no_button);
			this.title = (TextView) view.findViewById(R.id.title);
		}
	}
    //HOOKS *******************************************
	
	private void hook(){
		
	}
}
