package com.valrenia.core.services;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.BackendClient;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.valrenia.app.R;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.profile.UserInfoUpdateActivity;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.referralscreens.PhoneVerificationActivity;
import com.valrenia.core.controllers.UserSettingsHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import static org.junit.Assert.assertTrue;
import com.valrenia.app.SignedInParent;

/** The OTP the backend sent to the person's number is read from the incoming SMS and echoed, which verifies the number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class SmsOtpJobTest {

    /** An SMS-DELIVER PDU (GSM 7-bit) as the radio hands it to the app. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x00);
        for (int i = 0; i < 7; i++) out.write(0x11);
        out.write(text.length());
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) out.write(acc & 0xff);
        return out.toByteArray();
    }

    @Test
    public void aNumberEnteredFromTheProfileIsVerifiedByTheSmsTheServerSends() throws Exception {
        SignedInParent s = SignedInParent.parent("Rekha Iyer", "Vivaan", 150);
        Activity profile = s.ownProfile();
        Waits.until(profile, "the profile loads", () -> profile.findViewById(R.id.view_dob) != null);
        Waits.tap(profile.findViewById(R.id.view_dob));
        Activity details = Screen.next(profile, UserInfoUpdateActivity.class);
        Waits.tap(((ViewGroup) details.findViewById(R.id.main)).getChildAt(2));
        Activity verify = Screen.next(details, PhoneVerificationActivity.class);

        String phone = "98" + String.valueOf(System.nanoTime()).substring(0, 8);
        ((EditText) verify.findViewById(R.id.phone_verification_number)).setText(phone);
        Waits.tap(verify, "Verify");
        Waits.until(verify, "the server sends the SMS", () -> BackendServer.lastSms(phone) != null);
        Screen.show(verify, "phone-verification");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu("5556", BackendServer.lastSms(phone))});
        sms.putExtra("format", "3gpp");
        MainApplication.getInstance().sendBroadcast(sms);
        Waits.until("the screen says the number is verified and closes", () -> verify.isFinishing()
                && "Your number is verified".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject u = BackendServer.stored("users", "userId", s.me.userId).get(0);
        assertTrue(u.toString(), u.get("isPhoneVerified").getAsBoolean() && phone.equals(u.get("phone").getAsString()));
    }

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void theOtpInTheSmsVerifiesTheNumber() throws Exception {
        BackendClient me = SignedInParent.user("Verifying Mom");
        String phone = "97" + String.valueOf(System.nanoTime()).substring(0, 8);
        JsonObject settings = new JsonObject();
        settings.addProperty("mobileNumber", phone);
        me.result("POST", "v1/user/" + me.userId + "/settings", settings);
        Bundle update = new Bundle();
        update.putString("type", "cmd");
        update.putString("body", "{\"cmd\":\"update_user\"}");
        Robolectric.buildService(NotificationListenerService.class).create().get().onMessageReceived("gcm", update);
        Waits.until("the app has the number", () -> phone.equals(UserSettingsHandler.getInstance().getSettings().mobileNumber));

        JsonObject number = new JsonObject();
        number.addProperty("phone", phone);
        me.result("POST", "v1/wallet/sendOtp", number);
        String otp = BackendServer.lastOtp(phone);

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu("5556", "Hi from Acme! Code " + otp + " : use it to verify your number")});
        sms.putExtra("format", "3gpp");
        new SMSReceiver().onReceive(MainApplication.getInstance(), sms);
        Waits.until("the backend has the number verified", () -> {
            JsonObject u = BackendServer.stored("users", "userId", me.userId).get(0);
            return u.has("isPhoneVerified") && u.get("isPhoneVerified").getAsBoolean() && phone.equals(u.get("phone").getAsString());
        });
    }
}
