package com.appsflyer.adx.ads.wrapper;

import android.view.View;

/**
 * A banner of one ad network: its view, its size and its load.
 */
public interface BannerAdWrapper {
    void setAdsize(AdSize adSize);

    View getAdView();

    void loadAd();
}
