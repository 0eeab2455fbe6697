/*
 * Gives a user who is recorded as expecting a way to turn that expected child into a born kid
 * profile. onCreate binds the back and add-baby views, fetches the expecting kid from the app's
 * kid handler and closes at once when there is none; otherwise it wires the two buttons. Add-baby
 * opens KidFormActivity for that kid with a flag to change its type, and this screen finishes so
 * back navigation skips it.
 */
package com.valrenia.app.modules.kids;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.family.Activities.KidFormActivity;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.AppState;

public class MigratePregnancyActivity extends ValreniaActivity {

    public String tag = "MigratePregnancyActivity";
    @BindView(R.id.back) View back;
    @BindView(R.id.btn_add_baby) View addBaby;
    final int layoutId = R.layout.activity_migrate_pregnancy;
    Kid kid = null;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        ButterKnife.bind(this);
        // kid must be non-null before setupListeners runs, because the add-baby click reads
        // kid.kidId.
        kid = MainApplication.getInstance().data.kidHandler.getExpectingKid();
        if(kid == null){
            finish();
            // finish does not end onCreate by itself, so the return is what stops listener setup
            // when there is no expecting kid.
            return;
        }
        setupListeners();
    }

    void setupListeners(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        addBaby.setOnClickListener((new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(MigratePregnancyActivity.this,KidFormActivity.class);
                // The extra keys changeKidType and kidId must match the keys the form looks up.
                i.putExtra("changeKidType", true);
                i.putExtra("kidId", kid.kidId);
                startActivity(i);
                finish();
            }
        }));
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports analytics as disabled for this screen.
     */
    @Override public Boolean isAnalyticsEnabled() {
        return false;
    }

    @Override public Context provideContext() {
        return this;
    }

    @Override public AppState.View getDefaultView() {
        return null;
    }

    @Override public ContentNode getContentNode() {
        return null;
    }
}
