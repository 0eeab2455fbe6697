/*
 * Supplies colors and shape drawables for the album list rows. Each color getter reads a color
 * resource through the application singleton on every call. The drawable getters wrap those colors
 * in a newly built GradientDrawable: a filled oval, or a filled rectangle with one radius or with
 * per-corner radii.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.graphics.drawable.GradientDrawable;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.utils.Logg;

import java.util.Calendar;

public class UIHelper
{

    static public int getAlbumColor()
    {
        return MainApplication.getInstance().getResources().getColor(R.color.album);
    }

    static public int getRecentUploadsColor()
    {
        return MainApplication.getInstance().getResources().getColor(R.color.recent_uploads);
    }

    static public int getCurrentMonthColor()
    {
        return MainApplication.getInstance().getResources().getColor(R.color.currentMonth);
    }



    /**
     * Expects a Calendar.MONTH value from 0 to 11. Any value outside that range falls through to
     * the month_0 color.
     */
    public static int getMonthColor(int month)
    {
        switch (month)
        {
            case 0:
                return MainApplication.getInstance().getResources().getColor(R.color.month_0);
            case 1:
                return MainApplication.getInstance().getResources().getColor(R.color.month_1);
            case 2:
                return MainApplication.getInstance().getResources().getColor(R.color.month_2);
            case 3:
                return MainApplication.getInstance().getResources().getColor(R.color.month_3);
            case 4:
                return MainApplication.getInstance().getResources().getColor(R.color.month_4);
            case 5:
                return MainApplication.getInstance().getResources().getColor(R.color.month_5);
            case 6:
                return MainApplication.getInstance().getResources().getColor(R.color.month_6);
            case 7:
                return MainApplication.getInstance().getResources().getColor(R.color.month_7);
            case 8:
                return MainApplication.getInstance().getResources().getColor(R.color.month_8);
            case 9:
                return MainApplication.getInstance().getResources().getColor(R.color.month_9);
            case 10:
                return MainApplication.getInstance().getResources().getColor(R.color.month_10);
            case 11:
                return MainApplication.getInstance().getResources().getColor(R.color.month_11);

        }

        return MainApplication.getInstance().getResources().getColor(R.color.month_0);
    }

    /**
     * Colors cycle every four years counting back from the current year: the current year gives
     * year_0, two years earlier gives year_2, and four earlier wraps back to year_0. A later year
     * gives a negative difference, and Java's remainder keeps the sign, so -1 % 4 is -1, which
     * matches no case and falls back to year_0.
     */
    public static int getYearColor(int year)
    {
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);
        int yearFinal = yearNow - year;
        switch (yearFinal%4)
        {
            case 0:
                return MainApplication.getInstance().getResources().getColor(R.color.year_0);
            case 1:
                return MainApplication.getInstance().getResources().getColor(R.color.year_1);
            case 2:
                return MainApplication.getInstance().getResources().getColor(R.color.year_2);
            case 3:
                return MainApplication.getInstance().getResources().getColor(R.color.year_3);

        }

        return MainApplication.getInstance().getResources().getColor(R.color.year_0);
    }

    static public GradientDrawable getMonthDrawable(int month)
    {
        int color = getMonthColor(month);
        return createCircleDrawable(color);
    }

    static public GradientDrawable getRecentUploadsDrawable()
    {
        int color = getRecentUploadsColor();
        return createCircleDrawable(color);
    }

    static public GradientDrawable getAlbumDrawable()
    {
        int color = getAlbumColor();
        return createCircleDrawable(color);
    }

    static public GradientDrawable getCurrentMonthDrawable()
    {
        int color = getCurrentMonthColor();
        return createCircleDrawable(color);
    }



    /**
     * Builds a new drawable on each call rather than sharing one instance.
     */
    static public GradientDrawable createCircleDrawable(int solidColor)
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(solidColor);
        return drawable;
    }

    static public GradientDrawable createRoundedDrawable(int color, int radius)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels and applies to all four corners.
        shape.setCornerRadius(radius);
        shape.setColor(color);
        return shape;
    }


    /**
     * The array must hold exactly eight values, an x and a y radius for each corner, starting
     * top-left and going clockwise. Any other length is logged and null is returned, and a caller
     * passing that null to setBackground clears the background.
     */
    static public GradientDrawable createCornerRadiiDrawable(int color, float[] radii)
    {
        if (radii.length != 8)
        {
            Logg.logDebug("CreateDrawable", "The radii array should be of size 8");
            return null;
        }

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(radii);
        shape.setColor(color);  // Changes this drawbale to use a single color instead of a gradient
        return shape;
    }


}
