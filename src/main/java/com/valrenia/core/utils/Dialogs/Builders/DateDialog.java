/*
 * Shows a title-less date picker dialog that tracks the chosen day in selectedMillis and hands it
 * to a success callback when the update view is clicked. Construction inflates the layout, binds
 * views through ButterKnife, hides the title, seeds the picker with the current time and installs
 * a do-nothing cancel callback, so the cancel view always dismisses. setDate writes selectedMillis
 * and re-arms the picker's change listener, which then overwrites selectedMillis on each user
 * edit. Callers chain setters and finish with showIfActive, which shows only when forceShow is
 * true and the activity is not finishing.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.views.SingleClickListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateDialog extends TSDialog {

  final private Activity activity;
  static final int layoutId = R.layout.simple_datepicker_dialog;
  ViewHolder viewHolder;
  /**
   * Holds the exact millis after setDate, but only local midnight of the picked day after a picker
   * edit.
   */
  private long selectedMillis = System.currentTimeMillis();

  public DateDialog(Activity context) {
    super(context);
    this.activity = context;
    initialize();
  }

  private void initialize() {

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    setContentView(layoutId);    // inflate layout
    viewHolder = new ViewHolder(this);

    // The title stays hidden unless setTitleText is called.
    viewHolder.title.setVisibility(View.GONE);
    setDate(System.currentTimeMillis());

    // The default callback makes cancel just dismiss; setCancelCallback replaces it.
    setCancelCallback(new CancelCallback() {
      @Override
      public void onCancel() {

      }
    });
  }

  public DateDialog setTitleText(String text){
    viewHolder.title.setVisibility(View.VISIBLE);
    viewHolder.title.setText(text);
    return this;
  }

  /**
   * Bounds the range the user can pick from in the picker.
   */
  public DateDialog setMinDate(long millis){
    viewHolder.datepicker.setMinDate(millis);
    return this;
  }

  public DateDialog setMaxDate(long millis){
    viewHolder.datepicker.setMaxDate(millis);
    return this;
  }

  public DateDialog setUpdateText(String text){
    if (text != null){
      viewHolder.update.setText(text);
    }
    return this;
  }

  /**
   * Calendar.MONTH is zero-based, as DatePicker expects. Also attaches the change listener that
   * keeps selectedMillis in step with picker edits.
   */
  public DateDialog setDate(long millis){
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(millis);
    selectedMillis = millis;
    viewHolder.datepicker.init(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE),new MyOnDateChangeListener());
    return this;
  }


  public DateDialog setSuccessCallback(final SuccessCallback successCallback){

    // Until this is called, the update view has no click listener at all.
    viewHolder.update.setOnClickListener(new SingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        // A null callback is allowed; the click then only dismisses.
        if (successCallback != null){
          successCallback.onSuccess(selectedMillis);
        }
        dismiss();
      }
    });

    return this;
  }

  public DateDialog setCancelCallback(final CancelCallback cancelCallback){
    viewHolder.cancel.setOnClickListener(new SingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        // The callback must be non-null because it is called unconditionally before dismiss.
        cancelCallback.onCancel();
        dismiss();
      }
    });
    return this;
  }

  public DateDialog showIfActive(boolean forceShow){
    if (forceShow && !activity.isFinishing()){
      show();
    }
    return this;
  }


  public interface SuccessCallback{
    void onSuccess(long selectedDate);
  }

  public interface CancelCallback{
    void onCancel();
  }

  static class ViewHolder {

    @BindView(R.id.update) TextView update;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.datepicker) DatePicker datepicker;
    @BindView(R.id.cancel) TextView cancel;

    /**
     * Binds the fields against the dialog's content, so it must run after setContentView.
     */
    ViewHolder(DateDialog dialog) {
      ButterKnife.bind(this, dialog);
    }
  }

  private class MyOnDateChangeListener implements DatePicker.OnDateChangedListener {

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      // Hour, minute and second default to zero, so picking a day yields local midnight: a setDate
      // time of 15:30 becomes 00:00 of the newly chosen day.
      Calendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
      selectedMillis = cal.getTimeInMillis();
    }

  }

}
