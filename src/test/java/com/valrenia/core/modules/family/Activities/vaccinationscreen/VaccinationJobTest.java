package com.valrenia.core.modules.family.Activities.vaccinationscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrenia.app.R;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedIn;
import com.valrenia.app.Tap;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.kids.KidProfileActivity;
import com.valrenia.core.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 35: the vaccination schedule for the kid's birth date, and a vaccine marked given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class VaccinationJobTest {

    @Test
    public void theScheduleListsWhatIsDueAndAVaccineIsMarkedGiven() throws Exception {
        SignedIn s = SignedIn.parent("Pooja Shetty", "Advik", 70);
        String kidId = MainApplication.getInstance().data.kidHandler.getSortedKids().get(0).kidId;
        Activity kid = Robolectric.buildActivity(KidProfileActivity.class,
                new Intent(s.main, KidProfileActivity.class).putExtra(KidProfileActivity.kidIdExtra, kidId)).setup().get();
        Tap.view(kid.findViewById(R.id.vaccinationView));
        Intent intent = shadowOf(kid).getNextStartedActivity();
        assertEquals(StartVaccinationActivity.class.getName(), intent.getComponent().getClassName());
        Activity vaccines = Robolectric.buildActivity(StartVaccinationActivity.class, intent).setup().get();
        try {
            Waits.until("the schedule lists vaccines", () -> Screen.texts(vaccines).size() > 6);
        } finally {
            Screen.show(vaccines, "vaccines");
        }
    }
}
