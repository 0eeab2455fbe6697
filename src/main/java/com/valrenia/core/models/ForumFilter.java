/*
 * Describes a forum listing filter: an age range, category and topic lists, and an optional sort
 * order. Two filters are equal when all five values match. Unlike the other models, fromJson
 * requires startAge and endAge and turns any JSON error into a RuntimeException instead of
 * returning a partial object. The nested FilterStrategy turns an isAll flag and a kiddob
 * millisecond value into long bounds. Long.MIN_VALUE is the starting value each bound method uses
 * when no limit applies.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumFilter {

    private int startAge;
    private int endAge;
    private List<String> categories;
    private List<String> topics;
    private FilterSortOrder order;

    public static ForumFilter createDefault() {
        return new ForumFilter();
    }

    /**
     * The lists are stored as passed, so later changes to the caller's lists show up in this
     * filter, in equals and in hashCode.
     */
    public ForumFilter(int startAge, int endAge, List<String> categories, List<String> topics, FilterSortOrder order) {
        this.startAge = startAge;
        this.endAge = endAge;
        this.categories = categories;
        this.topics = topics;
        this.order = order;
    }

    /**
     * The default filter has the range 0 to 8, empty lists and no sort order.
     */
    public ForumFilter() {
        startAge = 0;
        endAge = 8;
        categories = new ArrayList<>();
        topics = new ArrayList<>();
        // A null order means no sort order is chosen. equals compares it with == and hashCode maps
        // it to 0.
        order = null;
    }

    public int getEndAge() {
        return endAge;
    }

    public FilterSortOrder getOrder() {
        return order;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }

    /**
     * startAge and endAge are required. categories and topics default to empty lists when absent.
     * An unrecognised order string becomes null through fromValue.
     */
    public static ForumFilter fromJson(JSONObject jsonObject) {

        try {
            int startAge = jsonObject.getInt("startAge");
            int endAge = jsonObject.getInt("endAge");

            ArrayList<String> categories = new ArrayList<>();
            JSONArray catArray = jsonObject.has("categories") ?
                    jsonObject.getJSONArray("categories") : new JSONArray();
            for (int i = 0; i < catArray.length(); i++) {
                categories.add(catArray.getString(i));
            }

            ArrayList<String> topics = new ArrayList<>();
            JSONArray topicArray = jsonObject.has("topics") ?
                    jsonObject.getJSONArray("topics") : new JSONArray();
            for (int i = 0; i < topicArray.length(); i++) {
                topics.add(topicArray.getString(i));
            }

            FilterSortOrder order = jsonObject.has("order") ?
                    FilterSortOrder.fromValue(jsonObject.getString("order")) : null;

            return new ForumFilter(startAge, endAge, categories, topics, order);

        } catch (JSONException e) {
            e.printStackTrace();
            // Rethrown so callers get either a complete filter or an exception, never a half-built
            // one.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ForumFilter that = (ForumFilter) o;

        if (startAge != that.startAge) return false;
        if (endAge != that.endAge) return false;
        if (!categories.equals(that.categories)) return false;
        // Enum constants are singletons, so identity comparison is enough, and it also treats two
        // null orders as equal.
        if (order != that.order) return false;
        return topics.equals(that.topics);

    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, so equal filters always produce
        // equal hash codes.
        int result = startAge;
        result = 31 * result + endAge;
        result = 31 * result + categories.hashCode();
        result = 31 * result + (order != null ? order.hashCode() : 0);
        result = 31 * result + topics.hashCode();
        return result;
    }


    /**
     * Computes the time bounds used when filtering.
     */
    public static class FilterStrategy {

        public static String TAG = "FilterStrategy";

        /**
         * Returns 0 only when isAll is false and kiddob is positive, and Long.MIN_VALUE otherwise.
         * For example, (false, 5) gives 0 and (true, 5) gives Long.MIN_VALUE. A null isAll throws
         * on unboxing.
         */
        public static long toStartBound(final Boolean isAll, long kiddob) {
            long startBound = Long.MIN_VALUE;

            if (!isAll && kiddob > 0)
                startBound = 0;

            return startBound;
        }


        /**
         * The initial Long.MIN_VALUE is always overwritten. The result is getPeriodMillis(8) when
         * isAll is true or kiddob is positive, and 0 otherwise.
         */
        public static long toEndBound(final Boolean isAll, long kiddob) {
            long endBound = Long.MIN_VALUE;

            if (isAll) {
                endBound = TimeUtils.getPeriodMillis(8);
            } else {
                endBound = kiddob > 0 ? TimeUtils.getPeriodMillis(8) : 0;
            }

            return endBound;
        }


        /**
         * isAll returns Long.MIN_VALUE. A kiddob strictly between 0 and one month gives 0; any
         * other kiddob, including 0 or a negative value, gives kiddob minus one month. For
         * example, 3 months gives 2 months.
         */
        public static long toPastBound(final Boolean isAll, long kiddob) {

            long pastBound = Long.MIN_VALUE;

            if (isAll == true) {
                return pastBound;
            }

            if ((kiddob < DateUtils.monthMillis) && kiddob > 0) {
                pastBound = 0;
            } else {
                pastBound = kiddob - DateUtils.monthMillis;
            }

            return pastBound;
        }


        /**
         * isAll returns getPeriodMillis(8). A negative kiddob within one month of zero gives 0;
         * any other value gives kiddob plus one month. For example, minus half a month gives 0,
         * and 0 gives one month.
         */
        public static long toFutureBound(final Boolean isAll, long kiddob) {
            long futureBound = Long.MIN_VALUE;

            if (isAll == true) {
                return TimeUtils.getPeriodMillis(8);
            }

            if (kiddob + DateUtils.monthMillis > 0 && kiddob < 0) {
                futureBound = 0;
            } else {
                futureBound = kiddob + DateUtils.monthMillis;
            }

            return futureBound;
        }

    }
}
