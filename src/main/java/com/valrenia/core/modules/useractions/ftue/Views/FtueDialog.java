/*
 * Builds a dialog anchored to the bottom of the screen, full width and without dimming, with one
 * instruction line and one action button. It is configured through chained setters and then shown
 * with showIfAllowed. The constructor inflates the layout and finds both text views, so setMessage
 * and setAction can be called right after construction. setAction picks the button label and click
 * handler from the Action value. Each click, and each show, logs an analytics event whose
 * parameters are a small JSON string built from the current action and feature.
 */
package com.valrenia.core.modules.useractions.ftue.Views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

public class FtueDialog extends Dialog {

    private final Activity activity;
    static int layoutRes = R.layout.ftue_dialog;
    ViewHolder views;
    String message;
    FeatureId feature;
    Action action;


    public FtueDialog(Activity activity) {
        super(activity, R.style.DialogSlideAnim);
        this.activity = activity;
        layoutRes = R.layout.ftue_dialog;
        init();
    }


    protected void applyLayout() {
        this.setContentView(layoutRes);
    }


    /**
     * requestWindowFeature must run before applyLayout sets the content view, because Android
     * rejects feature requests once content is added. The ViewHolder lookup must follow the
     * layout, because findViewById needs the inflated views.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // transparent
        applyLayout();
        views = new ViewHolder(this);

        // Changes to wlp take effect only when setAttributes is called at the end of init.
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.dialog_animation_fade);

        window.setAttributes(wlp);
    }

    public FtueDialog setMessage(String message) {
        this.message = message;
        views.instruction.setText(message);
        return this;
    }

    public FtueDialog setFeature(FeatureId feature) {
        this.feature = feature;
        return this;
    }

    /**
     * backListener is used only by BACK_TO_TUTORIALS and ignored for GOT_IT. Both handlers read
     * action and feature when clicked, so a setFeature call made after setAction still reaches the
     * logged params.
     */
    public FtueDialog setAction(final Action action, final SingleClickListener backListener) {
        this.action = action;

        switch (this.action) {
            case GOT_IT:
                views.actionView.setText("GOT IT");
                views.actionView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // With action GOT_IT and no feature set, params is
                        // {"DialogAction":"GOT_IT", "Feature":""}.
                        String params = "{"+ "\"DialogAction\":\""+ (FtueDialog.this.action !=null ? FtueDialog.this.action.getValue():"") + "\", " + "\"Feature\":\""+ (FtueDialog.this.feature !=null ? FtueDialog.this.feature.getKey(): "") + "\"}";
                        FlurryObject.logEventWithValue(FlurryObject.App.Ftue.Dialogs.dialogClicked, "Params", params);
                        FtueDialog.this.dismiss();
                    }
                });
                break;

            case BACK_TO_TUTORIALS:
                views.actionView.setText("BACK TO TUTORIAL");
                views.actionView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        String params = "{"+ "\"DialogAction\":\""+ (FtueDialog.this.action !=null ? FtueDialog.this.action.getValue():"") + "\", " + "\"Feature\":\""+ (FtueDialog.this.feature !=null ? FtueDialog.this.feature.getKey(): "") + "\"}";
                        FlurryObject.logEventWithValue(FlurryObject.App.Ftue.Dialogs.dialogClicked, "Params", params);
                        // The dialog is dismissed before backListener runs, so the listener acts
                        // while the dialog is already closing.
                        FtueDialog.this.dismiss();
                        backListener.onSingleClick(v);
                    }
                });
                break;
        }
        return this;
    }

    public FtueDialog showIfAllowed(boolean isAllowed) {
        // Nothing is logged or shown when isAllowed is false or the activity is finishing, so the
        // showDialog event is only logged for a real show.
        if (isAllowed && !activity.isFinishing()) {
            String params = "{"+ "\"DialogAction\":\""+ (FtueDialog.this.action !=null ? FtueDialog.this.action.getValue():"") + "\", " + "\"Feature\":\""+ (FtueDialog.this.feature !=null ? FtueDialog.this.feature.getKey(): "") + "\"}";
            FlurryObject.logEventWithValue(FlurryObject.App.Ftue.Dialogs.showDialog, "Params", params);
            show();
        }
        return this;
    }


    /**
     * getValue is the string written into the DialogAction field of the logged params.
     */
    public static enum Action{
        GOT_IT("GOT_IT"),
        BACK_TO_TUTORIALS("BACK_TO_TUTORIALS");

        private final String value;

        Action(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Holds the instruction and action text views, found once in init and reused by setMessage and
     * setAction.
     */
    private static class ViewHolder {
        TextView instruction,actionView;
        public ViewHolder(FtueDialog ptd) {
            this.instruction = (TextView) ptd.findViewById(R.id.tv_instruction);
            this.actionView = (TextView) ptd.findViewById(R.id.tv_action);
        }
    }
}
