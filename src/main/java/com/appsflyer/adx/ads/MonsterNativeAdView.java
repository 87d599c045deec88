/*
 * loadAd asks HouseAdFeed for house ads and binds the first one, and the result reaches the
 * optional MonsterAdListener as loaded or error. bind reuses the custom view when one was set and
 * otherwise inflates the default native layout; either one must hold views with ids adTitle,
 * adIcon and adInstall. A tap on install opens the app's store page through StoreActivity and
 * reports onAdOpened.
 */
package com.appsflyer.adx.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appsflyer.adx.feed.HouseAdFeed;
import com.appsflyer.adx.store.StoreActivity;
import com.torritix.galaxy.filter.R;

import java.util.List;

/**
 * Shows a native house ad: in the custom ad view when one is set, otherwise in a plain ad layout
 * of its own. A tap on install opens the promoted app's store page.
 */
public class MonsterNativeAdView extends FrameLayout {

    /**
     * Used in place of the inflated layout only when it is set before the feed answers.
     */
    private View customAdView;
    private MonsterAdListener adListener;

    public MonsterNativeAdView(Context context) {
        super(context);
    }

    public MonsterNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomAdview(View customAdView) {
        this.customAdView = customAdView;
    }

    public void setAdListener(MonsterAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        HouseAdFeed.load(getContext(), new HouseAdFeed.Callback() {
            @Override
            public void onLoaded(List<HouseAdFeed.HouseAd> ads) {
                // An empty feed counts as an error, so the listener hears onAdError rather than
                // onAdLoaded with nothing shown.
                if (ads.isEmpty()) {
                    onError();
                    return;
                }
                bind(ads.get(0));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onError() {
                if (adListener != null) {
                    adListener.onAdError();
                }
            }
        });
    }

    private void bind(final HouseAdFeed.HouseAd ad) {
        // The default layout is inflated with attachToRoot false so that it can be added below,
        // after the old content is removed.
        View view = customAdView != null ? customAdView
                : LayoutInflater.from(getContext()).inflate(R.layout.ad_native, this, false);
        // Removing first means a repeated load replaces the previous ad instead of stacking a
        // second one.
        removeAllViews();
        addView(view);
        ((TextView) view.findViewById(R.id.adTitle)).setText(ad.title);
        // The icon is a flat colour taken from the feed entry, not an image.
        view.findViewById(R.id.adIcon).setBackgroundColor(ad.color);
        view.findViewById(R.id.adInstall).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.openAppPage(getContext(), ad.packageName);
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }
}
