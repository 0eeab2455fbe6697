/*
 * Builds display strings from Kid records: a child's age from a month count, and a parent's family
 * status. describeParents first folds the list into a single status, then chooses a phrase from
 * that status and the list size.
 */
package com.valrenia.core.utils.utils;

import com.valrenia.core.modules.family.Model.Kid;

import java.util.List;

public class KidUtils {


    /**
     * 0 gives "0 months", 1 gives "1 month", 5 gives "5 months", and 12 to 23 give "1 year". 30
     * gives "2 years" because 30 / 12 truncates to 2. Negative input falls through to "1 month".
     */
    public static String describeKidAge(int ageMonths) {
        if (ageMonths == 0 || (1 < ageMonths && ageMonths <12)) {
            return ageMonths +" months";
        }
        else if (ageMonths == 1) {
            return "1 month";
        }
        else if (ageMonths >= 12 && ageMonths < 24) {
            return "1 year";
        }
        else if (ageMonths >= 24) {
            return (ageMonths / 12) + " years";
        }
        else { //this happens for negative values
            return "1 month";
        }
    }

    public static String describeParents(List<Kid> kids, boolean isFather) {
        String parentStatus = "";

        if (kids.size() == 0) {
            return isFather ? "Father" : "Mother";
        }

        // The status starts empty and the first kid sets it to "expecting" or "parent". It turns
        // into "both" once a kid of the other kind appears, and "both" never changes back.
        for (Kid kii : kids) {
            if (kii.unborn) {
                if ("parent".equals(parentStatus)) {
                    parentStatus = "both";
                }
                else if ("".equals(parentStatus)) {
                    parentStatus = "expecting";
                }
            }
            else {
                if ("expecting".equals(parentStatus)) {
                    parentStatus = "both";
                }
                else if ("".equals(parentStatus)) {
                    parentStatus = "parent";
                }
            }
        }

        String describeString = "";

        if ("expecting".equals(parentStatus)) {
            describeString = "Expecting " + (isFather ? "Father" : "Mother");
        }

        if ("parent".equals(parentStatus)) {
            if (kids.size() == 0) {
                describeString = isFather ? "Father " : "Mother ";
            }
            else if (kids.size() == 1) {
                // getAgeText() and the gender word are joined with no separator. A null isMale
                // adds nothing.
                String gender = kids.get(0).isMale != null ? kids.get(0).isMale ? "boy" : "girl" : "";

                describeString = (isFather ? "Dad of " : "Mom of ") + kids.get(0).getAgeText() + gender;
            }
            else {
                describeString = (isFather ? "Dad of " : "Mom of ") + kids.size() + " kids";
            }
        }

        if ("both".equals(parentStatus)) {
            // "both" needs at least one born and one unborn kid, so a size of 2 means exactly one
            // of each, and only the born kid is described.
            if (kids.size() == 2) {
                describeString = "Expecting & " + (isFather ? "Dad of " : "Mom of ");
                for (Kid kii : kids) {
                    if (! kii.unborn) {
                        describeString += kii.getAgeText() + (kii.isMale != null ? kii.isMale ? "boy" : "girl" : "");
                    }
                }
            }
            else {
                // Counts every kid but one. For example, three kids with one unborn give
                // "Expecting & Mom of 2 kids".
                describeString = "Expecting & " + (isFather ? "Dad of " : "Mom of ") + (kids.size() - 1) + " kids";
            }
        }

        return describeString;
    }
}
