package com.valrenia.core.utils.utils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions between JSON and Java collections, and the clean-up that drops JSON nulls so that
 * a has(key) check means the key holds a value.
 */
public class JSONUtils {

    /**
     * Removes every key whose value is JSON null, in the object and in the objects nested in it,
     * and returns the same object. Null stays null.
     */
    public static JSONObject sanitize(JSONObject object) {
        if (object == null) {
            return null;
        }
        List<String> nullKeys = new ArrayList<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            if (value == null || value == JSONObject.NULL) {
                nullKeys.add(key);
            } else if (value instanceof JSONObject) {
                sanitize((JSONObject) value);
            } else if (value instanceof JSONArray) {
                sanitize((JSONArray) value);
            }
        }
        for (String key : nullKeys) {
            object.remove(key);
        }
        return object;
    }

    private static void sanitize(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value instanceof JSONObject) {
                sanitize((JSONObject) value);
            } else if (value instanceof JSONArray) {
                sanitize((JSONArray) value);
            }
        }
    }

    public static JSONObject normalize(JSONObject object) {
        return sanitize(object);
    }

    public static JSONObject clean(JSONObject object) {
        return sanitize(object);
    }

    public static JSONObject cleanJson(JSONObject object) {
        return sanitize(object);
    }

    /**
     * The array's values as strings; JSON nulls are skipped. Null gives an empty list.
     */
    public static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            if (!array.isNull(i)) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public static ArrayList<String> toStringArrayList(JSONArray array) {
        return toStringList(array);
    }

    /**
     * Declares JSONException as its callers parse inside try/catch (JSONException).
     */
    public static ArrayList<String> jsonArrayToList(JSONArray array) throws JSONException {
        return toStringList(array);
    }

    public static ArrayList<String> stringsFromJson(JSONArray array) {
        return toStringList(array);
    }

    /**
     * The array's numbers as longs; values that are not numbers are skipped.
     */
    public static ArrayList<Long> toList(JSONArray array) {
        ArrayList<Long> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value instanceof Number) {
                list.add(((Number) value).longValue());
            } else if (value instanceof String) {
                try {
                    list.add(Long.parseLong((String) value));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * An array of integer arrays, such as [[1,2],[3]].
     */
    public static ArrayList<ArrayList<Integer>> toIntegerLists(JSONArray array) {
        ArrayList<ArrayList<Integer>> lists = new ArrayList<>();
        if (array == null) {
            return lists;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONArray inner = array.optJSONArray(i);
            if (inner == null) {
                continue;
            }
            ArrayList<Integer> list = new ArrayList<>();
            for (int j = 0; j < inner.length(); j++) {
                list.add(inner.optInt(j));
            }
            lists.add(list);
        }
        return lists;
    }

    /**
     * A JSON array of the collection's values; nested collections become nested arrays. Numbers
     * that JSON cannot hold (NaN, infinities) are refused with a JSONException.
     */
    public static JSONArray toJsonArray(Collection<?> collection) throws JSONException {
        JSONArray array = new JSONArray();
        if (collection == null) {
            return array;
        }
        for (Object value : collection) {
            if (value instanceof Collection) {
                array.put(toJsonArray((Collection<?>) value));
            } else {
                if (value instanceof Number) {
                    double number = ((Number) value).doubleValue();
                    if (Double.isNaN(number) || Double.isInfinite(number)) {
                        throw new JSONException("Forbidden numeric value: " + value);
                    }
                }
                array.put(value);
            }
        }
        return array;
    }

    /**
     * As toJsonArray, for callers that cannot handle a failure: values are put as they are.
     */
    public static JSONArray toJSONArray(Collection<?> collection) {
        JSONArray array = new JSONArray();
        if (collection == null) {
            return array;
        }
        for (Object value : collection) {
            array.put(value instanceof Collection ? toJSONArray((Collection<?>) value) : value);
        }
        return array;
    }

    public static JSONArray setToJsonArray(Set<?> set) {
        return toJSONArray(set);
    }

    public static JSONObject mapToJson(Map<String, ?> map) {
        JSONObject object = new JSONObject();
        if (map == null) {
            return object;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * The object's keys and values as a map; the values keep the types JSON parsing gave them.
     */
    @SuppressWarnings("unchecked")
    public static <T> HashMap<String, T> jsonToMap(JSONObject object) {
        HashMap<String, T> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            if (value != null && value != JSONObject.NULL) {
                map.put(key, (T) value);
            }
        }
        return map;
    }

    /**
     * A push message's extras as JSON: each value as the bundle holds it.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (bundle == null) {
            return object;
        }
        for (String key : bundle.keySet()) {
            try {
                object.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
}
