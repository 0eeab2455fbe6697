/*
 * Asks the user, from a sheet anchored to the bottom of the screen, whether to save or discard the
 * unfinished answer for a thread when leaving the answer editor. newInstance puts the thread id
 * and text into the arguments, and onCreateView reads them back and wires three buttons. Save
 * stores the text through AnswerDrafts and clear removes it; both first call the exit listener so
 * the caller can close, then log an analytics event and dismiss. The close button only dismisses.
 * A static flag stops a second copy from being shown until the first is dismissed.
 */
package com.valrenia.core.modules.forum.Dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.forum.Model.AnswerDrafts;
import com.valrenia.core.utils.Logg;

import java.util.HashMap;
import java.util.Map;

public class SaveDraftDialog extends DialogFragment {
    static String LOG_TAG = "SaveDraftDialog";

    @BindView(R.id.close)
    View btnClose;
    @BindView(R.id.btn_saveDraft)
    View btnSaveDraft;
    @BindView(R.id.btn_clearDraft)
    View btnClearDraft;

    int layoutId = R.layout.dialog_savedraft;
    String threadId = null;
    String answer = "";
    AnswerDrafts drafts = AnswerDrafts.getInstance();
    /**
     * Set by the caller through setExitListener; it may be null, and both draft buttons check for
     * that.
     */
    ExitInterface exitListener;

    public interface ExitInterface{
        void onExit();
    }

    public static SaveDraftDialog newInstance(String threadId, String answer){
        SaveDraftDialog dialog = new SaveDraftDialog();
        Bundle args = new Bundle();
        // Written with putSerializable but read back with getString, which works because the
        // stored value is a String.
        args.putSerializable("threadId",threadId);
        args.putString("answer",answer);
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.DialogSlideAnimFast);
        return dialog;
    }

    /**
     * Static, so it is shared by every instance: while any draft dialog is open, show() on another
     * instance does nothing.
     */
    private static boolean isShowing = false;

    @Override
    public void show(FragmentManager manager, String tag) {
        Logg.logDebug(LOG_TAG,"showcalled");
        if(isShowing) return;
        Logg.logDebug(LOG_TAG,"show save draft");

        isShowing = true;
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the dialog window to the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId,container);
        ButterKnife.bind(this, view);

        Bundle args = getArguments();
        threadId = args.getString("threadId");
        answer = args.getString("answer");

        setupListeners();
        return view;
    }

    void setupListeners(){
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSaveDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the draft is written, so the caller closes as the draft
                // is saved.
                if(exitListener!=null) exitListener.onExit();
                drafts.saveDraft(threadId,answer);
                ToastMain.showToast("Draft saved","Answer drafts are saved in your profile.");

                Map<String,Object> params = new HashMap<>();
                params.put("action","save");
                FlurryObject.logEventWithParams(FlurryObject.EventTags.Forum.answerDraft,params);

                dismiss();
            }
        });

        btnClearDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exitListener!=null) exitListener.onExit();
                drafts.clearDraft(threadId);

                Map<String,Object> params = new HashMap<>();
                params.put("action","clear");
                FlurryObject.logEventWithParams(FlurryObject.EventTags.Forum.answerDraft,params);

                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logg.logDebug(LOG_TAG,"dismiss called");
        super.onDismiss(dialog);
        isShowing = false;
    }

    public void setExitListener(ExitInterface exitCallback){
        this.exitListener= exitCallback;
    }
}
