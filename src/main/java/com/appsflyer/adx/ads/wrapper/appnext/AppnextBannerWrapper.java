/*
 * Adapts an Appnext BannerView to the BannerAdWrapper interface. The constructor builds and sizes
 * the view, and callers place the result of getAdView() in their layout. loadAd() then attaches a
 * listener and starts the request. Each SDK callback is passed on to the caller's AdListener and
 * also recorded through a LogAdsEvent tagged as an Appnext banner.
 */
package com.appsflyer.adx.ads.wrapper.appnext;

import android.content.Context;
import android.view.View;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appsflyer.adx.ads.AdListener;
import com.appsflyer.adx.ads.AdNetwork;
import com.appsflyer.adx.ads.AdsType;
import com.appsflyer.adx.ads.LogAdsEvent;
import com.appsflyer.adx.ads.wrapper.AdSize;
import com.appsflyer.adx.ads.wrapper.BannerAdWrapper;

public class AppnextBannerWrapper implements BannerAdWrapper {

    private BannerView bannerView;
    private AdListener adListener;
    private LogAdsEvent logAdsEvent;

    public AppnextBannerWrapper(Context context, AdListener adListener, String placementId, AdSize adSize) {
        bannerView = new BannerView(context);
        bannerView.setPlacementId(placementId);
        // Only SMALL maps to the standard banner size; every other AdSize, including null, gets a
        // medium rectangle.
        bannerView.setBannerSize(adSize == AdSize.SMALL ? BannerSize.BANNER : BannerSize.MEDIUM_RECTANGLE);
        this.adListener = adListener;
        logAdsEvent = new LogAdsEvent(context, AdNetwork.APPNEXT, AdsType.BANNER);
    }

    @Override
    public void setAdsize(AdSize adSize) {
    }

    @Override
    public View getAdView() {
        return bannerView;
    }

    @Override
    public void loadAd() {
        BannerAdRequest bannerAdRequest = new BannerAdRequest();
        bannerAdRequest.setCreativeType("all");
        bannerAdRequest.setAutoPlay(true);
        bannerAdRequest.setVideoLength("15");

        // The listener is registered before bannerView.loadAd below, so every outcome of the
        // request reaches a handler.
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onError(AppnextError appnextError) {
                adListener.onAdError();
                logAdsEvent.logError();
            }

            @Override
            public void onAdLoaded(String bannerId, AppnextAdCreativeType bannerType) {
                adListener.onAdLoaded();
                logAdsEvent.logRequestSuccess();
            }

            @Override
            public void adImpression() {
                // The SDK's impression callback is reported to the caller as an opened ad.
                adListener.onAdOpened();
                logAdsEvent.logOpen();
            }
        });

        bannerView.loadAd(bannerAdRequest);
        // The load attempt is logged only after the request has been handed to the view.
        logAdsEvent.logLoad();
    }
}
