package com.valrenia.core.utils.utils;

import java.util.Random;

public class NumUtils {
    /**
     * Note max comes before min; both bounds are included, e.g. (5, 2) returns 2 to 5.
     */
    public static int randomInRange(int max, int min) {
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }
}
