/*
 * Drives the ad views, the two interstitial activities and the banner and interstitial wrappers
 * inside a Robolectric activity, checking what each puts on screen, which listener callbacks fire
 * and which lines reach the ad-event log. Every test records callbacks through one shared Events
 * listener and reads logs through logged(), so ordering assertions cover both channels at once.
 * Loads finish only after the main looper is drained with idle(), so each load is followed by
 * idle() before assertions. Failure switches on the feed and network classes are static, so
 * tearDown clears them after every test.
 */
package com.appsflyer.adx.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appsflyer.adx.ads.monster.FullScreenAdView;
import com.appsflyer.adx.ads.wrapper.AdSize;
import com.appsflyer.adx.ads.wrapper.AdWrapper;
import com.appsflyer.adx.ads.wrapper.BannerAdWrapper;
import com.appsflyer.adx.ads.wrapper.appnext.AppnextBannerWrapper;
import com.appsflyer.adx.ads.wrapper.appnext.AppnextInterstitialWrapper;
import com.appsflyer.adx.ads.wrapper.banner.BannerInterstitialActivity;
import com.appsflyer.adx.ads.wrapper.native_ad.NativeInterstitialActivity;
import com.appsflyer.adx.ads.wrapper.startapp.StartappBannerWrapper;
import com.appsflyer.adx.ads.wrapper.startapp.StartappInterstitialWrapper;
import com.appsflyer.adx.feed.HouseAdFeed;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.Cover;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.torritix.galaxy.filter.R;
import com.torritix.galaxy.filter.filters.GeneralUtils;
import com.torritix.galaxy.filter.utils.ContextExtensionsKt;
import com.torritix.galaxy.filter.view.dialog.AddDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ad views, the interstitial screens and the wrappers over the ad-network stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

    /**
     * Listener for both callback interfaces that appends one word per callback, so tests compare
     * the exact order of loaded, error, opened and closed events across several ads with one list.
     */
    static class Events implements AdListener, MonsterAdListener {
        final List<String> got = new ArrayList<>();

        @Override public void onAdLoaded() { got.add("loaded"); }
        @Override public void onAdError() { got.add("error"); }
        @Override public void onAdOpened() { got.add("opened"); }
        @Override public void onAdClosed() { got.add("closed"); }
    }

    /**
     * Rebuilt in setUp, so every test gets a fresh host activity that wrappers and dialogs attach
     * to.
     */
    private Activity activity;
    private final Events events = new Events();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears logs from earlier tests so logged() sees only the current test's ad events.
        ShadowLog.clear();
    }

    /**
     * The failure flags are static and would otherwise leak into the next test, making its loads
     * report errors.
     */
    @After
    public void tearDown() {
        HouseAdFeed.setTestFailure(false);
        StartAppAd.setTestFailure(false);
        Interstitial.setTestFailure(false);
    }

    /**
     * Runs everything posted to the main looper; ad loads deliver their results there, so load
     * state and callbacks are checked only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects only the messages under the ad-event tag, in logging order, so assertions compare
     * whole sequences like "APPNEXT BANNER load".
     */
    private static List<String> logged() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogAdsEvent.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Attaches the wrapper's view to the content before loading, since the banner places its
     * network view inside it; returns that first child so callers can check its size or click it.
     */
    private View showBanner(BannerAdWrapper wrapper) {
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(wrapper.getAdView());
        activity.setContentView(frame);
        wrapper.loadAd();
        idle();
        return ((ViewGroup) wrapper.getAdView()).getChildAt(0);
    }

    @Test
    public void bannerInterstitialShowsTheLargerBannerAndClosesLikeBack() {
        // Launched from the application context, so the started intent is read from the
        // application's shadow rather than the activity's.
        BannerInterstitialActivity.launch(activity.getApplication());
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(BannerInterstitialActivity.class, intent).setup().get();
        idle();
        // The screen's root layout holds the ad view at index 0 and the close button at index 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        MonsterAdView adView = (MonsterAdView) layout.getChildAt(0);
        // A Cover child shows the interstitial uses the larger banner variant, the same one
        // setAdsize(AdSize.LARGER) selects.
        assertTrue(adView.getChildAt(0) instanceof Cover);
        assertEquals("Ad", ((TextView) ((ViewGroup) adView.getChildAt(0)).getChildAt(0)).getText().toString());

        ImageView close = (ImageView) layout.getChildAt(1);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) close.getDrawable()).getBitmap());
        // The close button is 24 dp, so with density 2.0 its width is round(24 * 2.0) = 48 pixels.
        assertEquals(Math.round(24 * screen.getResources().getDisplayMetrics().density), close.getLayoutParams().width);
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nativeInterstitialShowsTheAdAndFinishesWhenItFails() {
        NativeInterstitialActivity.launch(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(NativeInterstitialActivity.class, intent).setup().get();
        idle();
        MonsterNativeAdView adView = (MonsterNativeAdView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(adView.getChildAt(0) instanceof FullScreenAdView);
        assertEquals("Star Map", ((TextView) adView.findViewById(R.id.adTitle)).getText().toString());
        assertFalse(screen.isFinishing());

        // With the feed failing, a freshly built screen gets no ad and finishes itself instead of
        // showing an empty page.
        HouseAdFeed.setTestFailure(true);
        screen = Robolectric.buildActivity(NativeInterstitialActivity.class, intent).setup().get();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nativeAdViewReportsLoadAndOpensThePromotedApp() {
        MonsterNativeAdView adView = new MonsterNativeAdView(activity);
        adView.setAdListener(events);
        adView.loadAd();
        idle();
        adView.findViewById(R.id.adInstall).performClick();
        // Loading fires "loaded" and the install button fires "opened" before starting the store
        // intent whose data is checked next.
        assertEquals(Arrays.asList("loaded", "opened"), events.got);
        assertEquals(Uri.parse("market://details?id=org.example.starmap"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void bannerSizesMapToTheNetworkSizes() {
        StartappBannerWrapper startapp = new StartappBannerWrapper(activity, events, AdSize.SMALL, Color.BLACK);
        assertFalse(startapp.getAdView() instanceof Cover);
        // Changing the size after construction rebuilds the view, so getAdView() returns a Cover
        // from then on.
        startapp.setAdsize(AdSize.LARGER);
        assertTrue(startapp.getAdView() instanceof Cover);
        // A null size is treated like LARGER and yields a Cover.
        assertTrue(new StartappBannerWrapper(activity, events, null, Color.BLACK).getAdView() instanceof Cover);

        float density = activity.getResources().getDisplayMetrics().density;
        // The small banner is 320 dp wide and the larger one 300 dp, both checked against
        // density-scaled pixels.
        View small = showBanner(new AppnextBannerWrapper(activity, events, "p", AdSize.SMALL));
        assertEquals(Math.round(320 * density), small.getLayoutParams().width);
        View larger = showBanner(new AppnextBannerWrapper(activity, events, "p", AdSize.LARGER));
        assertEquals(Math.round(300 * density), larger.getLayoutParams().width);
    }

    @Test
    public void bannerWrappersForwardCallbacksAndLogThem() {
        View startappAd = showBanner(new StartappBannerWrapper(activity, events, AdSize.SMALL, Color.BLACK));
        // Per the expected lists, this click is only logged as "click"; the single "opened" event
        // comes from the second banner, whose "open" log follows its load.
        startappAd.performClick();
        showBanner(new AppnextBannerWrapper(activity, events, "p", AdSize.SMALL));
        assertEquals(Arrays.asList("loaded", "loaded", "opened"), events.got);
        assertEquals(Arrays.asList("STARTAPP BANNER request_success", "STARTAPP BANNER click", "APPNEXT BANNER load",
                "APPNEXT BANNER request_success", "APPNEXT BANNER open"), logged());
    }

    /**
     * Each interstitial wrapper is driven through the same sequence: not loaded, load, loaded,
     * show, click the ad content, destroy.
     */
    @Test
    public void interstitialWrappersLoadShowClickAndClose() {
        for (AdWrapper wrapper : new AdWrapper[] {new AppnextInterstitialWrapper(activity, events, "p", null),
                new StartappInterstitialWrapper(activity, events, null)}) {
            assertFalse(wrapper.isAdLoaded());
            wrapper.loadAd();
            idle();
            assertTrue(wrapper.isAdLoaded());
            // Showing puts the ad into a dialog; its content's first child is clicked and
            // onDestroy must then dismiss it.
            wrapper.showAd();
            Dialog shown = ShadowDialog.getLatestDialog();
            ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
            wrapper.onDestroy();
            idle();
            assertFalse(shown.isShowing());
        }
        // Each wrapper adds loaded, opened, closed in turn; the click is logged but raises no
        // listener event.
        assertEquals(Arrays.asList("loaded", "opened", "closed", "loaded", "opened", "closed"), events.got);
        assertEquals(Arrays.asList("APPNEXT FULL load", "APPNEXT FULL request_success", "APPNEXT FULL open",
                "APPNEXT FULL click", "APPNEXT FULL close", "STARTAPP FULL load", "STARTAPP FULL request_success",
                "STARTAPP FULL open", "STARTAPP FULL click", "STARTAPP FULL close"), logged());
    }

    @Test
    public void failedFillsReachOnAdError() {
        // Both switches make every load fail, so the two banners and two interstitials each report
        // one error, giving four.
        StartAppAd.setTestFailure(true);
        Interstitial.setTestFailure(true);
        showBanner(new StartappBannerWrapper(activity, events, AdSize.SMALL, Color.BLACK));
        showBanner(new AppnextBannerWrapper(activity, events, "p", AdSize.SMALL));
        AdWrapper appnext = new AppnextInterstitialWrapper(activity, events, "p", null);
        AdWrapper startapp = new StartappInterstitialWrapper(activity, events, null);
        appnext.loadAd();
        startapp.loadAd();
        idle();
        assertFalse(appnext.isAdLoaded());
        assertFalse(startapp.isAdLoaded());
        assertEquals(Arrays.asList("error", "error", "error", "error"), events.got);
        assertTrue(logged().contains("STARTAPP BANNER error"));
    }

    @Test
    public void circularBitmapClearsOutsideTheCircle() {
        Bitmap tall = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        Bitmap round = GeneralUtils.generateCircularBitmap(tall);
        // Reading (10,20) needs the result to stay more than 20 pixels tall; that point is at the
        // image centre and stays red, while (10,5) lies above any circle fitting the 20-pixel
        // width and is transparent.
        assertEquals(0, Color.alpha(round.getPixel(10, 5)));
        assertEquals(Color.RED, round.getPixel(10, 20));
    }

    @Test
    public void addDialogShowsTheMenuWithoutATitleAndContextHelpersWork() {
        AddDialog dialog = new AddDialog(activity, type -> { });
        dialog.show();
        assertTrue(dialog.isShowing());
        // The dialog is shown with no title bar.
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));

        float density = activity.getResources().getDisplayMetrics().density;
        // dpToPx multiplies by density, so 16 dp at density 2.0 gives 32 px, and pxToDp divides it
        // back to 16.
        assertEquals(16 * density, ContextExtensionsKt.dpToPx(activity, 16f), 0.001);
        assertEquals(16f, ContextExtensionsKt.pxToDp(activity, ContextExtensionsKt.dpToPx(activity, 16f)), 0.001);
        assertEquals(Uri.parse("content://media/external/file"), ContextExtensionsKt.getUriMediaStoreFiles(activity));
        assertFalse(ContextExtensionsKt.isAndroidTV(activity));

        EditText field = new EditText(activity);
        activity.setContentView(field);
        // The keyboard helpers act on the focused view, so the EditText is given focus first.
        shadowOf(activity).setCurrentFocus(field);
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Both helpers are called twice to show a repeated show or hide leaves the keyboard in the
        // same state.
        ContextExtensionsKt.showSoftKeyboard(activity);
        ContextExtensionsKt.showSoftKeyboard(activity);
        assertTrue(keyboard.isSoftInputVisible());
        ContextExtensionsKt.hideSoftKeyboard(activity);
        ContextExtensionsKt.hideSoftKeyboard(activity);
        assertFalse(keyboard.isSoftInputVisible());
    }
}
