/*
 * Turns a numeric rating into a small rounded rectangle filled with a band colour, or no drawable
 * at all for a rating of zero or less. The rating-to-drawable method picks the colour and the
 * shape builder makes the drawable.
 */
package com.valrenia.core.modules.services;

import android.graphics.drawable.GradientDrawable;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;

public class UIHelper {
    public static GradientDrawable getRatingBandDrawable(double rating) {

        // Zero and negative ratings return null, so callers must handle a missing drawable.
        if( (rating) <= 0.0 ) {
            return null;
        }

        // Bands are half a point wide, each including its lower bound and excluding its upper
        // bound. For example, 1.99 gets band_2 and 2.0 gets band_2_5. Each band also gets a fixed
        // corner radius of 5.
        if (rating<0.5) {
            return createGradientDrawable(MainApplication.getInstance().getResources().getColor(R.color.band_0_5),5);
        }

        if (rating<1) {
            return createGradientDrawable(MainApplication.getInstance().getResources().getColor(R.color.band_1),5);
        }

        if (rating<1.5) {
            return createGradientDrawable(MainApplication.getInstance().getResources().getColor(R.color.band_1_5),5);
        }

        if (rating<2) {
            return createGradientDrawable(MainApplication.getInstance().getResources().getColor(R.color.band_2),5);
        }

        if (rating<2.5) {
            return createGradientDrawable(MainApplication.getInstance().getResources().getColor(R.color.band_2_5),5);
        }

        if (rating<3) {
            return createGradientDrawable(MainApplication.getInstance().getResources().getColor(R.color.band_3),5);
        }

        if (rating<3.5) {
            return createGradientDrawable(MainApplication.getInstance().getResources().getColor(R.color.band_3_5),5);
        }


        if (rating<4) {
            return createGradientDrawable(MainApplication.getInstance().getResources().getColor(R.color.band_4),5);
        }

        if (rating<4.5) {
            return createGradientDrawable(MainApplication.getInstance().getResources().getColor(R.color.band_4_5),5);
        }
        else{
            return createGradientDrawable(MainApplication.getInstance().getResources().getColor(R.color.band_5),5);

        }

    }

    public static GradientDrawable createGradientDrawable(int color, int radius) {
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes the corner radius in pixels, so the radius of 5 used above does
        // not scale with screen density.
        g.setCornerRadius(radius);
        g.setColor(color);
        return g;
    }
}
