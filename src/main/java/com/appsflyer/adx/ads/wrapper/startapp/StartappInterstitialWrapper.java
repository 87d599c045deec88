/*
 * Wraps StartAppAd behind AdWrapper for full-screen ads. loadAd() requests an ad and reports
 * success or failure to the AdListener. showAd() displays the ad with a listener that reports
 * display as opened and hide as closed. Each step, plus clicks, is logged through a LogAdsEvent
 * tagged with the From source. isAdLoaded() reports the SDK's ready state so callers can check it
 * before showing.
 */
package com.appsflyer.adx.ads.wrapper.startapp;

import android.content.Context;

import com.appsflyer.adx.ads.AdListener;
import com.appsflyer.adx.ads.AdNetwork;
import com.appsflyer.adx.ads.AdsType;
import com.appsflyer.adx.ads.From;
import com.appsflyer.adx.ads.LogAdsEvent;
import com.appsflyer.adx.ads.wrapper.AdWrapper;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartappInterstitialWrapper implements AdWrapper {

    private StartAppAd startAppAd;
    private AdListener adListener;
    private LogAdsEvent logAdsEvent;

    public StartappInterstitialWrapper(Context context, AdListener adListener, From from) {
        this.startAppAd = new StartAppAd(context);
        this.adListener = adListener;
        this.logAdsEvent = new LogAdsEvent(context, AdNetwork.STARTAPP, AdsType.FULL, from);
    }

    @Override
    public void loadAd() {
        // The attempt is logged before the request, so the load entry comes before any success or
        // error entry.
        logAdsEvent.logLoad();
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                adListener.onAdLoaded();
                logAdsEvent.logRequestSuccess();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                adListener.onAdError();
                logAdsEvent.logError();
            }
        });
    }

    @Override
    public void showAd() {
        // A new display listener is passed on each call, so open, close and click events are
        // tracked only for ads shown through this method.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adDisplayed(Ad ad) {
                adListener.onAdOpened();
                logAdsEvent.logOpen();
            }

            @Override
            public void adHidden(Ad ad) {
                adListener.onAdClosed();
                logAdsEvent.logClose();
            }

            @Override
            public void adNotDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {
                logAdsEvent.logClick();
            }
        });
    }

    @Override
    public boolean isAdLoaded() {
        // Readiness comes from the SDK's isReady(), which is expected to be true only after
        // onReceiveAd above.
        return startAppAd.isReady();
    }

    @Override
    public void onDestroy() {
        // The SDK's close() call serves as the teardown for this wrapper.
        startAppAd.close();
    }
}
