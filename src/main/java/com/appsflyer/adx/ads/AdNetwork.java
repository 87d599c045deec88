/*
 * Names the ad networks whose events LogAdsEvent writes to the log.
 */
package com.appsflyer.adx.ads;

public enum AdNetwork {
    STARTAPP,
    APPNEXT
}
