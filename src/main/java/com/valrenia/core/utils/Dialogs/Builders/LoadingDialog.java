/*
 * Shows a loading dialog with a white background, a progress bar and a message line. The
 * constructor runs init, which inflates the layout, builds the holder and applies the light font
 * to the message once. Unlike a builder that stores state, each setter writes straight to its
 * view, so it can be called before or after showDialog and still change what is shown.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.utils.utils.ActivityUtils;

/**
 * A simple generic loading dialog.
 * It has its own viewHolder and layout
 */
public class LoadingDialog extends TSDialog {

    static final int layoutRes=R.layout.custom_progress_dialog;
    private final Activity activity;

    ViewHolder holder;

    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity=activity;
        init();
    }

    private void init() {
        // The title feature must be removed before setContentView, so init keeps this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(layoutRes);
        holder= new ViewHolder(this);
        applyFont();
    }

    /**
     * Whether the progress bar should be visible or not
     */
    public LoadingDialog setProgressVisible(boolean visible){
        // GONE also frees the bar's space in the layout, not just its drawing.
        holder.progressBar.setVisibility(visible? View.VISIBLE:View.GONE);
        return this;
    }

    public LoadingDialog setMessage(String message){
        holder.messageView.setText(message);
        return this;
    }
    public LoadingDialog setMessageRes(int stringRes){
        // Takes a string resource id, not a literal text.
        holder.messageView.setText(stringRes);
        return this;
    }

    /**
     * Show dialog if yes is true
     */
    public LoadingDialog showDialog(boolean yes){
        // Only shows when asked to and when ActivityUtils does not report the activity as invalid;
        // otherwise the dialog is left built but hidden.
        if(yes){
            if(!ActivityUtils.isActivityInvalid(activity))
            show();
        }
        return this;
    }

    private void applyFont(){
        FontsController.applyTypeface(holder.messageView, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
    }

    private static class ViewHolder{
        ProgressBar progressBar;
        TextView messageView;

        public ViewHolder(LoadingDialog dialog) {
            progressBar=(ProgressBar) dialog.findViewById(R.id.dialogProgressBar);
            messageView=(TextView)dialog.findViewById(R.id.custom_dialog_message);

        }
    }
}
