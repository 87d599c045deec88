package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

/**
 * Stand-in for the Appnext SDK (ad service, not here): an interstitial callback.
 */
public interface OnAdLoaded {
    void adLoaded(String bannerId, AppnextAdCreativeType type);
}
