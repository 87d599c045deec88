package com.appsflyer.adx.ads;

/**
 * The place an interstitial is requested from; LogAdsEvent writes it beside each event.
 */
public enum From {
}
