package com.valrenia.core.utils.utils;

/**
 * Helpers for building SQL that takes its values as parameters.
 */
public class DbUtils {

    /**
     * "?,?,?" for count 3: the placeholders of an IN (...) list whose values go in the
     * selection arguments.
     */
    public static String createSqlPlaceholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) builder.append(",");
            builder.append("?");
        }
        return builder.toString();
    }
}
