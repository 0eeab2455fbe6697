/*
 * Loads the app's bundled font files once into a typeface cache keyed by integer font slot, and
 * applies a cached typeface to a view tree. applyFont looks up a slot through the singleton and
 * hands the typeface to applyTypeface. applyTypeface recurses through ViewGroups and sets the
 * typeface on every TextView or Button it finds.
 */
package com.valrenia.core.controllers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.utils.Logg;

public class FontsController {

    /**
     * Slots 2 to 5 have no cached typeface, so getTypeface returns Nunito Regular for them.
     */
    public static int FONT_SLOT_2 = 2;
    public static int FONT_SLOT_3 = 3;
    public static int FONT_SLOT_4 = 4;

    @Deprecated
    public static int FONT_SLOT_5 = 5;

    public static int FONT_ROBOTO_LIGHT = 6;
    public static int FONT_NUNITO_REGULAR = 7;
    public static int FONT_NUNITO_SEMIBOLD = 8;
    public static int FONT_NUNITO_BOLD = 9;
    public static int FONT_NUNITO_EXTRABOLD = 10;
    public static int FONT_BUNGEE = 11;
    public static int FONT_NUNITO_BLACK = 12;

    public String TAG = "FONTSCONTROLLER";
    public boolean loggingEnabled = false;
    private static FontsController instance;
    public static FontsController getInstance() {
        if (instance == null) instance = new FontsController(MainApplication.getInstance());
        return instance;
    }
    SparseArray<Typeface> typefaceCache = new SparseArray<>();

    /**
     * All seven fonts are read from assets on the first getInstance call, so the first font
     * request pays the whole loading cost.
     */
    private FontsController(Context context)
    {
        Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto/Roboto-Light.ttf");
        Typeface nunitoBold =  Typeface.createFromAsset(context.getAssets(), "fonts/Nunito/Nunito-Bold.ttf");
        Typeface nunitoExtraBold = Typeface.createFromAsset(context.getAssets(),"fonts/Nunito/Nunito-ExtraBold.ttf");
        Typeface nunitoRegular = Typeface.createFromAsset(context.getAssets(),"fonts/Nunito/Nunito-Regular.ttf");
        Typeface nunitoSemiBold = Typeface.createFromAsset(context.getAssets(),"fonts/Nunito/Nunito-SemiBold.ttf");
        Typeface bungee = Typeface.createFromAsset(context.getAssets(),"fonts/Bungee-Regular.ttf");
        Typeface nunitoBlack = Typeface.createFromAsset(context.getAssets(),"fonts/Nunito/Nunito-Black.ttf");

        typefaceCache.put(FONT_ROBOTO_LIGHT,robotoLight);
        typefaceCache.put(FONT_NUNITO_REGULAR,nunitoRegular);
        typefaceCache.put(FONT_NUNITO_SEMIBOLD,nunitoSemiBold);
        typefaceCache.put(FONT_NUNITO_BOLD,nunitoBold);
        typefaceCache.put(FONT_NUNITO_EXTRABOLD,nunitoExtraBold);
        typefaceCache.put(FONT_NUNITO_BLACK,nunitoBlack);
        typefaceCache.put(FONT_BUNGEE,bungee);

        if(loggingEnabled)
            Logg.logError(TAG, "Loaded all required Fonts into cache");

    }

    /**
     * Any key missing from the cache falls back to Nunito Regular instead of null.
     */
    public Typeface getTypeface(int key)
    {
        Typeface typeface = typefaceCache.get(key);

        if(typeface==null)
            return typefaceCache.get(FONT_NUNITO_REGULAR);
        else return typeface;
    }

    /**
     * The fonts come from the singleton, which is built from the application instance on first
     * use.
     */
    public static void applyFont(View view, int fontId, Context context)
    {
        applyTypeface(view, FontsController.getInstance().getTypeface(fontId));
    }

    public static void applyTypefaceToChildren(ViewGroup view, Typeface typeface)
    {
        int childCount = view.getChildCount();
        for(int i=0;i<childCount;i++)
        {
            View v = view.getChildAt(i);
            // Button extends TextView, so the single TextView cast covers both.
            if(v instanceof TextView || v instanceof Button)
            {
                ((TextView)v).setTypeface(typeface);
            }
            else if(v instanceof ViewGroup)
            {
               applyTypefaceToChildren((ViewGroup)v, typeface);
            }
        }
    }

    public static void applyTypeface(View view, Typeface typeface)
    {
        // A ViewGroup gets no typeface itself. Only its descendant text views do, at any depth.
        if(view instanceof ViewGroup)
        {
            applyTypefaceToChildren(((ViewGroup)view), typeface);
        }
        else if(view instanceof TextView || view instanceof Button)
        {
            ((TextView)view).setTypeface(typeface);
        }
    }
}
