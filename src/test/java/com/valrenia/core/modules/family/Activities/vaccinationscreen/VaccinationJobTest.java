package com.valrenia.core.modules.family.Activities.vaccinationscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.valrenia.app.R;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.kids.KidProfileActivity;
import com.valrenia.core.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The vaccination schedule for the kid's birth date, and a vaccine marked given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class VaccinationJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void theScheduleListsWhatIsDueAndAVaccineIsMarkedGiven() throws Exception {
        SignedInParent s = SignedInParent.parent("Pooja Shetty", "Advik", 70);
        String kidId = MainApplication.getInstance().data.kidHandler.getSortedKids().get(0).kidId;
        Activity kid = Robolectric.buildActivity(KidProfileActivity.class,
                new Intent(s.main, KidProfileActivity.class).putExtra(KidProfileActivity.kidIdExtra, kidId)).setup().get();
        // the vaccinations card shows once the schedule is fetched
        Waits.until("the kid's page shows the vaccinations card", () -> kid.findViewById(R.id.view_vaccinations).isShown());
        Waits.tap(kid.findViewById(R.id.view_vaccinations));
        Intent intent = shadowOf(kid).getNextStartedActivity();
        assertEquals(StartVaccinationActivity.class.getName(), intent.getComponent().getClassName());
        Activity vaccines = Robolectric.buildActivity(StartVaccinationActivity.class, intent).setup().get();
        Waits.until("the schedule lists what is due at ten weeks", () -> Screen.texts(vaccines).contains("DTwP 2"));
        TextView name = Screen.find(vaccines, "DTwP 2");
        View row = name;
        CheckBox given = null;
        while (given == null) {
            row = (View) row.getParent();
            given = first(row);
        }
        given.performClick();
        Waits.until("the backend keeps the vaccine as given", () -> given(s.me) == 1);
        Waits.until("the row says it was given", () -> Screen.texts(vaccines).toString().contains("Given on"));
        Screen.show(vaccines, "vaccines");
    }

    static int given(BackendClient me) throws Exception {
        JsonObject kid = me.result("GET", "v1/user/login/" + me.userId, null).getAsJsonObject().getAsJsonArray("kids").get(0).getAsJsonObject();
        return kid.has("administeredVaccines") ? kid.getAsJsonArray("administeredVaccines").size() : 0;
    }

    static CheckBox first(View v) {
        if (v instanceof CheckBox) return (CheckBox) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox c = first(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }
}
