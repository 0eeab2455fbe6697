/*
 * Asks the user to pick one of two radio options and reports the choice through a callback.
 * Clicking an option only records it in selectedOption; the submit button set by setSubmitButton
 * passes that value to its ToggleCallback and dismisses, while the cancel button set by
 * setCancelButton runs its listener and dismisses. Neither button does anything until its setter
 * has been called, and labels and the prompt text are written directly into the views.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.views.SingleClickListener;

/**
 * This dialog will be used as a toggle to decide between 2 options, like
 * boy or girl, on or off etc.
 * Has Cancel and Submit buttons; submit passes the selected option to its callback.
 */
public class SampleToggleDialog extends TSDialog {


    static final int layoutRes=R.layout.kid_gender_popup;
    private final Activity activity;

    /**
     * Starts as NONE and only changes on an option click, so submitting without a choice reports
     * NONE; it is never reset, so a reshown dialog keeps the last choice.
     */
    Option selectedOption =Option.NONE;

    ViewHolder holder;

    public SampleToggleDialog(Activity activity) {
        super(activity);
        this.activity=activity;

        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(layoutRes);
        holder= new ViewHolder(this);

        // The first radio button maps to FIRST and the second to SECOND, whatever labels the
        // setters give them.
        holder.boyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption= Option.FIRST;
            }
        });
        holder.girlOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption= Option.SECOND;


            }
        });
        setUpFonts();
    }

    /**
     * The callback runs before dismiss and is called without a null check, so a listener must be
     * given.
     */
    public SampleToggleDialog setSubmitButton(String message, final SampleToggleDialog.ToggleCallback listener){
        holder.submitButton.setText(message);
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(selectedOption);
                dismiss();
            }
        });
        return  this;
    }

    /**
     * As with submit, the listener runs before dismiss and must not be null.
     */
    public SampleToggleDialog setCancelButton(String message, final SingleClickListener listener){
        holder.cancelButton.setText(message);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSingleClick(v);
                dismiss();
            }
        });
        return  this;
    }

    public SampleToggleDialog setDialogText(String message){
        holder.dialogText.setText(message);
        return  this;
    }
    public SampleToggleDialog setFirstOptionLabel(String message){
        holder.boyOption.setText(message);
        return  this;
    }
    public SampleToggleDialog setSecondOptionLabel(String message){
        holder.girlOption.setText(message);
        return  this;
    }
    /**
     * Shows only when asked to and when the activity is not finishing.
     */
    public SampleToggleDialog showDialogIf(boolean yes) {
        if(yes)
        {
            if(!activity.isFinishing())
            show();
        }
        return this;
    }

    private void setUpFonts(){

    }

    private static class ViewHolder{
        TextView cancelButton, submitButton, dialogText;
        RadioButton boyOption, girlOption;

        public ViewHolder(SampleToggleDialog dialog) {
            bindViews(dialog);
        }

        private void bindViews(SampleToggleDialog dialog) {
            cancelButton=(TextView) dialog.findViewById(R.id.cancel_button);
            submitButton=(TextView) dialog.findViewById(R.id.submit_button);
            dialogText=(TextView) dialog.findViewById(R.id.dialog_text);
            boyOption=(RadioButton)dialog.findViewById(R.id.boy);
            girlOption=(RadioButton)dialog.findViewById(R.id.girl);

        }
    }

    /**
     * Receives FIRST, SECOND, or NONE when no option was clicked before submit.
     */
    public interface ToggleCallback{
        void onOptionSelected(Option selectedOption);
    }

    public enum  Option{FIRST,SECOND,NONE}
}
