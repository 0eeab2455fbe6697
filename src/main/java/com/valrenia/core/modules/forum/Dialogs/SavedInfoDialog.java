/*
 * Shows a bottom-anchored dialog saying an answer or thread was saved; tapping it opens the
 * matching saved list on the user's profile. newInstance stores the ActionType name in the
 * arguments. onCreateView binds tvAction with ButterKnife and turns that name back into the enum.
 * onViewCreated then picks the label and the target sub-feature from it. A static flag, set in
 * show and cleared in onDismiss, stops a second dialog from opening while one is visible.
 */
package com.valrenia.core.modules.forum.Dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;

public class SavedInfoDialog extends DialogFragment {

    // Keeps a second instance from being shown while one is already visible
    private static boolean showing;

    public enum ActionType {
        SAVED_ANSWER,
        SAVED_THREAD
    }

    @BindView(R.id.tv_action)
    TextView tvAction;

    ActionType actionType;

    int layoutId = R.layout.dialog_savedinfo;

    /**
     * The enum is stored by its name, the default toString of an enum, which onCreateView reads
     * back with getString and valueOf. The transparent animated style is set here, before the
     * dialog window is built.
     */
    public static SavedInfoDialog newInstance(ActionType actionType){
        SavedInfoDialog fragment = new SavedInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable("actionType",actionType.toString());
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NORMAL,R.style.DialogAnimTransparent);
        return fragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A call made while another instance is visible is dropped silently, so the caller gets
        // neither a dialog nor an error.
        if(showing)
            return;
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title bar and docks the window to the bottom of the screen at the height of
        // its content.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(layoutId, container);
        ButterKnife.bind(this,rootView);

        // Needs the arguments set by newInstance; a stored name that is not an ActionType constant
        // makes valueOf throw.
        actionType = ActionType.valueOf(getArguments().getString("actionType"));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String text = "";
        Constants.SubFeatureId featureId = null;
        final Constants.SubFeatureId target;

        switch (actionType){
            case SAVED_ANSWER:
                featureId = Constants.SubFeatureId.SAVED_ANSWERS;
                text = "Go to saved answers";
                break;
            case SAVED_THREAD:
                featureId =  Constants.SubFeatureId.SAVED_QUESTIONS;
                text = "Go to saved questions";
                break;
        }
        // Each current ActionType sets a label, so this return only triggers for a constant
        // without a case above, leaving the dialog with no text and no click handler.
        if(TextUtils.isEmpty(text))
            return;

        tvAction.setText(text);

        // featureId is assigned more than once, so the anonymous listener cannot capture it; this
        // final copy can.
        target = featureId;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resolves the profile screen intent for the chosen saved list through the
                // deeplink controller. NEW_TASK with CLEAR_TOP clears any activities above an
                // existing instance of that screen instead of stacking another on top.
                Intent navIntent = MainApplication.getMainController().getDeeplinkController().resolveIntent(getActivity(),new ContentNode(FeatureId.SELF_PROFILE_ACTIVITY, target));
                navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(navIntent);
                // dismissAllowingStateLoss lets the dialog close even if the host activity has
                // already saved its state after startActivity.
                dismissAllowingStateLoss();
            }
        });

    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Cleared before calling super so that show works again for the next instance.
        showing = false;
        super.onDismiss(dialog);
    }
}
