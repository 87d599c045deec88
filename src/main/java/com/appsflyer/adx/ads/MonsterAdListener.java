package com.appsflyer.adx.ads;

/**
 * Events of a MonsterNativeAdView.
 */
public interface MonsterAdListener {
    void onAdLoaded();

    void onAdError();

    void onAdOpened();

    void onAdClosed();
}
