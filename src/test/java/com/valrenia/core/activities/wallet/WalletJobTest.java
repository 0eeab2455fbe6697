package com.valrenia.core.activities.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendClient;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.valrenia.app.SignedInParent;

/** The wallet shows the balance the backend keeps, verifies the number by OTP, and asks for a payout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletJobTest {

    @Test
    public void walletShowsTheReferralRewardVerifiesTheNumberAndSaysThePayoutIsNotMadeHere() throws Exception {
        String base = LocalBackend.start();
        BackendClient friend = BackendClient.signUp(base, "wallet.friend." + System.nanoTime() + "@example.org", "Wallet Friend");
        BackendClient me = SignedInParent.user("Wallet Mom");
        me.result("GET", "v1/referrals/claim/" + friend.login.getAsJsonObject("user").get("referralCode").getAsString(), null);
        BackendClient.signUp(base, "wallet.joiner." + System.nanoTime() + "@example.org", "Wallet Joiner")
                .result("GET", "v1/referrals/claim/" + me.login.getAsJsonObject("user").get("referralCode").getAsString(), null);

        NavDrawerActivity main = SignedInParent.mainScreen();
        Waits.tap(main.findViewById(R.id.action_wallet));
        Intent next = shadowOf(main).getNextStartedActivity();
        walletActivity wallet = Robolectric.buildActivity(walletActivity.class, next).setup().get();
        TextView balance = (TextView) wallet.findViewById(R.id.wallet_balance);
        TextView status = (TextView) wallet.findViewById(R.id.wallet_status);
        Waits.until("the balance the backend keeps", () -> balance.getText().toString().equals("Rs. 20"));

        String phone = "98" + String.valueOf(System.nanoTime()).substring(0, 8);
        ((EditText) wallet.findViewById(R.id.wallet_phone)).setText(phone);
        Waits.tap(wallet.findViewById(R.id.wallet_send_otp));
        Waits.until("the OTP is sent", () -> status.getText().toString().equals("OTP sent to " + phone));

        Waits.tap(wallet.findViewById(R.id.wallet_verify_otp));
        assertEquals("an empty OTP is refused", "Please enter the OTP sent to your number", status.getText().toString());
        ((EditText) wallet.findViewById(R.id.wallet_otp)).setText(BackendServer.lastOtp(phone));
        Waits.tap(wallet.findViewById(R.id.wallet_verify_otp));
        Waits.until("the number is verified", () -> status.getText().toString().equals("Number verified"));

        ((EditText) wallet.findViewById(R.id.wallet_amount)).setText("15");
        Waits.tap(wallet.findViewById(R.id.wallet_redeem));
        Waits.until("the payout answer", () -> status.getText().toString().contains("not made here"));
        assertTrue(status.getText().toString().startsWith("Rs. 15 payout to Paytm " + phone));
        assertEquals("the waiting payout is held against the balance", "Rs. 5", balance.getText().toString());
        ((EditText) wallet.findViewById(R.id.wallet_amount)).setText("10");
        Waits.tap(wallet.findViewById(R.id.wallet_redeem));
        Waits.until("more than what is left is refused", () -> status.getText().toString().equals("Your balance is 5"));
        Screen.show(wallet, "wallet");

        JsonObject view = me.result("GET", "v1/wallet/view", null).getAsJsonObject();
        assertEquals("only the first payout is stored", 5, view.get("balance").getAsInt());
    }
}
