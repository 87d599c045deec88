package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.torritix.galaxy.standin.PlaceholderAd;

/**
 * Stand-in for the Appnext SDK (ad service, not here): a banner. loadAd answers on the main thread: it shows a placeholder
 * ad of the set size, reports it loaded and, when the banner is in a window, its impression; or it
 * reports an error once a test has called Interstitial.setTestFailure(true).
 */
public class BannerView extends FrameLayout {

    private String placementId;
    private BannerSize bannerSize = BannerSize.BANNER;
    private BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Interstitial.isTestFailure()) {
                    bannerListener.onError(new AppnextError("No ads"));
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                boolean small = bannerSize == BannerSize.BANNER;
                removeAllViews();
                addView(PlaceholderAd.create(getContext(), Color.rgb(229, 57, 53)),
                        new LayoutParams((int) ((small ? 320 : 300) * density), (int) ((small ? 50 : 250) * density)));
                bannerListener.onAdLoaded(placementId, AppnextAdCreativeType.STATIC);
                if (isAttachedToWindow()) {
                    bannerListener.adImpression();
                }
            }
        });
    }
}
