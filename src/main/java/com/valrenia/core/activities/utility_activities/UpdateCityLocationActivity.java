package com.valrenia.core.activities.utility_activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Router;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the user for their city (UPDATE_CITY). Typing searches the server's city list; a picked or
 * typed city is stored on the user and synced to the server. Skip leaves the city as it was.
 */
public class UpdateCityLocationActivity extends ValreniaActivity {

    private static final int PAGE_SIZE = 20;

    private EditText cityInput;
    private ListView cityList;
    private ArrayAdapter<String> adapter;
    private final ArrayList<String> cities = new ArrayList<>();
    private Request pendingSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_city_location);
        FlurryObject.logEvent(FlurryObject.App.Signup.UpdateCityLocationActivity.viewed);

        cityInput = (EditText) findViewById(R.id.city_input);
        cityList = (ListView) findViewById(R.id.city_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities);
        cityList.setAdapter(adapter);

        String currentCity = MainApplication.getInstance().data.userMain.inputtedCity;
        if (currentCity != null) {
            cityInput.setText(currentCity);
        }

        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchCities(s.toString().trim());
            }
        });
        cityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.Signup.UpdateCityLocationActivity.cityField);
            }
        });

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = cities.get(position);
                FlurryObject.logEventWithValue(FlurryObject.App.Signup.SelectCityActivity.citySelected, "City", city);
                saveCity(city);
            }
        });

        findViewById(R.id.city_ok).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.Signup.UpdateCityLocationActivity.okClicked);
                String city = cityInput.getText().toString().trim();
                if (city.isEmpty()) {
                    ToastMain.showToast(null, "Please enter your city");
                    return;
                }
                saveCity(city);
            }
        });

        findViewById(R.id.city_skip).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.Signup.UpdateCityLocationActivity.skip);
                finish();
            }
        });
    }

    /**
     * Each new query replaces the one in flight. The result is a list of cities, each a name or an
     * object with a "name".
     */
    private void searchCities(final String query) {
        if (pendingSearch != null) {
            pendingSearch.cancel();
            pendingSearch = null;
        }
        if (query.isEmpty()) {
            cities.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        FlurryObject.logEventWithValue(FlurryObject.App.Signup.SelectCityActivity.searchStrings, "Query", query);
        pendingSearch = MainApplication.getInstance().sendRequest(Request.Method.GET, Router.Cities.search(query, 1, PAGE_SIZE), new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pendingSearch = null;
                if (!"success".equalsIgnoreCase(response.optString("status"))) {
                    return;
                }
                JSONArray result = response.optJSONArray("result");
                cities.clear();
                if (result != null) {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject cityObj = result.optJSONObject(i);
                        String name = cityObj != null ? cityObj.optString("name", null) : result.optString(i, null);
                        if (name != null && !name.isEmpty()) {
                            cities.add(name);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pendingSearch = null;
            }
        }, null);
    }

    private void saveCity(String city) {
        UserMain user = MainApplication.getInstance().data.userMain;
        user.inputtedCity = city;
        user.city = city;
        user.saveToPrefs();
        user.syncUserWithServer();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.UPDATE_CITY);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
