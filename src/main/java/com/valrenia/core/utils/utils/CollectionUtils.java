package com.valrenia.core.utils.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small collection helpers. The lists and maps returned can be changed by the caller.
 */
public class CollectionUtils {

    public static <T> ArrayList<T> toSingletonList(T item) {
        ArrayList<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    public static <T> ArrayList<T> getSingletonList(T item) {
        return toSingletonList(item);
    }

    public static <K, V> HashMap<K, V> toSingletonMap(K key, V value) {
        HashMap<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * A copy of the list, so the original can change while the copy is used.
     */
    public static <T> ArrayList<T> copyList(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    public static HashMap<String, Object> copyMapToObjectValues(Map<String, ?> map) {
        HashMap<String, Object> copy = new HashMap<>();
        if (map != null) {
            copy.putAll(map);
        }
        return copy;
    }
}
