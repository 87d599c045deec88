package com.appsflyer.adx.feed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's promoted-apps feed server, which is not here. It answers on the main
 * thread with a fixed list of placeholder apps, each shown as a solid colour, or with an error
 * once a test has called setTestFailure(true).
 */
public final class HouseAdFeed {

    public static final class HouseAd {
        public final String packageName;
        public final String title;
        public final int color;

        HouseAd(String packageName, String title, int color) {
            this.packageName = packageName;
            this.title = title;
            this.color = color;
        }
    }

    public interface Callback {
        void onLoaded(List<HouseAd> ads);

        void onError();
    }

    private static final List<HouseAd> ADS = Collections.unmodifiableList(Arrays.asList(
            new HouseAd("org.example.starmap", "Star Map", Color.rgb(26, 35, 126)),
            new HouseAd("org.example.mooncamera", "Moon Camera", Color.rgb(96, 125, 139)),
            new HouseAd("org.example.nightsky", "Night Sky", Color.rgb(123, 31, 162))));

    private static boolean testFailure;

    private HouseAdFeed() {
    }

    public static void setTestFailure(boolean fail) {
        testFailure = fail;
    }

    public static void load(Context context, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (testFailure) {
                    callback.onError();
                } else {
                    callback.onLoaded(ADS);
                }
            }
        });
    }
}
