/*
 * Collects a phone number during onboarding, sends it with the user record, then moves on to
 * DoctorOfflineActivity. The two doctor buttons act as a toggle pair that changes only their
 * selected state and the label text. The continue button does the work: it checks that the trimmed
 * number has at least 10 characters, stores it on the shared UserMain and posts the whole user
 * JSON to the verification route. On a reply it can parse, it saves the authorization flag and
 * home screen to preferences, then starts the offline screen and finishes itself.
 */
package com.valrenia.core.activities.seedingscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.Data;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPhoneNumberActivity extends ValreniaActivity{

    Button yesDoctorButton;
    Button noDoctorButton;
    Button continueButton;
    TextView phoneLabel;
    EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonenumber);
        getSupportActionBar().hide();

        phoneLabel = (TextView)findViewById(R.id.phonenumberTextView);
        yesDoctorButton = (Button)findViewById(R.id.yesDrButton);
        noDoctorButton = (Button)findViewById(R.id.noDrButton);
        continueButton = (Button)findViewById(R.id.continueButton);
        phoneEdit = (EditText)findViewById(R.id.phonenumberEdittext);


        yesDoctorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yesDoctorButton.setSelected(true);
                noDoctorButton.setSelected(false);
                // Choosing yes only adds an asterisk to the label; the choice itself lives in the
                // buttons' selected state.
                phoneLabel.setText("Your mobile number*");
            }
        });

        noDoctorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yesDoctorButton.setSelected(false);
                noDoctorButton.setSelected(true);
                phoneLabel.setText("Your mobile number");
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimming removes only leading and trailing spaces. So "98765 4321" counts as 10
                // characters and passes, while "  12345  " counts as 5 and is rejected.
                if(phoneEdit.getText().toString().trim().length() < 10) {
                    Toast.makeText(AddPhoneNumberActivity.this, "Please enter a valid phone number", Toast.LENGTH_SHORT).show();
                    return;
                }

                String url = Router.User.doctorPhoneVerification();
                Data data = MainApplication.getInstance().data;
                // The number goes onto the shared user model before the request, so toJson
                // includes it; it stays there even if the request fails.
                data.userMain.phone = phoneEdit.getText().toString().trim();

                JSONObject jsonObject = data.userMain.toJson();
                Logg.logError("MAIN","Sending  phoneNumberVerification");
                MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.logForcedError("MAIN","Successfully updated doctor authorized value : " + response.toString());
                        JSONObject keywordJson = null;
                        try {
                            JSONObject jsonObject = response.getJSONObject("result");
                            if(jsonObject.has("doctorData")) {
                                keywordJson = jsonObject.getJSONObject("doctorData");
                            }
                            // The user counts as authorized unless the reply says otherwise: no
                            // doctorData, or doctorData without "authorized", gives true, while
                            // {"doctorData":{"authorized":false}} gives false.
                            MainApplication.getInstance().data.userMain.userAuthorized = keywordJson == null || !keywordJson.has("authorized") || keywordJson.getBoolean("authorized");
                            // A missing homeScreen falls back to UserMain.FULL_ACCESS.
                            MainApplication.getInstance().data.userMain.setHomeScreen(jsonObject.has("homeScreen") ? jsonObject.getString("homeScreen") : UserMain.FULL_ACCESS);
                            MainApplication.getInstance().data.userMain.saveToPrefs();

                            // The offline screen opens whatever authorized value was stored. A
                            // reply without "result" throws before this point, so the user stays
                            // on this screen.
                            Intent intent = new Intent(AddPhoneNumberActivity.this, DoctorOfflineActivity.class);
                            startActivity(intent);
                            finish();
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, and the screen stays open for another attempt.
                        Logg.logDebug("ERROR", "Failed call phoneNumberVerification : " + error.getLocalizedMessage());
                    }
                }, null);
            }
        });
        // "No" is the initial choice. The field is prefilled with the value saved in shared
        // preferences under "phone", or left blank if there is none.
        noDoctorButton.setSelected(true);
        phoneEdit.setText(MainApplication.getInstance().getSharedPrefs().getString("phone",""));
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.ADD_PHONE;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.ADD_PHONE);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }
}
