package com.valrenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendClient;

import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.signupscreens.SignupActivity;
import com.valrenia.core.modules.welcome.Activities.WelcomeKidInputActivity;
import com.valrenia.core.modules.welcome.Models.SignupUserData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.UUID;

/**
 * A person signs up as the app lets them here: the social sign-in cannot complete (its services are not
 * rebuilt), so the run begins where it hands over, with the SignupUserData the Google handler saves; then
 * the launcher, the kid input (parent type, the kid's birth date) and the app's own sign-up request to the
 * backend replacement, up to the main screen.
 */
public final class SignUp {

    /** The main screen that the last sign-up opened. */
    private static NavDrawerActivity main;

    private SignUp() {
    }

    public static NavDrawerActivity mainScreen() {
        return main;
    }

    /** A parent of a kid born 200 days ago signs up (mainScreen() is where it lands); gives account(name). */
    public static BackendClient me(String name) throws Exception {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_YEAR, -200);
        parent(name, born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        return account(name);
    }

    /** The account that the last sign-up made, signed in again through the server's API: same user, same token. */
    public static BackendClient account(String name) throws Exception {
        return BackendClient.signUp(LocalBackend.start(), SignupUserData.loadFromPrefs().getEmail(), name);
    }

    /** Another person, who only acts through the server's API. */
    public static BackendClient other(String name) throws Exception {
        return BackendClient.signUp(LocalBackend.start(), UUID.randomUUID() + "@example.org", name);
    }

    /** What the Google sign-in handler saves for a person with this name (a fresh account each time). */
    public static void handOver(String name) {
        String id = UUID.randomUUID().toString().replace("-", "");
        SignupUserData data = new SignupUserData();
        data.setFacebookLogin(false);
        data.setName(name);
        data.setEmail(name.toLowerCase().replace(' ', '.') + "." + id.substring(0, 8) + "@example.org");
        data.setGoogleId("g" + id);
        data.setGoogleToken("google-token-" + id);
        data.setIsSocialAccountMale(false);
        data.setMale(false);
        data.saveToPrefs();
    }

    /** The kid input screen that the launcher opens after the hand-over. */
    public static WelcomeKidInputActivity kidInput() throws Exception {
        LocalBackend.start();
        Activity splash = Robolectric.buildActivity(SignupActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(WelcomeKidInputActivity.class, next).setup().get();
    }

    /** A parent of a kid born on the given day signs up; gives the main screen the app opens. */
    public static NavDrawerActivity parent(String name, int year, int month, int day) throws Exception {
        handOver(name);
        return kid(kidInput(), R.id.ptype_parent, year, month, day);
    }

    /** On the kid input, the person picks the parent type (R.id.ptype_...) and the kid's date; gives the main screen the app opens. */
    public static NavDrawerActivity kid(final WelcomeKidInputActivity input, int parentType, int year, int month, int day) throws Exception {
        Waits.tap(input.findViewById(parentType));
        Waits.until("the birth date screen", () -> input.findViewById(R.id.date_selector_layout) != null);
        Waits.tap(input.findViewById(R.id.date_selector_layout));
        Waits.until("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until("the chosen date is shown", () -> ((TextView) input.findViewById(R.id.date_selector)).length() > 0);
        Waits.tap(input.findViewById(R.id.next));


        Intent[] main = new Intent[1];
        Waits.until("the app opens the main screen", () -> {
            Intent started = shadowOf(input).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && NavDrawerActivity.class.getName().equals(started.getComponent().getClassName())) {
                main[0] = started;
            }
            return main[0] != null;
        });
        Host.chatService();
        SignUp.main = Robolectric.buildActivity(NavDrawerActivity.class, main[0]).setup().get();
        return SignUp.main;
    }
}
