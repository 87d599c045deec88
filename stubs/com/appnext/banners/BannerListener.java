package com.appnext.banners;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

/**
 * Stand-in for the Appnext SDK (ad service, not here): banner events.
 */
public interface BannerListener {
    void onError(AppnextError appnextError);

    void onAdLoaded(String bannerId, AppnextAdCreativeType bannerType);

    void adImpression();
}
