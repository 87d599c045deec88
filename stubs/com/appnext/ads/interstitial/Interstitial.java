/*
 * Each successful load allows one show: loadAd sets the loaded flag on the main thread, and showAd
 * clears it before it opens the dialog, so a second show without a new load reports an error. The
 * failure switch is static, so it holds for every instance and for BannerView too.
 */
package com.appnext.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.torritix.galaxy.standin.PlaceholderAd;

/**
 * Stand-in for the Appnext SDK (ad service, not here): a full-screen ad. loadAd answers on the main thread with a
 * placeholder ad, or an error once a test has called setTestFailure(true); showAd shows the
 * placeholder in a full-screen dialog.
 */
public class Interstitial {

    private static boolean testFailure;

    private final Context context;
    private final String placementId;
    private OnAdError onAdError;
    private OnAdLoaded onAdLoaded;
    private OnAdClosed onAdClosed;
    private OnAdOpened onAdOpened;
    private OnAdClicked onAdClicked;
    private boolean loaded;
    private Dialog dialog;

    public Interstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public static void setTestFailure(boolean fail) {
        testFailure = fail;
    }

    public static boolean isTestFailure() {
        return testFailure;
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
        this.onAdLoaded = onAdLoaded;
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
        this.onAdClosed = onAdClosed;
    }

    public void setOnAdOpenedCallback(OnAdOpened onAdOpened) {
        this.onAdOpened = onAdOpened;
    }

    public void setOnAdClickedCallback(OnAdClicked onAdClicked) {
        this.onAdClicked = onAdClicked;
    }

    /**
     * This body is empty, unlike Appnext, where this setter decides whether a video ad starts by
     * itself; the placeholder here is never a video.
     */
    public void setAutoPlay(boolean autoPlay) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !testFailure;
                if (loaded) {
                    onAdLoaded.adLoaded(placementId, AppnextAdCreativeType.STATIC);
                } else {
                    onAdError.adError("No ads");
                }
            }
        });
    }

    public void showAd() {
        if (!loaded || !(context instanceof Activity)) {
            onAdError.adError("Ad not ready");
            return;
        }
        loaded = false;
        dialog = PlaceholderAd.showFullScreen(context, Color.rgb(229, 57, 53), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked.adClicked();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onAdClosed.onAdClosed();
            }
        });
        onAdOpened.adOpened();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
