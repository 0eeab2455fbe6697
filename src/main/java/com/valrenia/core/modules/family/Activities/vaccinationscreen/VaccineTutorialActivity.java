package com.valrenia.core.modules.family.Activities.vaccinationscreen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

/**
 * Help for the vaccination screen, opened from its question mark: how to read and use the
 * schedule. Closes on "Got it" or back.
 */
public class VaccineTutorialActivity extends ValreniaActivity {

    /**
     * One entry per step shown on the screen, in order.
     */
    static final String[] STEPS = {
            "Each row is a vaccine of your baby's schedule, with the dates it is due by, counted from your baby's date of birth.",
            "Tick a vaccine once your baby has been given it. Untick it to undo.",
            "The bar at the top counts the vaccinations missed and the ones due next.",
            "Tap the bell to turn vaccine reminders on or off, and your baby's picture to switch between your kids."
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_tutorial);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < STEPS.length; i++) {
            if (i > 0) text.append("\n\n");
            text.append(i + 1).append(". ").append(STEPS[i]);
        }
        ((TextView) findViewById(R.id.tv_tutorial)).setText(text.toString());

        findViewById(R.id.btn_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.VACCINATIONS_TUTORIAL;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.VACCINATIONS_TUTORIAL);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }
}
