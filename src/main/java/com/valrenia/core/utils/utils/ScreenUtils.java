/*
 * Converts dp to pixels from a context's display metrics and reads the screen size in pixels or in
 * dp.
 */
package com.valrenia.core.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenUtils {
    public static void setPaddingDp(int leftRightDp, int topBottomDp, View v, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.625, 8 dp is
        // 21.0 and gives 21, and 3 dp is 7.875 and gives 8.
        int lr = (int) (leftRightDp * metrics.density + 0.5f);
        int tb = (int) (topBottomDp * metrics.density + 0.5f);
        v.setPadding(lr,tb, lr, tb);
    }



    public static float dpToPx(float dp, Context cxt) {
        Context cxtapp = ContextUtils.getContextOrApplication(cxt);
        // densityDpi / 160 is the dp scale, and the result is not rounded: 10 dp at 420 dpi gives
        // 26.25 px.
        float px = dp * (cxtapp.getResources().getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    /**
     * Screen size in pixels (x = width, y = height) from the display metrics of the context.
     */
    public static Point getScreenSize(Context cxt) {
        DisplayMetrics displayMetrics = cxt.getResources().getDisplayMetrics();
        return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static Point getScreenSizeDp(Context cxt) {
        DisplayMetrics displayMetrics = cxt.getResources().getDisplayMetrics();
        // Pixels divided by density, truncated: 1080 px at density 2.625 is 411.43, which gives
        // 411.
        int screenHeightDpi = (int) (displayMetrics.heightPixels / displayMetrics.density);
        int screenWidthDpi = (int) (displayMetrics.widthPixels / displayMetrics.density);
        return new Point(screenWidthDpi, screenHeightDpi);
    }
}
