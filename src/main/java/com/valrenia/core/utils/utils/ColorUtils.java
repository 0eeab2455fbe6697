package com.valrenia.core.utils.utils;

import android.graphics.Color;

/**
 * The background colour of a letter avatar: each letter always gets the same colour of the set.
 */
public class ColorUtils {

    private static final int[] LETTER_COLORS = {
            Color.parseColor("#EF5350"), Color.parseColor("#EC407A"), Color.parseColor("#AB47BC"),
            Color.parseColor("#7E57C2"), Color.parseColor("#5C6BC0"), Color.parseColor("#42A5F5"),
            Color.parseColor("#26A69A"), Color.parseColor("#66BB6A"), Color.parseColor("#FFA726"),
            Color.parseColor("#8D6E63"), Color.parseColor("#78909C"), Color.parseColor("#29B6F6")
    };

    public static int getColorForLetter(char letter) {
        return LETTER_COLORS[Character.toUpperCase(letter) % LETTER_COLORS.length];
    }
}
