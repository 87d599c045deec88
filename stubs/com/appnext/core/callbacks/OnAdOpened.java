package com.appnext.core.callbacks;

/**
 * Stand-in for the Appnext SDK (ad service, not here): an interstitial callback.
 */
public interface OnAdOpened {
    void adOpened();
}
