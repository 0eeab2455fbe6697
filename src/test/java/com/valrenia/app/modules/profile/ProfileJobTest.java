package com.valrenia.app.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.valrenia.app.R;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The person's own profile (details, kids), an edit of their details, and another user's profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class ProfileJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void ownProfileShowsDetailsAndKidsAndSavesAnEditedDetail() throws Exception {
        SignedInParent s = SignedInParent.parent("Lata Menon", "Ravi", 300);
        Activity profile = s.ownProfile();
        Waits.until("the profile shows the kids", () -> Screen.texts(profile).contains("Ravi"));
        List<String> texts = Screen.show(profile, "profile-own");
        assertTrue(texts.toString(), texts.contains("Lata Menon"));
        assertTrue(texts.toString(), texts.contains("Add Kid"));

        Waits.tap(profile.findViewById(R.id.view_dob));
        Activity update = Screen.next(profile, UserInfoUpdateActivity.class);
        ViewGroup rows = (ViewGroup) update.findViewById(R.id.main);
        ViewGroup spouseRow = (ViewGroup) rows.getChildAt(3);
        EditText name = (EditText) spouseRow.findViewById(R.id.text_input);

        name.setText("   ");
        Waits.tap(spouseRow.findViewById(R.id.text_input_submit));
        name.setText("Arun Menon");
        assertEquals("a blank name is not sent", null, spouseName(s.me));
        Waits.tap(spouseRow.findViewById(R.id.text_input_submit));
        Waits.until("the backend keeps the husband's name", () -> "Arun Menon".equals(spouseName(s.me)));
        Waits.until("the row shows the saved name", () -> Screen.texts(update).contains("Arun Menon"));
        Screen.show(update, "profile-update");
    }

    @Test
    public void anotherUsersProfileShowsTheirNameAndNoEditRow() throws Exception {
        SignedInParent s = SignedInParent.parent("Gita Rao", "Anu", 100);
        BackendClient other = SignedInParent.account("Kavya Shah", "Mira", 500);
        Intent intent = new UserProfileActivity.IntentBuilder().setProfileId(other.userId).setPublicView().build(s.main);
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        Waits.until("the other profile loads", () -> Screen.texts(profile).contains("Kavya Shah"));
        List<String> texts = Screen.show(profile, "profile-other");
        assertFalse(texts.toString(), texts.contains("Add your birthday"));
        assertFalse(texts.toString(), texts.contains("Add Kid"));
    }

    static String spouseName(BackendClient c) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("profileId", c.userId);
        JsonObject p = c.result("POST", "v1/user/publicprofile/v2", body).getAsJsonObject().getAsJsonObject("profile");
        JsonObject info = p.getAsJsonObject("personalInfo");
        return info == null || !info.has("spouseName") ? null : info.get("spouseName").getAsString();
    }
}
