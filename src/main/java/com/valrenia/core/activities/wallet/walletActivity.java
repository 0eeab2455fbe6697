package com.valrenia.core.activities.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Router;
import com.valrenia.core.views.SingleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reward wallet: shows the balance the server holds (quiz prizes, referral and badge rewards),
 * and lets the user redeem it to a Paytm account once the phone number is confirmed with an OTP.
 * Every step is answered by the server through Router.Wallet; its message is shown as it comes.
 */
public class walletActivity extends ValreniaActivity {

    private TextView balanceView;
    private TextView statusView;
    private EditText phoneInput;
    private EditText otpInput;
    private EditText amountInput;
    private Button sendOtpButton;
    private Button verifyOtpButton;
    private Button redeemButton;
    private ProgressBar progress;

    private int balance;
    private boolean otpVerified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        FlurryObject.logEvent(FlurryObject.App.Wallet.activity);

        balanceView = (TextView) findViewById(R.id.wallet_balance);
        statusView = (TextView) findViewById(R.id.wallet_status);
        phoneInput = (EditText) findViewById(R.id.wallet_phone);
        otpInput = (EditText) findViewById(R.id.wallet_otp);
        amountInput = (EditText) findViewById(R.id.wallet_amount);
        sendOtpButton = (Button) findViewById(R.id.wallet_send_otp);
        verifyOtpButton = (Button) findViewById(R.id.wallet_verify_otp);
        redeemButton = (Button) findViewById(R.id.wallet_redeem);
        progress = (ProgressBar) findViewById(R.id.wallet_progress);

        UserMain user = MainApplication.getInstance().data.userMain;
        balance = user.walletBalance;
        showBalance();
        if (user.phone != null) {
            phoneInput.setText(user.phone);
        }
        redeemButton.setEnabled(false);

        findViewById(R.id.wallet_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        sendOtpButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.Wallet.otpButtonClicked);
                sendOtp();
            }
        });
        verifyOtpButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                verifyOtp();
            }
        });
        redeemButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.Wallet.transferToPaytm);
                redeem();
            }
        });

        loadBalance();
    }

    private void showBalance() {
        balanceView.setText("Rs. " + balance);
    }

    private void showStatus(String message) {
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(message);
    }

    private void loadBalance() {
        send(Request.Method.GET, Router.Wallet.view(), new JSONObject(), new WalletCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                balance = result.optInt("balance", balance);
                MainApplication.getInstance().data.userMain.walletBalance = balance;
                showBalance();
            }
        });
    }

    private void sendOtp() {
        final String phone = phoneInput.getText().toString().trim();
        if (phone.isEmpty()) {
            showStatus("Please enter your Paytm mobile number");
            return;
        }
        otpVerified = false;
        redeemButton.setEnabled(false);
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(Request.Method.POST, Router.Wallet.sendOtp(), body, new WalletCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                showStatus("OTP sent to " + phone);
            }
        });
    }

    private void verifyOtp() {
        String phone = phoneInput.getText().toString().trim();
        String otp = otpInput.getText().toString().trim();
        if (otp.isEmpty()) {
            showStatus("Please enter the OTP sent to your number");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
            body.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(Request.Method.POST, Router.Wallet.verifyOtp(), body, new WalletCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                otpVerified = true;
                redeemButton.setEnabled(true);
                showStatus("Number verified");
            }
        });
    }

    /**
     * Asks the server to pay the amount out to the verified Paytm number; the server's answer,
     * payout or refusal, is shown as it is.
     */
    private void redeem() {
        if (!otpVerified) {
            showStatus("Please enter the OTP sent to your number");
            return;
        }
        int amount;
        try {
            amount = Integer.parseInt(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            showStatus("Please enter the amount to redeem");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phoneInput.getText().toString().trim());
            body.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(Request.Method.POST, Router.Wallet.redeemToPaytm(), body, new WalletCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                balance = result.optInt("balance", balance);
                MainApplication.getInstance().data.userMain.walletBalance = balance;
                showBalance();
                showStatus(result.optString("message", "Redeemed"));
            }
        });
    }

    /**
     * Sends one wallet call. A "success" status hands the result on; anything else shows the
     * server's message.
     */
    private void send(int method, String url, JSONObject body, final WalletCallback callback) {
        progress.setVisibility(View.VISIBLE);
        MainApplication.getInstance().sendRequest(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.setVisibility(View.GONE);
                if ("success".equalsIgnoreCase(response.optString("status"))) {
                    JSONObject result = response.optJSONObject("result");
                    callback.onSuccess(result != null ? result : new JSONObject());
                } else {
                    showStatus(response.optString("message", "Something went wrong, please try again"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
                showStatus(errorMessage(error));
            }
        }, null);
    }

    /**
     * The server's message when the error response carries one.
     */
    private String errorMessage(VolleyError error) {
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                if (body.has("message")) {
                    return body.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "Something went wrong, please try again";
    }

    private interface WalletCallback {
        void onSuccess(JSONObject result);
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.WALLET_MAIN;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.NAV_DRAWER);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
