package com.torritix.galaxy.standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Part of the ad-network stand-ins (the Appnext and StartApp SDKs are not here): the plain
 * placeholder that they show as their ad, a solid shape with the word "Ad".
 */
public final class PlaceholderAd {

    private PlaceholderAd() {
    }

    public static TextView create(Context context, int color) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(color);
        return ad;
    }
}
