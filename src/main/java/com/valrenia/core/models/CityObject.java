/*
 * Holds a city name and whether it is a top city, both parsed from JSON, plus a filter choice
 * between the two label strings. selectTopCities and selectAllCities set that choice and return
 * the same object, so calls can be chained.
 */
package com.valrenia.core.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CityObject implements Serializable {

    public String name;

    public boolean isTop;

    public String topCitiesLabel = "Top Cities";

    public String allCitiesLabel = "All Cities";

    public String selectedFilter;

    public static CityObject fromJson(JSONObject jsonObject) {
        CityObject cityObject = new CityObject();
        try {
            cityObject.name = jsonObject.has("city") ? jsonObject.getString("city") :"" ;
            cityObject.isTop = jsonObject.has("isTop") && jsonObject.getBoolean("isTop");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityObject;
    }


    public CityObject selectTopCities() {
        this.selectedFilter = topCitiesLabel;
        return this;
    }

    public CityObject selectAllCities() {
        this.selectedFilter = allCitiesLabel;
        return this;
    }

    /**
     * True only while the choice equals one of the current labels; changing a label after
     * selecting makes this false.
     */
    public boolean isFilterSelected() {
        return this.selectedFilter != null && (this.selectedFilter.equals(topCitiesLabel) || this.selectedFilter.equals(allCitiesLabel));
    }


}
