/*
 * Shows a title-less, transparent-background dialog with a title, a body, an optional image and an
 * optional action button, set up through chainable setters that each return the same instance. The
 * constructor inflates the layout, caches its views in a ViewHolder, applies fonts and wires the
 * close badge, hiding the image and button; showImage and setButtonListener reveal them again.
 * Callers chain setters after construction and end with showIfActive, which shows the dialog only
 * when asked and the owning activity is not finishing.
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

public class BigDialog extends TSDialog {

  static final int layoutId = R.layout.dialog_opengroup_help;
  /**
   * Kept only so showIfActive can check isFinishing before showing.
   */
  final private Activity activity;
  ViewHolder viewHolder;

  public BigDialog(Activity context) {
    super(context);
    this.activity = context;
    initialize();
  }

  private void initialize() {
    // Window features must be requested before setContentView; in the other order Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A transparent window background leaves only the layout's own drawing visible instead of the
    // default dialog frame.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    setContentView(layoutId);    // inflate layout
    // Views are looked up only after inflation; built earlier, every field would be null.
    viewHolder = new ViewHolder(this);
    applyFonts();
    setupCloseButton();

  }

  public BigDialog showImage(int drawableId){
    viewHolder.image.setVisibility(View.VISIBLE);
    viewHolder.image.setImageResource(drawableId);
    return this;
  }

  public BigDialog setTitleText(String s){
    viewHolder.title.setText(s);
    return this;
  }

  public BigDialog setBody(String body){
    viewHolder.body.setText(body);
    return this;
  }

  public BigDialog setButtonText(String text){
    // A null text keeps whatever label the layout defines.
    if (text != null){
      viewHolder.buttonText.setText(text);
    }
    return this;
  }

  /**
   * The listener must be non-null because it is called unconditionally on click; it runs first and
   * the dialog is dismissed afterwards, so it need not close the dialog itself.
   */
  public BigDialog setButtonListener(final SingleClickListener listener){
    viewHolder.button.setVisibility(View.VISIBLE);
    viewHolder.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClick(v);
        dismiss();
      }
    });
    return this;
  }

  public BigDialog showIfActive(boolean forceShow){
    if (forceShow && !activity.isFinishing()){
      show();
    }
    return this;
  }

  private void applyFonts() {
    FontsController.applyTypeface(viewHolder.body, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
    FontsController.applyTypeface(viewHolder.buttonText, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
  }

  private void setupCloseButton(){
    findViewById(R.id.cross_badge).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    // Image and button start hidden, so a dialog built without showImage or setButtonListener
    // shows neither.
    viewHolder.button.setVisibility(View.GONE);
    viewHolder.image.setVisibility(View.GONE);
  }
  /**
   * Caches the layout's views once; button takes visibility and clicks while buttonText takes the
   * label, as two separate views.
   */
  private static class ViewHolder {

    TextView buttonText;
    TextView title;
    TextView body;
    View button;
    ImageView image;

    public ViewHolder(BigDialog dialog) {
      buttonText = (TextView) dialog.findViewById(R.id.badgedialog_button);
      button = dialog.findViewById(R.id.dialog_button);
      title = (TextView) dialog.findViewById(R.id.badgedialog_title);
      body = (TextView) dialog.findViewById(R.id.badgedialog_text);
      image = (ImageView) dialog.findViewById(R.id.imageView);
    }
  }
}
