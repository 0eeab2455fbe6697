/*
 * Runs the login step where the user picks male or female. Each choice is passed to the host
 * activity through setGender, and the back button calls the activity's resetToParentType. All
 * three listeners are set up right after the views are bound in onCreateView.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.views.SingleClickListener;

public class LoginInput_Gender_Fragment extends ValreniaFragment {
    public int layoutId = R.layout.fragment_login_gender;

    @BindView(R.id.male)
    View male;
    @BindView(R.id.female)
    View female;
    @BindView(R.id.back)
    View back;

    /**
     * Set only by newInstance, and every click handler calls into it when tapped.
     */
    WelcomeKidInputActivity welcomeActivity;

    private LayoutInflater inflater;

    public static LoginInput_Gender_Fragment newInstance(WelcomeKidInputActivity actvty) {
        LoginInput_Gender_Fragment fragment = new LoginInput_Gender_Fragment();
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

        View view = inflater.inflate(R.layout.fragment_login_gender, null);

        // Binding has to happen before setupListeners, which sets listeners on the bound views.
        ButterKnife.bind(this, view);

        setupListeners();

        return view;
    }

    /**
     * The handlers only forward the choice; what happens next is decided by the activity's
     * setGender.
     */
    private void setupListeners() {

        male.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                welcomeActivity.setGender(WelcomeKidInputActivity.GenderInput.MALE);
            }
        });

        female.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                welcomeActivity.setGender(WelcomeKidInputActivity.GenderInput.FEMALE);
            }
        });

        back.setOnClickListener(new SingleClickListener() {
            @Override

            public void onSingleClick(View v) {
                // Back goes to the activity's resetToParentType rather than the fragment manager's
                // back stack.
                welcomeActivity.resetToParentType();
            }
        });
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
