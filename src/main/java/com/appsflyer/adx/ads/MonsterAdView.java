/*
 * Each loadAd builds a new StartappBannerWrapper with this view as its listener and shows the
 * wrapper's view inside this layout. The wrapper's events come back through the AdListener
 * methods, which only write them to the debug log.
 */
package com.appsflyer.adx.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import com.appsflyer.adx.ads.wrapper.AdSize;
import com.appsflyer.adx.ads.wrapper.BannerAdWrapper;
import com.appsflyer.adx.ads.wrapper.startapp.StartappBannerWrapper;

/**
 * Shows a banner of the size set by setAdSize through a BannerAdWrapper.
 */
public class MonsterAdView extends FrameLayout implements AdListener {

    private static final String TAG = "MonsterAdView";

    /**
     * Read only when loadAd builds the wrapper, so a later setAdSize takes effect on the next
     * load.
     */
    private AdSize adSize = AdSize.SMALL;
    private BannerAdWrapper bannerAdWrapper;

    public MonsterAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd() {
        // Clears the previous banner's view so repeated loads leave only one banner in the layout.
        removeAllViews();
        bannerAdWrapper = new StartappBannerWrapper(getContext(), this, adSize, Color.TRANSPARENT);
        addView(bannerAdWrapper.getAdView());
        // Loading starts only after the wrapper's view is attached to this layout.
        bannerAdWrapper.loadAd();
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "onAdLoaded");
    }

    @Override
    public void onAdError() {
        Log.d(TAG, "onAdError");
    }

    @Override
    public void onAdOpened() {
        Log.d(TAG, "onAdOpened");
    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "onAdClosed");
    }
}
