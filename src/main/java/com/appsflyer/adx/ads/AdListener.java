package com.appsflyer.adx.ads;

/**
 * Events that the ad wrappers forward from an ad network.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdError();

    void onAdOpened();

    void onAdClosed();
}
