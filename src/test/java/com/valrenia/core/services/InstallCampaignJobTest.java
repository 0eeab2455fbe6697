package com.valrenia.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendClient;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ReferralController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import com.valrenia.app.SignedInParent;

/** An install referrer's campaign is stored, and its referral link is claimed after sign-up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallCampaignJobTest {

    @Test
    public void theReferrersInviteLinkIsClaimedWhenTheMainScreenOpens() throws Exception {
        BackendClient friend = BackendClient.signUp(LocalBackend.start(), "inviter." + System.nanoTime() + "@example.org", "Inviting Friend");
        String code = friend.login.getAsJsonObject("user").get("referralCode").getAsString();

        Intent install = new Intent("com.android.vending.INSTALL_REFERRER");
        install.putExtra("referrer", URLEncoder.encode("utm_source=friends&utm_medium=invite&utm_content="
                + URLEncoder.encode("https://shortlink.example/r/invite/" + code, "UTF-8") + "&utm_campaign=Spring 50% off", "UTF-8")); // a campaign name with a bare percent sign
        new CampaignReceiver().onReceive(MainApplication.getInstance(), install);

        BackendClient me = SignedInParent.user("Invited Mom");
        SignedInParent.mainScreen();
        Waits.until("the referral dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.tv_name) != null
                    && ((TextView) d.findViewById(R.id.tv_name)).getText().toString().equals("Inviting Friend");
        });

        List<JsonObject> claimed = BackendServer.stored("referrals", "referred", me.userId);
        assertEquals(1, claimed.size());
        assertEquals(friend.userId, claimed.get(0).get("referrer").getAsString());
        assertEquals(10, me.result("GET", "v1/wallet/view", null).getAsJsonObject().get("balance").getAsInt());
    }

    @Test
    public void codesOfTheWrongLengthOrAlreadyUsedAreRefused() throws Exception {
        BackendClient friend = BackendClient.signUp(LocalBackend.start(), "inviter2." + System.nanoTime() + "@example.org", "Second Friend");
        String code = friend.login.getAsJsonObject("user").get("referralCode").getAsString();
        BackendClient me = SignedInParent.user("Twice Mom");
        ReferralController.Callback ignore = (success, json) -> { };

        ReferralController.validateReferralCode("ABC", null, ignore);
        Waits.until("the length rule", () -> "Enter valid 6 digit referral code".equals(ShadowToast.getTextOfLatestToast()));

        boolean[] results = new boolean[2];
        int[] answers = {0};
        ReferralController.validateReferralCode(code, null, (success, json) -> results[answers[0]++] = success);
        Waits.until("the first claim", () -> answers[0] == 1);
        ReferralController.validateReferralCode(code, null, (success, json) -> results[answers[0]++] = success);
        Waits.until("the second claim", () -> answers[0] == 2);
        assertTrue(results[0]);
        assertEquals(false, results[1]);
        assertTrue("the server's reason, shown as the developer's message", ShadowToast.getTextOfLatestToast().endsWith("You have already used a referral code"));
        assertEquals(1, BackendServer.stored("referrals", "referred", me.userId).size());
    }
}
