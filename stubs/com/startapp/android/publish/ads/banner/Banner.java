package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.torritix.galaxy.standin.PlaceholderAd;

/**
 * Stand-in for the StartApp SDK's banner (ad service, not here). Like the real one it loads itself
 * once it is in a window: it shows a placeholder ad of its size and reports it, or reports a
 * failure once a test has called StartAppAd.setTestFailure(true).
 */
public class Banner extends FrameLayout {

    private final BannerListener listener;

    public Banner(Context context, BannerListener listener) {
        super(context);
        this.listener = listener;
    }

    protected int heightDp() {
        return 50;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 0) {
            return;
        }
        if (StartAppAd.isTestFailure()) {
            listener.onFailedToReceiveAd(this);
            return;
        }
        View ad = PlaceholderAd.create(getContext(), Color.rgb(0, 137, 123));
        float density = getResources().getDisplayMetrics().density;
        addView(ad, new LayoutParams((int) (320 * density), (int) (heightDp() * density)));
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(Banner.this);
            }
        });
        listener.onReceiveAd(this);
    }
}
