/*
 * Exercises the Home screen and the screens it opens: its tiles, the overflow sheet, the rate
 * prompt shown on launch, the feedback form, the store list, the remove-ads purchase and the menu
 * fragment. Most checks click a view and then pop the next intent the application shadow recorded,
 * so each click is followed by next() before the next click. The rate prompt keeps its state in
 * the adx_rate preferences, which the tests edit directly to simulate launch counts and elapsed
 * time. A purchase writes the remove_ads flag into adx_iap.
 */
package com.torritix.galaxy.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.android.billingclient.api.BillingClient;
import com.appsflyer.adx.feedback.FeedbackActivity;
import com.appsflyer.adx.store.StoreActivity;
import com.torritix.galaxy.filter.view.activity.CreatePictureActivity;
import com.torritix.galaxy.filter.view.activity.FolderPhotoActivity;
import com.torritix.galaxy.filter.view.activity.HomeActivity;
import com.torritix.galaxy.filter.view.fragment.MenuFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Home's tiles, the rate prompt, feedback, the store, the purchase and the menu fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Web address of the app's store page. The rate fallback opens it, and the share text ends
     * with it.
     */
    private final String play = "http://play.google.com/store/apps/details?id=com.torritix.galaxy.filter";

    @After
    public void resetBilling() {
        // Runs after every test, so a test that set billing to OK cannot leak a paid answer into
        // the next one. The rate-prompt test relies on this unpaid answer.
        BillingClient.setTestResponse(BillingClient.BILLING_UNAVAILABLE);
    }

    /**
     * Idles the main looper after setup, so anything queued at startup, including a rate dialog,
     * has already run.
     */
    private HomeActivity home() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Removes and returns the oldest recorded activity start; null when nothing was started since
     * the last call.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tilesOpenEditorAlbumAndStore() {
        HomeActivity activity = home();
        activity.findViewById(R.id.edit).performClick();
        Intent edit = next();
        assertEquals(CreatePictureActivity.class.getName(), edit.getComponent().getClassName());
        activity.findViewById(R.id.album).performClick();
        assertEquals(FolderPhotoActivity.class.getName(), next().getComponent().getClassName());
        // The camera tile starts no activity here.
        activity.findViewById(R.id.camera).performClick();
        assertNull(next());

        // StoreActivity, built from the tile's intent, titles its toolbar, tints the status bar
        // with colorPrimaryDark and lists three apps; clicking position 1 opens that app's market
        // page.
        activity.findViewById(R.id.store).performClick();
        Intent store = next();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        StoreActivity storeActivity = Robolectric.buildActivity(StoreActivity.class, store).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("other apps", ((Toolbar) storeActivity.findViewById(R.id.storeToolbar)).getTitle());
        assertEquals(app.getColor(R.color.colorPrimaryDark), storeActivity.getWindow().getStatusBarColor());
        ListView list = storeActivity.findViewById(R.id.storeList);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(Uri.parse("market://details?id=org.example.mooncamera"), next().getData());
    }

    @Test
    public void rateTileFallsBackToThePlayPageWithoutAStoreApp() {
        HomeActivity activity = home();
        // By default the market intent is recorded without checking whether anything can handle
        // it.
        activity.findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse("market://details?id=com.torritix.galaxy.filter"), next().getData());

        // Once resolution is checked, nothing handles the market link, so the tile falls back to
        // the web page, which the browser registered here can open.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(play));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse(play), next().getData());
    }

    @Test
    public void moreSheetRowsOpenFeedbackRateAndShare() {
        HomeActivity activity = home();
        // Expected value for each sheet row, compared by component class for row 0, URI scheme for
        // row 1 and action for row 2, as the ternary below picks.
        String[] expected = {FeedbackActivity.class.getName(), "market", Intent.ACTION_CHOOSER};
        for (int row = 0; row < 3; row++) {
            // Each pass opens a fresh sheet from the more button and lays its list out in 1000 by
            // 1000, so view holders exist before the click.
            activity.findViewById(R.id.more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MaterialDialog sheet = (MaterialDialog) ShadowDialog.getLatestDialog();
            RecyclerView rows = DialogListExtKt.getRecyclerView(sheet);
            assertEquals(3, rows.getAdapter().getItemCount());
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 1000);
            rows.findViewHolderForAdapterPosition(row).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = next();
            String got = row == 0 ? started.getComponent().getClassName()
                    : row == 1 ? started.getData().getScheme() : started.getAction();
            assertEquals(expected[row], got);
            // The share chooser wraps a text that ends with the store page address.
            if (row == 2) {
                Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(play));
            }
        }
    }

    /**
     * Preferences the rate prompt reads and writes. The tests set launch_times and remind_date in
     * it.
     */
    private SharedPreferences ratePrefs() {
        return app.getSharedPreferences("adx_rate", Context.MODE_PRIVATE);
    }

    /**
     * Clears the dialog record, then launches a fresh Home and returns the dialog it showed, or
     * null. Each call therefore counts as one more app launch.
     */
    private AlertDialog rateDialogAfterLaunch() {
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void ratePromptFromTheThirdLaunchThenRemindsAfterTwoDays() {
        // The first two launches show no prompt. The third shows it with rate, remove-ads and
        // feedback buttons.
        assertNull(rateDialogAfterLaunch());
        assertNull(rateDialogAfterLaunch());
        AlertDialog dialog = rateDialogAfterLaunch();
        assertTrue(dialog.isShowing());
        assertEquals("Rate now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Remove ads", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Feedback", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // "Remove ads" is the later button: the purchase stand-in answers unpaid and nothing is unlocked.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("adx_iap", Context.MODE_PRIVATE).getBoolean("remove_ads", false));
        // Right after the remove-ads answer, the next launch shows no prompt.
        assertNull(rateDialogAfterLaunch());

        // Setting remind_date two days and one second back makes the next launch prompt again.
        // Once Rate now has opened the market page, even an old reminder date no longer brings the
        // prompt.
        long twoDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2) - 1000;
        ratePrefs().edit().putLong("remind_date", twoDaysAgo).commit();
        dialog = rateDialogAfterLaunch();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.torritix.galaxy.filter"), next().getData());
        ratePrefs().edit().putLong("remind_date", twoDaysAgo).commit();
        assertNull(rateDialogAfterLaunch());
    }

    @Test
    public void rateFeedbackButtonOpensFeedbackAndNeverAsksAgain() {
        // Five recorded launches are enough for this launch to prompt. Its feedback button opens
        // FeedbackActivity, and no prompt follows on later launches.
        ratePrefs().edit().putInt("launch_times", 5).commit();
        AlertDialog dialog = rateDialogAfterLaunch();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
        assertNull(rateDialogAfterLaunch());
    }

    @Test
    public void paidSubscriptionUnlocksRemoveAds() {
        // With billing answering OK, the remove-ads button sets remove_ads in adx_iap.
        BillingClient.setTestResponse(BillingClient.OK);
        ratePrefs().edit().putInt("launch_times", 5).commit();
        rateDialogAfterLaunch().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("adx_iap", Context.MODE_PRIVATE).getBoolean("remove_ads", false));
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndMailsAWrittenOne() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Button send = activity.findViewById(R.id.btnSend);
        // An empty text only shows the empty-feedback toast and starts nothing.
        send.performClick();
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        ((EditText) activity.findViewById(R.id.etFeedback)).setText("More moons please");
        send.performClick();
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("More moons please", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Galaxy Filter"));
    }

    @Test
    public void menuFragmentShowsVersionAndOpensItsRows() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MenuFragment menu = new MenuFragment();
        // commitNow attaches the fragment synchronously, so its view exists at once for reading
        // the version text.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        assertEquals("1.0", ((TextView) menu.requireView().findViewById(R.id.tvVersionApp)).getText().toString());

        // Each row starts one activity: feedback opens the form, rate a market link, more the
        // store list, and store a share chooser.
        menu.requireView().findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
        menu.requireView().findViewById(R.id.rate).performClick();
        assertEquals("market", next().getData().getScheme());
        menu.requireView().findViewById(R.id.more).performClick();
        assertEquals(new ComponentName(app, StoreActivity.class), next().getComponent());
        menu.requireView().findViewById(R.id.store).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
    }
}
