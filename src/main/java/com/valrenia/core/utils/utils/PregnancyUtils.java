/*
 * Derives a week number, and from it a trimester name, for the kid that kidHandler reports as
 * expected. The start is that kid's dob minus 280 times DateUtils.dayMillis. The whole periods
 * since that start are mapped to weeks 1 to 39. getTrimesterName recomputes the week from the
 * current clock on every call.
 */
package com.valrenia.core.utils.utils;

import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.DateUtils;

public class PregnancyUtils {

    public static int getWeeksPregnant() {
        Kid sibling = MainApplication.getInstance().data.kidHandler.getExpectingKid();
        // With no expecting kid, dob is 0, so the count is measured from before the epoch.
        long dob = sibling != null ? sibling.dob.longValue() : 0;


        // Integer division truncates before the int cast. A dob 140 days ahead puts the start 140
        // days back, so daysPregnant is 140 and the result is week 20.
        int daysPregnant = (int) ((System.currentTimeMillis() - (dob - 280L * DateUtils.dayMillis)) / DateUtils.dayMillis);
        int weeksPregnant = 1;
        // Days 0 to 13 both give week 1. Beyond that each band is 7 days wide and equals
        // daysPregnant / 7: 14 gives 2, 272 gives 38, and 273 or more gives 39. Negative counts,
        // from a dob more than 280 days ahead, give 1.
        if (daysPregnant <= 7) {
            weeksPregnant = 1;
        }
        else if (daysPregnant < (14)) {
            weeksPregnant = 1;
        }
        else if (daysPregnant < (21)) {
            weeksPregnant = 2;
        }
        else if (daysPregnant < (28)) {
            weeksPregnant = 3;
        }
        else if (daysPregnant < (35)) {
            weeksPregnant = 4;
        }
        else if (daysPregnant < (42)) {
            weeksPregnant = 5;
        }
        else if (daysPregnant < (49)) {
            weeksPregnant = 6;
        }
        else if (daysPregnant < (56)) {
            weeksPregnant = 7;
        }
        else if (daysPregnant < (63)) {
            weeksPregnant = 8;
        }
        else if (daysPregnant < (70)) {
            weeksPregnant = 9;
        }
        else if (daysPregnant < (77)) {
            weeksPregnant = 10;
        }
        else if (daysPregnant < (84)) {
            weeksPregnant = 11;
        }
        else if (daysPregnant < (91)) {
            weeksPregnant = 12;
        }
        else if (daysPregnant < (98)) {
            weeksPregnant = 13;
        }
        else if (daysPregnant < (105)) {
            weeksPregnant = 14;
        }
        else if (daysPregnant < (112)) {
            weeksPregnant = 15;
        }
        else if (daysPregnant < (119)) {
            weeksPregnant = 16;
        }
        else if (daysPregnant < (126)) {
            weeksPregnant = 17;
        }
        else if (daysPregnant < (133)) {
            weeksPregnant = 18;
        }
        else if (daysPregnant < (140)) {
            weeksPregnant = 19;
        }
        else if (daysPregnant < (147)) {
            weeksPregnant = 20;
        }
        else if (daysPregnant < (154)) {
            weeksPregnant = 21;
        }
        else if (daysPregnant < (161)) {
            weeksPregnant = 22;
        }
        else if (daysPregnant < (168)) {
            weeksPregnant = 23;
        }
        else if (daysPregnant < (175)) {
            weeksPregnant = 24;
        }
        else if (daysPregnant < (182)) {
            weeksPregnant = 25;
        }
        else if (daysPregnant < (189)) {
            weeksPregnant = 26;
        }
        else if (daysPregnant < (196)) {
            weeksPregnant = 27;
        }
        else if (daysPregnant < (203)) {
            weeksPregnant = 28;
        }
        else if (daysPregnant < (210)) {
            weeksPregnant = 29;
        }
        else if (daysPregnant < (217)) {
            weeksPregnant = 30;
        }
        else if (daysPregnant < (224)) {
            weeksPregnant = 31;
        }
        else if (daysPregnant < (231)) {
            weeksPregnant = 32;
        }
        else if (daysPregnant < (238)) {
            weeksPregnant = 33;
        }
        else if (daysPregnant < (245)) {
            weeksPregnant = 34;
        }
        else if (daysPregnant < (252)) {
            weeksPregnant = 35;
        }
        else if (daysPregnant < (259)) {
            weeksPregnant = 36;
        }
        else if (daysPregnant < (266)) {
            weeksPregnant = 37;
        }
        else if (daysPregnant < (273)) {
            weeksPregnant = 38;
        } else {
            weeksPregnant = 39;
        }

        return weeksPregnant;
    }

    public static String getTrimesterName() {
        int weeksPregnant = getWeeksPregnant();
        // Weeks 1 to 12 give the 1st trimester, 13 to 27 the 2nd, and 28 to 39 the 3rd.
        // getWeeksPregnant returns only values from 1 to 39.
        if (weeksPregnant < 13 ) {
            return "1st trimester";
        }
        else if (weeksPregnant <= 27) {
            return "2nd trimester";
        }
        else if (weeksPregnant <= 39) {
            return "3rd trimester";
        }
        else {
            return "";
        }
    }
}
