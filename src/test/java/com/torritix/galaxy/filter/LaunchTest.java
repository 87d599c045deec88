/*
 * Starts the activity that the package's launcher intent names and checks that it is HomeActivity,
 * that its six tiles have click listeners and that its ad view holds one child. It then draws the
 * whole window with native graphics and writes the picture to target/home.png.
 */
package com.torritix.galaxy.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.appsflyer.adx.ads.MonsterNativeAdView;
import com.torritix.galaxy.filter.view.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: the manifest's launcher intent opens Home; a picture of the screen goes to
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensHomeWithTilesAndAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the package manager, so the test follows the manifest
        // instead of naming HomeActivity; the unchecked cast is what the suppression covers.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity instanceof HomeActivity);
        for (int id : new int[] {R.id.rate, R.id.store, R.id.more, R.id.camera, R.id.edit, R.id.album}) {
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        }
        assertEquals(1, ((MonsterNativeAdView) activity.findViewById(R.id.adsView)).getChildCount());

        // Setup has already laid out the decor view, so its size gives the full screen. The
        // relative path resolves against the working directory, and the stream throws if target/
        // is missing there.
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
