/*
 * Shows a banner ad as a full-screen interstitial. launch() starts the activity, which fills its
 * window with a BannerLayout. That layout holds a centered MonsterAdView at LARGER size and a
 * round close button in the top-end corner. The layout starts loading the ad as soon as it is
 * built. Tapping the close button runs onBackPressed(), which finishes the activity by default.
 */
package com.appsflyer.adx.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.adx.ads.MonsterAdView;
import com.appsflyer.adx.ads.wrapper.AdSize;
import com.appsflyer.adx.commons.BitmapUtils;
import com.appsflyer.adx.commons.Convert;

public class BannerInterstitialActivity extends Activity {


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity Context such as the
     * application context, which Android otherwise refuses when starting an activity.
     */
    public static void launch(Context c) {
        Intent i = new Intent(c, BannerInterstitialActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BannerLayout bannerLayout = new BannerLayout(this);
        setContentView(bannerLayout);
        // The close view is created in the BannerLayout constructor, so it already exists when the
        // listener is attached here.
        bannerLayout.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * FrameLayout draws children in the order they are added, so the close button, added second,
     * sits above the ad.
     */
    private class BannerLayout extends FrameLayout {

        private MonsterAdView monsterAdView;
        private ImageView close;

        public BannerLayout(@NonNull Context context) {
            super(context);
            monsterAdView = new MonsterAdView(context);
            monsterAdView.setAdSize(AdSize.LARGER);
            monsterAdView.setBackgroundColor(Color.TRANSPARENT);
            // WRAP_CONTENT with CENTER gravity keeps the ad at its own size in the middle of the
            // screen.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            monsterAdView.setLayoutParams(layoutParams);
            addView(monsterAdView);
            // Loading starts inside the constructor, before the layout is attached to the activity
            // window.
            monsterAdView.loadAd();

            close = new ImageView(getContext());
            // The button is a 24dp square, converted to pixels for the screen density, placed 16dp
            // from the top and end edges.
            LayoutParams closeParam = new LayoutParams(Convert.dpToPx(getContext(), 24), Convert.dpToPx(getContext(), 24));
            closeParam.gravity = Gravity.END;
            closeParam.topMargin = Convert.dpToPx(getContext(), 16);
            closeParam.rightMargin = Convert.dpToPx(getContext(), 16);
            close.setLayoutParams(closeParam);
            close.setBackground(createBg());
            // The close icon is decoded from an embedded Base64 string, so it needs no drawable
            // resource.
            close.setImageBitmap(BitmapUtils.bitmapFromBase64("iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAYAAABV7bNHAAABSUlEQVR42u3ayw6CMBBA0a7w43z8KGri4+NkhSWRpAsRsLQz096bzL6cBE1LnSMiIiIiIiIioolOflo/jeAadn4ufvYacTo/vZ+bENKA8/ysodOEFOL0QkghTh8gHTTi5Eb6hhMiHSWBzhMLG+eeGOkXzjitJFDzQZBAWoIj9XsojmQGRwLJHE6I9JhZ+CNy4WZxciCZx0mJVAxOCqTicLZEKhYnRJp7wOfEAxaPE4NUDc4/SNXhrEWqEmfNq1MtTixSFTj/IlWFsxapShyAeMX4keZvXiPOACB1xm0Cp3GyHwLU44TbkiqQYjaexSNtsSvP8SHALE6xSCnOc4pBSnnYZR4px0mgWaScx6QxHwKKxzGHJHnAbgLpKry5XIJ0kQQaLkpqvoL3cgoucx6czkucKnDGjk7XNWBVOGNcJCciIiIiIiIi0t8b55hYiHsFa1kAAAAASUVORK5CYII="));
            addView(close);
        }

        public void setCloseClickListener(OnClickListener l) {
            close.setOnClickListener(l);
        }

        /**
         * Builds the oval behind the close icon; #90FFFFFF is ARGB, so it is white with alpha 0x90
         * (144 of 255), about 56% opaque.
         */
        private Drawable createBg() {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(Color.parseColor("#90FFFFFF"));
            return gradientDrawable;
        }
    }
}
