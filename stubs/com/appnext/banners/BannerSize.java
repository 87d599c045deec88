package com.appnext.banners;

/**
 * Stand-in for the Appnext SDK (ad service, not here): banner sizes, 320x50 and 300x250.
 */
public enum BannerSize {
    BANNER,
    MEDIUM_RECTANGLE
}
