/*
 * Builds a NinePatch and a NinePatchDrawable from a plain bitmap by assembling the nine-patch
 * chunk bytes in code. Stretch regions given as fractions of width and height become pixel pairs
 * in xDivisions and yDivisions. buildChunk writes the chunk from those lists, filling in full-size
 * defaults for any axis left empty, and buildNinePatch and buildDrawable wrap the result.
 */
package com.valrenia.core.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class NinePatchBuilder {
    int width, height;
    Bitmap bitmap;
    Resources resources;

    public NinePatchBuilder(Resources res, Bitmap bmp) {
        width = bmp.getWidth();
        height = bmp.getHeight();
        bitmap = bmp;
        resources = res;
    }

    private ArrayList<Integer> xDivisions = new ArrayList<Integer>();
    private ArrayList<Integer> yDivisions = new ArrayList<Integer>();

    /**
     * Adds one start and end pixel pair, truncated toward zero; for example, width 200 with 0.25
     * and 0.75 adds 50 and 150. Calls can be chained.
     */
    public NinePatchBuilder addXStretch(float start, float end) {
        xDivisions.add((int)(start * width));
        xDivisions.add((int)(end * width));

        return this;
    }

    public NinePatchBuilder addYStretch(float start, float end) {
        yDivisions.add((int)(start * height));
        yDivisions.add((int)(end * height));

        return this;
    }

    public byte[] buildChunk() {
        // With no stretch given, the whole width from 0 to width becomes the stretch region;
        // heights work the same way below.
        if (xDivisions.size() == 0) {
            xDivisions.add(0);
            xDivisions.add(width);
        }

        if (yDivisions.size() == 0) {
            yDivisions.add(0);
            yDivisions.add(height);
        }

        // Header 4 bytes, seven ints 28 bytes (4 * 8 with the header), then one int per division
        // and nine ints; with the defaults 2 + 2 that is 4 * 21 = 84 bytes, filled exactly.
        ByteBuffer buffer = ByteBuffer.allocate(4 * (8 + xDivisions.size() + yDivisions.size() + 9)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 0x01); //was translated bool; Skip
        // Counts are cast to byte, so each list holds at most 127 entries before the cast wraps.
        buffer.put((byte) xDivisions.size());
        buffer.put((byte) yDivisions.size());
        buffer.put((byte) 9); //9 patches in general

        buffer.putInt(0);
        buffer.putInt(0);

        buffer.putInt(0);
        buffer.putInt(0);

        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        // X divisions are written before Y divisions, matching the counts written in the header.
        for (int x : xDivisions)
            buffer.putInt(x);
        for (int y : yDivisions)
            buffer.putInt(y);

        // Writes nine int entries, each 0x1, one for each of the nine patches.
        for (int i = 0; i < 9; ++i)
            buffer.putInt(0x1);

        return buffer.array();
    }

    public NinePatch buildNinePatch() {
        byte[] chunk = buildChunk();

        // The constructor reads bmp's size before this check, so a null bitmap fails there rather
        // than reaching this check.
        if(bitmap != null)
            return new NinePatch(bitmap, chunk, null);

        return null;
    }

    public NinePatchDrawable buildDrawable(){
        NinePatch nine = buildNinePatch();
        if(nine != null)
            return new NinePatchDrawable(resources, nine);

        return null;
    }
}
