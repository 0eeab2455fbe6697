/*
 * Runs the login step that asks whether the user is expecting or is already a parent, with a
 * greeting that uses the user's name. Each option passes a PTypeInput to the host activity's
 * setParentType. onCreateView binds the views, makes sure the activity reference is set, and then
 * wires the options and fills in the greeting.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.utils.UserUtils;
import com.valrenia.core.views.SingleClickListener;

public class LoginInput_PType_Fragment extends ValreniaFragment {

    public int layoutId = R.layout.fragment_login_ptype;

    /**
     * The two option views send EXPECTING and PARENT respectively.
     */
    @BindView(R.id.ptype_expecting)
    View ptype_expecting;
    @BindView(R.id.ptype_parent)
    View ptype_parent;
    @BindView(R.id.name)
    TextView tv_name;

    /**
     * Set through newInstance, or taken from the host activity when the system recreates the
     * fragment. setupListeners reads userName from it right away, so it must not be null.
     */
    WelcomeKidInputActivity welcomeActivity;

    private LayoutInflater inflater;

    public static LoginInput_PType_Fragment newInstance(WelcomeKidInputActivity actvty) {
        LoginInput_PType_Fragment fragment = new LoginInput_PType_Fragment();
        fragment.welcomeActivity = actvty;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_login_ptype, null);

        // Binding comes first, because setupListeners sets listeners and text on the bound views.
        ButterKnife.bind(this, view);

        // This fallback must run before setupListeners, which uses welcomeActivity immediately to
        // build the greeting.
        if (welcomeActivity == null && getActivity() instanceof WelcomeKidInputActivity) {
            welcomeActivity = (WelcomeKidInputActivity) getActivity();
        }

        setupListeners();

        return view;
    }

    private void setupListeners() {

        // Each option only forwards its type; what the activity does with it is decided in
        // setParentType.
        ptype_expecting.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                welcomeActivity.setParentType(WelcomeKidInputActivity.PTypeInput.EXPECTING);
            }
        });

        ptype_parent.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                welcomeActivity.setParentType(WelcomeKidInputActivity.PTypeInput.PARENT);
            }
        });

        // The greeting text comes first, then a space, then the first word returned for the
        // activity's userName.
        tv_name.setText(getResources().getString(R.string.signup_greeting) + " " + UserUtils.getFirstWord(welcomeActivity.userName));
    }

    /**
     * Tracking is off for this fragment, and the base-class hooks below return null.
     */
    @Override
    public Boolean isTrackingEnabled() {
        return false;
    }

    @Override
    protected Context provideContext() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
