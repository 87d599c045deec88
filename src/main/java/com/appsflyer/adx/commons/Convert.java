/*
 * Turns dp into pixels for the current screen, rounding to the nearest: 3 dp at density 1.5 is
 * 4.5, which becomes 5 px.
 */
package com.appsflyer.adx.commons;

import android.content.Context;

public final class Convert {

    private Convert() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
