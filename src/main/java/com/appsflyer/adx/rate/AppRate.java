/*
 * with() builds a new instance and keeps it as the shared current one, which
 * showRateDialogIfMeetsConditions reads, so the fluent setters must run before that check. The
 * launch count, install date, remind date and stop flag all live in one private preferences file,
 * so they survive restarts and are shared by every instance. Each dialog button writes the stop
 * flag or the remind time and then passes the clicked button to the optional listener.
 */
package com.appsflyer.adx.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.appsflyer.adx.store.StoreActivity;
import com.torritix.galaxy.filter.R;

import java.util.concurrent.TimeUnit;

/**
 * Rate prompt: monitor() counts launches from the install date; the dialog shows once both the
 * launch count and the days since install are reached, again after the remind interval when
 * "later" was chosen, and never after "rate now" or "never".
 */
public class AppRate {

    private static final String PREFS = "adx_rate";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_REMIND_DATE = "remind_date";
    private static final String KEY_SHOW_AGAIN = "show_again";

    /**
     * Replaced on each with() call, so the most recently configured instance decides whether the
     * dialog shows; it is null until with() runs.
     */
    private static AppRate current;

    private final SharedPreferences prefs;
    /**
     * Whole days since the first monitor() call before the dialog may show.
     */
    private int installDays = 10;
    /**
     * Minimum number of monitor() calls before the dialog may show.
     */
    private int launchTimes = 10;
    /**
     * Days to wait after Later is pressed before the dialog may show again.
     */
    private int remindInterval = 1;
    private boolean cancelable = true;
    private boolean showLaterButton = true;
    private boolean showNeverButton = true;
    private String textRateNow = "Rate now";
    private String textLater = "Later";
    private String textNever = "No, thanks";
    private OnClickButtonListener listener;

    private AppRate(Context context) {
        // The application context is used so that the preferences object does not hold the
        // caller's activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppRate with(Context context) {
        current = new AppRate(context);
        return current;
    }

    public AppRate setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public AppRate setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public AppRate setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AppRate setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
        return this;
    }

    public AppRate setShowLaterButton(boolean showLaterButton) {
        this.showLaterButton = showLaterButton;
        return this;
    }

    public AppRate setShowNeverButton(boolean showNeverButton) {
        this.showNeverButton = showNeverButton;
        return this;
    }

    public AppRate setTextRateNow(String textRateNow) {
        this.textRateNow = textRateNow;
        return this;
    }

    public AppRate setTextLater(String textLater) {
        this.textLater = textLater;
        return this;
    }

    public AppRate setTextNever(String textNever) {
        this.textNever = textNever;
        return this;
    }

    public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Records the install date on the first launch and counts this launch.
     */
    public void monitor() {
        SharedPreferences.Editor editor = prefs.edit();
        // A zero value means no install date is stored yet; writing it only then keeps the time of
        // the first launch.
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        // A single apply writes both the install date, when it is new, and the incremented count.
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        // Returns false without showing anything when with() never ran or any condition fails.
        if (current == null || !current.shouldShowRateDialog()) {
            return false;
        }
        current.showRateDialog(activity);
        return true;
    }

    private boolean shouldShowRateDialog() {
        // Example with the defaults: after 10 launches and 10 days since install the dialog shows,
        // because a remind date never written is 0 and its check passes at once. After Later it
        // needs 1 more day.
        return prefs.getBoolean(KEY_SHOW_AGAIN, true)
                && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes
                && isOverDate(prefs.getLong(KEY_INSTALL_DATE, 0), installDays)
                && isOverDate(prefs.getLong(KEY_REMIND_DATE, 0), remindInterval);
    }

    /**
     * Passes once at least the given number of days, in milliseconds, have passed since date; a
     * date of 0 lies decades back, so it passes for any interval shorter than that.
     */
    private static boolean isOverDate(long date, int days) {
        return System.currentTimeMillis() - date >= TimeUnit.DAYS.toMillis(days);
    }

    private void showRateDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setCancelable(cancelable)
                .setPositiveButton(textRateNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rate now opens this app's own store page and stops further prompts.
                        StoreActivity.openAppPage(activity, activity.getPackageName());
                        prefs.edit().putBoolean(KEY_SHOW_AGAIN, false).apply();
                        notifyListener(which);
                    }
                });
        // Without the Later and Never buttons the dialog closes only through Rate now or, when
        // cancelable is true, by cancelling; cancelling writes nothing, so the prompt can return
        // at the next check.
        if (showLaterButton) {
            builder.setNeutralButton(textLater, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs.edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).apply();
                    notifyListener(which);
                }
            });
        }
        if (showNeverButton) {
            builder.setNegativeButton(textNever, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs.edit().putBoolean(KEY_SHOW_AGAIN, false).apply();
                    notifyListener(which);
                }
            });
        }
        builder.show();
    }

    private void notifyListener(int which) {
        if (listener != null) {
            // which is the DialogInterface constant of the clicked button: positive, neutral or
            // negative.
            listener.onClickButton(which);
        }
    }
}
