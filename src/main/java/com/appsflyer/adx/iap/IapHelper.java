package com.appsflyer.adx.iap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.torritix.galaxy.filter.R;

/**
 * Starts the remove-ads subscription; only a purchase that the billing service confirms unlocks it.
 */
public class IapHelper {

    public static final String SKU_REMOVE_ADS = "remove_ads";
    private static final String PREFS = "adx_iap";

    private static IapHelper instance;

    private final SharedPreferences prefs;
    private final BillingClient billingClient;

    private IapHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        billingClient = new BillingClient(context);
    }

    public static IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void autoSubscipton(Activity activity) {
        if (billingClient.launchBillingFlow(activity, SKU_REMOVE_ADS) == BillingClient.OK) {
            prefs.edit().putBoolean(SKU_REMOVE_ADS, true).apply();
        } else {
            Toast.makeText(activity, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
