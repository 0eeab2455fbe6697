/*
 * Lets the user choose between adding a born kid and adding an expected one, then opens the kid
 * form for that choice. onCreate sets the layout, hides the action bar if there is one, wires the
 * back and add-kid clicks, and then styles the expecting and parent options by the parent type
 * from the kid handler. Both add paths go through openKidForm, which refuses while a kid profile
 * is incomplete and otherwise starts KidFormActivity and finishes this screen.
 */
package com.valrenia.app.modules.kids;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.family.Activities.KidFormActivity;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.views.SingleClickListener;

public class SelectNewKidTypeActivity extends ValreniaActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_newkid_type);
        // getSupportActionBar returns null when the theme supplies no action bar, so it is checked
        // before hide is called.
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();

        setupClickListeners();

        setupParentTypeViews();
    }

    private void setupClickListeners() {
        findViewById(R.id.back).setOnClickListener(new SingleClickListener() {
            @Override public void onSingleClick(View v) {
                finish();
            }
        });

        findViewById(R.id.add_kid).setOnClickListener(new SingleClickListener() {
            @Override public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.addKidClicked);
                openKidForm(false);
            }
        });
    }

    private void setupParentTypeViews() {
        // For any parent type other than PARENT, the expecting label gets the lighter colour and
        // the parent label the darker one, and the expecting option only logs and shows a toast
        // instead of opening the form. With PARENT the colours swap and the option opens the form
        // in expecting mode.
        if(MainApplication.getInstance().data.kidHandler.getParentType() != Constants.ParentType.PARENT){
            ((TextView)findViewById(R.id.expecting_text)).setTextColor(getResources().getColor(R.color.forum_lighter_text_color));
            ((TextView)findViewById(R.id.parent_text)).setTextColor(getResources().getColor(R.color.forum_darker_text_color));
            (findViewById(R.id.add_expecting)).setOnClickListener(new SingleClickListener() {
                @Override public void onSingleClick(View v) {
                    // The isPregnant value records which branch handled the click: TRUE here and
                    // FALSE in the PARENT branch.
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.KidProfile.expectingClicked, "isPregnant", "TRUE");
                    ToastMain.showToast("", "You're already pregnant");
                }
            });
        }else{
            ((TextView)findViewById(R.id.expecting_text)).setTextColor(getResources().getColor(R.color.forum_darker_text_color));
            ((TextView)findViewById(R.id.parent_text)).setTextColor(getResources().getColor(R.color.forum_lighter_text_color));
            (findViewById(R.id.add_expecting)).setOnClickListener(new SingleClickListener() {
                @Override public void onSingleClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.KidProfile.expectingClicked, "isPregnant", "FALSE");
                    openKidForm(true);
                }
            });
        }
    }

    /**
     * isExpecting is true only from the expecting option and false from add-kid. It is sent as
     * isFutureKid, with isEdit always false.
     */
    private void openKidForm(boolean isExpecting) {
        // Returns before any intent is built, so this screen stays open while the
        // incomplete-profile notice is shown.
        if(checkIncompleteKidProfile()) return;
        Intent kidFormIntent = new Intent(this, KidFormActivity.class);
        kidFormIntent.putExtra("isEdit", false);
        kidFormIntent.putExtra("isFutureKid", isExpecting);
        startActivity(kidFormIntent);
        // Finishing removes the chooser from the back stack, so leaving the form does not return
        // here.
        finish();
    }

    /**
     * Returns true after showing the message in a loading dialog that is asked to dismiss itself
     * after 3000 ms when the kid handler reports an incomplete profile, and returns false
     * otherwise.
     */
    private boolean checkIncompleteKidProfile() {
        // Check for incomplete profile
        if (MainApplication.getInstance().data.kidHandler.hasIncompleteProfile()) {
            TSDialog loadingDialog = DialogUtils.showLoadingDialog(this, "Please complete your existing kid's profile first", false);
            loadingDialog.show();
            loadingDialog.dismissAfterDelay(3000);
            return true;
        }
        return false;
    }

    @Override
    public Context provideContext() {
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

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }
}
