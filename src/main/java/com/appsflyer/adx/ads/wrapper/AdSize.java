/*
 * Banner sizes that MonsterAdView hands to its banner wrapper.
 */
package com.appsflyer.adx.ads.wrapper;

public enum AdSize {
    SMALL,
    LARGER
}
