package com.valrenia.app.modules.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.valrenia.app.R;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.profile.UserProfileActivity;
import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Activities.KidFormActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The kid profile opens from the profile's kids, "Add Kid" leads to the kid form for a born kid, and a kid (one of two) is deleted from its page after the confirmation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class KidProfileJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void theKidOpensFromTheProfileAndAddKidLeadsToTheForm() throws Exception {
        SignedInParent s = SignedInParent.parent("Sara Joseph", "Kabir", 400);
        JsonObject second = new JsonObject();
        second.addProperty("name", "Tia");
        second.addProperty("isMale", false);
        second.addProperty("dob", System.currentTimeMillis() - 100 * 24 * 3600 * 1000L);
        s.me.result("PUT", "v1/kid", second);
        boolean[] pulled = {false};
        MainApplication.getInstance().data.kidHandler.fetchUserData(s.me.userId, ok -> pulled[0] = ok);
        Waits.until("the app has both kids", () -> pulled[0]);
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, new UserProfileActivity.IntentBuilder().build(s.main)).setup().get();
        Waits.until("the profile shows the kid", () -> Screen.texts(profile).contains("Kabir"));

        Waits.tap(profile, "Kabir");
        Intent kidIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(KidProfileActivity.class.getName(), kidIntent.getComponent().getClassName());
        Activity kid = Robolectric.buildActivity(KidProfileActivity.class, kidIntent).setup().get();
        Waits.until("the kid's page shows the kid", () -> Screen.texts(kid).contains("Kabir"));
        Screen.show(kid, "kid-profile");

        // the other kid's details are edited meanwhile: this page stays on its own kid
        String tiaId = null;
        for (com.valrenia.core.modules.family.Model.Kid k : MainApplication.getInstance().data.kidHandler.getSortedKids()) {
            if ("Tia".equals(k.name)) tiaId = k.kidId;
        }
        Activity edit = Robolectric.buildActivity(KidFormActivity.class, new Intent(s.main, KidFormActivity.class)
                .putExtra("isEdit", true).putExtra("kidId", tiaId)).setup().get();
        ((EditText) edit.findViewById(com.valrenia.core.R.id.name)).setText("Tia Rose");
        Waits.tap(edit.findViewById(com.valrenia.core.R.id.save));
        Waits.until("the edit is saved", edit::isFinishing);
        assertTrue(Screen.texts(kid).contains("Kabir"));

        Waits.tap(profile, "Add Kid");
        Intent type = shadowOf(profile).getNextStartedActivity();
        assertEquals(SelectNewKidTypeActivity.class.getName(), type.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(SelectNewKidTypeActivity.class, type).setup().get();
        Waits.tap(select.findViewById(R.id.add_kid));
        Intent form = shadowOf(select).getNextStartedActivity();
        assertEquals(KidFormActivity.class.getName(), form.getComponent().getClassName());
        assertFalse(form.getBooleanExtra("isFutureKid", true));

        Waits.tap(kid.findViewById(R.id.tv_edit));
        Waits.tap(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete Kid"));
        Waits.tap(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "UNDERSTOOD"));
        Waits.until("the backend no longer keeps the kid", () -> stored(s, kidIntent.getStringExtra(KidProfileActivity.kidIdExtra)) == null);
    }

    @Test
    public void anOverduePregnancyBecomesABornBaby() throws Exception {
        SignedInParent s = SignedInParent.parent("Meera Iyer", "Bump", -100);
        KidHandler kids = MainApplication.getInstance().data.kidHandler;
        String kidId = kids.getExpectingKid().kidId;
        // the due date has passed (three days ago); the app re-pulls the person's data
        JsonObject due = new JsonObject();
        due.addProperty("kidId", kidId);
        due.addProperty("dob", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        s.me.result("POST", "v1/kid", due);
        boolean[] pulled = {false};
        kids.fetchUserData(s.me.userId, ok -> pulled[0] = ok);
        Waits.until("the app has the overdue pregnancy", () -> pulled[0] && kids.isExpectedKidOverdue());

        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, new UserProfileActivity.IntentBuilder().build(s.main)).setup().get();
        Waits.until("the profile shows the pregnancy", () -> Screen.texts(profile).contains("Pregnancy"));
        Waits.tap(profile, "Pregnancy");
        Intent migrate = shadowOf(profile).getNextStartedActivity();
        assertEquals(MigratePregnancyActivity.class.getName(), migrate.getComponent().getClassName());
        Activity arrived = Robolectric.buildActivity(MigratePregnancyActivity.class, migrate).setup().get();
        Waits.tap(arrived.findViewById(R.id.btn_add_baby));
        Intent formIntent = shadowOf(arrived).getNextStartedActivity();
        assertEquals(KidFormActivity.class.getName(), formIntent.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(KidFormActivity.class, formIntent).setup().get();
        ((EditText) form.findViewById(com.valrenia.core.R.id.name)).setText("Ira");
        Waits.tap(form.findViewById(com.valrenia.core.R.id.girl));
        Waits.tap(form.findViewById(com.valrenia.core.R.id.date));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) dialog.findViewById(com.valrenia.core.R.id.datepicker)).updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        Waits.tap(dialog.findViewById(com.valrenia.core.R.id.update));
        Waits.tap(form.findViewById(com.valrenia.core.R.id.save));
        Waits.until("the backend keeps the kid as born", () -> !stored(s, kidId).get("unborn").getAsBoolean());
        JsonObject ira = stored(s, kidId);
        assertEquals("Ira", ira.get("name").getAsString());
        assertFalse(ira.get("isMale").getAsBoolean());
        Waits.until("the app has the born kid", () -> !kids.getKidById(kidId).unborn);
        assertTrue(kids.getExpectingKid() == null);
    }

    private static JsonObject stored(SignedInParent s, String kidId) throws Exception {
        for (JsonElement e : s.me.result("GET", "v1/user/login/" + s.me.userId, null).getAsJsonObject().getAsJsonArray("kids")) {
            if (kidId.equals(e.getAsJsonObject().get("kidId").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
