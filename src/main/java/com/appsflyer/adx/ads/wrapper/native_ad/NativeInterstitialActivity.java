/*
 * Shows a native ad full screen. launch() starts the activity, which creates a MonsterNativeAdView
 * that fills the window. That view renders the ad through a FullScreenAdView and starts loading.
 * The activity closes itself only when loading fails; the other listener callbacks do nothing.
 */
package com.appsflyer.adx.ads.wrapper.native_ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.appsflyer.adx.ads.MonsterAdListener;
import com.appsflyer.adx.ads.MonsterNativeAdView;
import com.appsflyer.adx.ads.monster.FullScreenAdView;

public class NativeInterstitialActivity extends Activity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, NativeInterstitialActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MonsterNativeAdView monsterNativeAdView = new MonsterNativeAdView(this);
        monsterNativeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The custom view is set before loadAd() at the end of onCreate, so the loaded ad is drawn
        // with the full-screen layout.
        monsterNativeAdView.setCustomAdview(new FullScreenAdView(this));
        monsterNativeAdView.setAdListener(new MonsterAdListener() {
            @Override
            public void onAdError() {
                // With no ad to show, the activity finishes instead of staying on a blank white
                // screen.
                Log.wtf("NativeInterstitialActivity", "onAdError");
                finish();
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        monsterNativeAdView.setBackgroundColor(Color.WHITE);
        setContentView(monsterNativeAdView);
        monsterNativeAdView.loadAd();
    }

}
