/*
 * Wraps an Appnext Interstitial behind the AdWrapper interface used for full-screen ads. loadAd()
 * registers callbacks that pass errors, loads, opens and closes on to the AdListener. Each of
 * these events, plus clicks, is also recorded through a LogAdsEvent tagged with the From source.
 * After a load succeeds, showAd() displays the ad. isAdLoaded() lets callers check readiness
 * first, and onDestroy() releases the SDK object.
 */
package com.appsflyer.adx.ads.wrapper.appnext;

import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appsflyer.adx.ads.AdListener;
import com.appsflyer.adx.ads.AdNetwork;
import com.appsflyer.adx.ads.AdsType;
import com.appsflyer.adx.ads.From;
import com.appsflyer.adx.ads.LogAdsEvent;
import com.appsflyer.adx.ads.wrapper.AdWrapper;

public class AppnextInterstitialWrapper implements AdWrapper {

    private Interstitial interstitialAd;
    private AdListener adListener;
    private LogAdsEvent logAdsEvent;

    public AppnextInterstitialWrapper(Context context, AdListener adListener, String placementId, From from) {
        interstitialAd = new Interstitial(context, placementId);
        this.adListener = adListener;
        logAdsEvent = new LogAdsEvent(context, AdNetwork.APPNEXT, AdsType.FULL, from);
    }

    @Override
    public void loadAd() {
        // All callbacks are attached before interstitialAd.loadAd() at the end of this method, so
        // no result of the request arrives without a handler.
        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                adListener.onAdError();
                logAdsEvent.logError();
            }
        });
        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
                adListener.onAdLoaded();
                logAdsEvent.logRequestSuccess();
            }
        });
        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                adListener.onAdClosed();
                logAdsEvent.logClose();
            }
        });
        interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                adListener.onAdOpened();
                logAdsEvent.logOpen();
            }
        });
        // Clicks are logged but not passed on to adListener.
        interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                logAdsEvent.logClick();
            }
        });
        // The attempt is logged before the request starts, so the load entry comes before any
        // success or error entry.
        logAdsEvent.logLoad();
        interstitialAd.loadAd();
    }

    @Override
    public void showAd() {
        // Autoplay is set at show time, just before the ad is displayed, rather than when loading.
        interstitialAd.setAutoPlay(true);
        interstitialAd.showAd();
    }

    @Override
    public boolean isAdLoaded() {
      // Readiness comes straight from the SDK, so callers can check it before calling showAd().
      return interstitialAd.isAdLoaded();
    }

    @Override
    public void onDestroy() {
       interstitialAd.destroy();
    }
}
