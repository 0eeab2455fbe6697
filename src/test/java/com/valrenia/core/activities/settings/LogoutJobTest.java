package com.valrenia.core.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.app.SignUp;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.signupscreens.SignupActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.welcome.Activities.languageChangeAcitivity;
import com.valrenia.core.modules.welcome.Models.SignupUserData;
import com.valrenia.core.utils.FeatureId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The settings' log out row signs the person out of Google, clears the user and returns to the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoutJobTest {

    private static void tapInDialog(Dialog dialog, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        Waits.tap(found.get(0));
    }

    /** The list's last row, scrolled into view. */
    private static void tapLogOut(Activity settings) throws InterruptedException {
        ListView list = (ListView) settings.findViewById(R.id.settings_list);
        int row = list.getCount() - 1;
        list.setSelection(row);
        ShadowLooper.idleMainLooper();
        View shown = list.getChildAt(row - list.getFirstVisiblePosition());
        assertEquals("Log out", ((TextView) shown).getText().toString());
        Thread.sleep(310);
        list.performItemClick(shown, row, row);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logOutReturnsToTheLauncherSignedOut() throws Exception {
        // a person who signed up with Google, on a device with that Google account
        SignUp.parent("Leaving Mom", 2025, 1, 20);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(SignupUserData.loadFromPrefs().getEmail(), "com.google"));
        String me = MainApplication.getInstance().data.userMain.getUserId();
        Intent toSettings = new NavDrawerActivity.IntentBuilder().withNode(new ContentNode(FeatureId.SETTINGS)).build(RuntimeEnvironment.getApplication());
        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class, toSettings).setup().get();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        tapLogOut(settings);
        tapInDialog(ShadowDialog.getLatestDialog(), "No");
        assertEquals(me, MainApplication.getInstance().data.userMain.getUserId());

        tapLogOut(settings);
        tapInDialog(ShadowDialog.getLatestDialog(), "Yes");
        Intent[] next = new Intent[1];
        Waits.until("the launcher opens", () -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null
                && SignupActivity.class.getName().equals(next[0].getComponent().getClassName()));
        assertFalse(MainApplication.getInstance().data.userMain.hasUserId());

        Activity launcher = Robolectric.buildActivity(SignupActivity.class, next[0]).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("a signed-out person is asked for a language", languageChangeAcitivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        SignedInParent.forget();
    }
}
