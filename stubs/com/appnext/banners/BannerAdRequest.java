package com.appnext.banners;

/**
 * Stand-in for the Appnext SDK (ad service, not here): what a banner asks for.
 */
public class BannerAdRequest {

    private String creativeType;
    private boolean autoPlay;
    private String videoLength;

    public BannerAdRequest setCreativeType(String creativeType) {
        this.creativeType = creativeType;
        return this;
    }

    public BannerAdRequest setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerAdRequest setVideoLength(String videoLength) {
        this.videoLength = videoLength;
        return this;
    }
}
