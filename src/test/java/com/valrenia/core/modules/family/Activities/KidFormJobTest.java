package com.valrenia.core.modules.family.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import backend.BackendClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** A kid is created with the kid form (name, gender, birth date), then edited. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class KidFormJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void aKidIsCreatedAndItsNameEdited() throws Exception {
        SignedInParent s = SignedInParent.parent("Anita Roy", "Neel", 900);
        Intent create = new Intent(s.main, KidFormActivity.class).putExtra("isEdit", false).putExtra("isFutureKid", false);
        Activity form = Robolectric.buildActivity(KidFormActivity.class, create).setup().get();

        Waits.tap(form.findViewById(R.id.save));
        Waits.until("an empty form is refused with what is missing", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(null, kid(s.me, "Myra"));

        ((EditText) form.findViewById(R.id.name)).setText("Myra");
        Waits.tap(form.findViewById(R.id.girl));
        Waits.tap(form.findViewById(R.id.date));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2025, Calendar.MARCH, 3);
        Waits.tap(dialog.findViewById(R.id.update));
        Waits.tap(form.findViewById(R.id.save));
        Waits.until("the backend has the new kid", () -> kid(s.me, "Myra") != null);
        JsonObject myra = kid(s.me, "Myra");
        assertFalse(myra.get("isMale").getAsBoolean());
        Calendar dob = Calendar.getInstance();
        dob.setTimeInMillis(myra.get("dob").getAsLong());
        assertEquals(2025, dob.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, dob.get(Calendar.MONTH));

        Waits.until("the app keeps the new kid", () -> s.me != null && hasKidInApp("Myra"));
        String kidId = myra.get("kidId").getAsString();
        Intent edit = new Intent(s.main, KidFormActivity.class).putExtra("isEdit", true).putExtra("kidId", kidId);
        Activity editForm = Robolectric.buildActivity(KidFormActivity.class, edit).setup().get();
        ((EditText) editForm.findViewById(R.id.name)).setText("Myra Roy");
        Waits.tap(editForm.findViewById(R.id.save));
        Waits.until("the backend has the new name", () -> kid(s.me, "Myra Roy") != null);
        // the app takes the answer before the run ends (its callback left in flight would land in the next test)
        Waits.until("the form closes on the answer", editForm::isFinishing);
    }

    static boolean hasKidInApp(String name) {
        for (com.valrenia.core.modules.family.Model.Kid k : com.valrenia.core.MainApplication.getInstance().data.kidHandler.getSortedKids()) {
            if (name.equals(k.name)) return true;
        }
        return false;
    }

    static JsonObject kid(BackendClient me, String name) throws Exception {
        JsonObject login = me.result("GET", "v1/user/login/" + me.userId, null).getAsJsonObject();
        for (JsonElement e : login.getAsJsonArray("kids")) {
            JsonObject k = e.getAsJsonObject();
            if (k.has("name") && name.equals(k.get("name").getAsString())) return k;
        }
        return null;
    }
}
