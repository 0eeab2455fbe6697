package com.valrenia.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.NotificationsDataHandler;
import com.valrenia.core.controllers.StatusbarNotificationDisplayer;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.Notification;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SMSReceiver extends BroadcastReceiver {
    final SmsManager smsManager = SmsManager.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[])pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();

                    String senderNum = phoneNumber;
                    String message = currentMessage.getDisplayMessageBody();

                    Logg.logInfo("SmsReceiver", "senderNum: "+ senderNum);
                    if(message.contains("Acme") && message.contains("verify")) {
                        final String otp = extractOtp(message);

                        UserSettingsHandler userSettingsHandler = UserSettingsHandler.getInstance();
                        String phone = userSettingsHandler.getSettings().mobileNumber;
                        if(phone.isEmpty()) {
                            Logg.logError("SmsReceiver", "Message from Acme but number is empty");
                            continue;
                        }
                        UserSessionHandler.getInstance().recordUserAction(UserAction.OTPSMS_RECEIVED);

                        sendEchoOtp(phone, otp);
                    }
                }
            }
        } catch (Exception e) {
            Logg.logError("SmsReceiver", "Exception smsReceiver" +e);
        }
    }

    private String extractOtp(String message) {
        Pattern pattern = Pattern.compile("(\\d{4}) :");
        Matcher matcher = pattern.matcher(message);
        matcher.find();
        String otp_str = matcher.group();
        String[] words = otp_str.split(" ");
        return words[0];
    }

    private void sendEchoOtp(final String phoneNumber, final String otp) {
        String url = Router.Referrals.otpEcho(phoneNumber, otp);
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.logInfo("SmsReceiver", "Successfully sent echo OTP to server: "+ phoneNumber);
                        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.PHONE_VERIFIED);

                        Notification notification = new Notification();
                        notification.type = Notification.Type.VERIFY_SUCCESS;
                        notification.timestamp = System.currentTimeMillis();
                        notification.actionByPic = "https://dynamic-cdn.example/image/purple_logo.png";
                        notification.showStatusBar = true;
                        notification.notificationId = "phoneverified-"+System.currentTimeMillis();

                        NotificationsDataHandler.getInstance().saveNotification(notification, new ValreniaCallbacks.TaskCompletedCallback() {
                            @Override
                            public void onCompleted(boolean success) {
                                StatusbarNotificationDisplayer.getInstance().syncNotifications();
                            }
                        });
                        UserSessionHandler.getInstance().recordUserAction(UserAction.OTPSMS_RECEIVED);
                    }
                },
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logError("SmsReceiver", "Failed to send echo OTP to server: " + phoneNumber);
            }
        }, null);
    }
}
