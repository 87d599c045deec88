/*
 * Makes a circular copy of a bitmap. It draws the source onto a new ARGB_8888 bitmap of the same
 * size through a circular clip path, so the pixels outside the circle stay transparent.
 */
package com.torritix.galaxy.filter.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

/**
 * General Utilities class for helper functions
 */

public final class GeneralUtils {

    private GeneralUtils() {
    }

    public static Bitmap generateCircularBitmap(final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Path path = new Path();
        // Centre and radius use integer division, so a 101x60 bitmap gets centre (50,30) and
        // radius 30, and the circle fits the shorter side.
        path.addCircle(width / 2, height / 2, Math.min(width, height) / 2, Path.Direction.CCW);
        final Canvas canvas = new Canvas(outputBitmap);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return outputBitmap;
    }
}
