package com.startapp.android.publish.ads.banner;

import android.content.Context;

/**
 * Stand-in for the StartApp SDK's cover banner (ad service, not here): a larger Banner.
 */
public class Cover extends Banner {

    public Cover(Context context, BannerListener listener) {
        super(context, listener);
    }

    @Override
    protected int heightDp() {
        return 250;
    }
}
