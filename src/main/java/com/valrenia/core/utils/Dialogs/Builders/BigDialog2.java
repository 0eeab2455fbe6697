/*
 * Shows a title-less, transparent-background dialog from a different layout, whose single continue
 * view serves as both the button label and its click target. Construction inflates the layout,
 * caches the views in a ViewHolder and applies the light font to the title, body and button.
 * Callers then chain setButtonText and setButtonListener and end with showIfActive, which shows
 * the dialog only when forceShow is true and the activity is not finishing. Unlike BigDialog,
 * nothing here hides the button, so its starting visibility comes from the layout.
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
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.views.SingleClickListener;

public class BigDialog2 extends TSDialog {

  static final int layoutId = R.layout.vaccine_popup;
  final private Activity activity;
  ViewHolder viewHolder;

  public BigDialog2(Activity context) {
    super(context);
    this.activity = context;
    initialize();
  }

  private void initialize() {
    // Must come before setContentView, which fixes the window's features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // The ViewHolder and font calls that follow depend on this inflation having happened first.
    setContentView(layoutId);    // inflate layout
    viewHolder = new ViewHolder(this);
    applyFonts();
    setupViews();
  }

  public BigDialog2 setButtonText(String text){
    // Null leaves the layout's label unchanged.
    if (text != null){
      viewHolder.continueButton.setText(text);
    }
    return this;
  }

  /**
   * The listener must be non-null because it is called unconditionally on click, before the dialog
   * dismisses itself.
   */
  public BigDialog2 setButtonListener(final SingleClickListener listener){
    viewHolder.continueButton.setVisibility(View.VISIBLE);
    viewHolder.continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClick(v);
        dismiss();
      }
    });
    return this;
  }

  public BigDialog2 showIfActive(boolean forceShow){
    // Both conditions are needed: forceShow false skips showing, and a finishing activity gets no
    // new window.
    if (forceShow && !activity.isFinishing()){
      show();
    }
    return this;
  }

  private void applyFonts() {
    FontsController.applyTypeface(viewHolder.title, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
    FontsController.applyTypeface(viewHolder.body, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
    FontsController.applyTypeface(viewHolder.continueButton, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
  }

  private void setupViews(){
  }
  /**
   * Looks up each view once by id, so the setters need no repeated searches.
   */
  private static class ViewHolder {

    TextView continueButton;
    TextView title;
    TextView body;
    ImageView image;

    public ViewHolder(BigDialog2 dialog) {
      continueButton = (TextView) dialog.findViewById(R.id.continue_button);
      title = (TextView) dialog.findViewById(R.id.title);
      body = (TextView) dialog.findViewById(R.id.body);
      image = (ImageView) dialog.findViewById(R.id.dismissible_image);
    }
  }
}
