/*
 * Tells full-screen ads from banners in the lines LogAdsEvent writes.
 */
package com.appsflyer.adx.ads;

public enum AdsType {
    FULL,
    BANNER
}
