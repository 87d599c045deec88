package com.torritix.galaxy.standin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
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

    /** Shows the placeholder full screen, as both SDKs show an interstitial. */
    public static Dialog showFullScreen(Context context, int color, View.OnClickListener onClick,
                                        DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View ad = create(context, color);
        ad.setOnClickListener(onClick);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
