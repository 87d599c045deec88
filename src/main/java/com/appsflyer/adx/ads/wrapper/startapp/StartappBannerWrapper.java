/*
 * Adapts a StartApp Banner or Cover view to BannerAdWrapper, and this object also serves as that
 * view's own BannerListener. The view is created with this object as its listener, so results
 * arrive in onReceiveAd, onFailedToReceiveAd and onClick. Those methods pass the results to the
 * AdListener and log them through LogAdsEvent. The context and background color are kept so that
 * setAdsize can build a replacement view with the same color.
 */
package com.appsflyer.adx.ads.wrapper.startapp;

import android.content.Context;
import android.view.View;

import com.appsflyer.adx.ads.AdListener;
import com.appsflyer.adx.ads.AdNetwork;
import com.appsflyer.adx.ads.AdsType;
import com.appsflyer.adx.ads.LogAdsEvent;
import com.appsflyer.adx.ads.wrapper.AdSize;
import com.appsflyer.adx.ads.wrapper.BannerAdWrapper;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Cover;

public class StartappBannerWrapper implements BannerAdWrapper, BannerListener {

    private Banner banner;
    private AdListener adListener;
    private LogAdsEvent logAdsEvent;
    private Context context;
    private int backgroundColor;

    public StartappBannerWrapper(Context context, AdListener adListener, AdSize adSize, int backgroundColor) {
        this.context = context;
        // SMALL gets a Banner; any other size, including null, gets a Cover.
        if (adSize == AdSize.SMALL) {
            banner = new Banner(context, this);
        } else {
            banner = new Cover(context, this);
        }
        this.adListener = adListener;
        this.backgroundColor = backgroundColor;
        banner.setBackgroundColor(backgroundColor);
        logAdsEvent = new LogAdsEvent(context, AdNetwork.STARTAPP, AdsType.BANNER);
    }

    @Override
    public void setAdsize(AdSize adSize) {
        if (adSize == AdSize.SMALL) {
            banner = new Banner(context, this);
        } else {
            banner = new Cover(context, this);
        }
        // The replacement view reuses the stored background color, so a size change keeps the same
        // look.
        banner.setBackgroundColor(backgroundColor);
    }

    @Override
    public View getAdView() {
        // Returns whichever view was created last, so callers should fetch the view again after
        // any setAdsize call.
        return banner;
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void onReceiveAd(View view) {
        adListener.onAdLoaded();
        logAdsEvent.logRequestSuccess();
    }

    @Override
    public void onFailedToReceiveAd(View view) {
        adListener.onAdError();
        logAdsEvent.logError();
    }

    /**
     * Clicks are logged but not passed on to adListener.
     */
    @Override
    public void onClick(View view) {
        logAdsEvent.logClick();
    }
}
