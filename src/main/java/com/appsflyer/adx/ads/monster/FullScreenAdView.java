package com.appsflyer.adx.ads.monster;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.torritix.galaxy.filter.R;

/**
 * A full-screen layout for a native ad, filled by MonsterNativeAdView.
 */
public class FullScreenAdView extends FrameLayout {

    public FullScreenAdView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ad_full_screen, this, true);
    }
}
