/*
 * Fakes StartApp's full-screen ad: a load succeeds unless the static test flag, which Banner also
 * reads, is set; a ready ad can be shown once per load, as a dialog, and only from an Activity
 * context.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.torritix.galaxy.standin.PlaceholderAd;

/**
 * Stand-in for the StartApp SDK's full-screen ad (ad service, not here). A load answers on the
 * main thread with a placeholder ad, or fails once a test has called setTestFailure(true); showAd
 * shows the placeholder in a full-screen dialog.
 */
public class StartAppAd extends Ad {

    private static boolean testFailure;

    private final Context context;
    private boolean ready;
    private Dialog dialog;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void setTestFailure(boolean fail) {
        testFailure = fail;
    }

    public static boolean isTestFailure() {
        return testFailure;
    }

    public void loadAd(final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !testFailure;
                if (ready) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public void showAd(final AdDisplayListener listener) {
        if (!ready || !(context instanceof Activity)) {
            listener.adNotDisplayed(this);
            return;
        }
        ready = false;
        dialog = PlaceholderAd.showFullScreen(context, Color.rgb(0, 137, 123), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adClicked(StartAppAd.this);
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.adHidden(StartAppAd.this);
            }
        });
        listener.adDisplayed(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
