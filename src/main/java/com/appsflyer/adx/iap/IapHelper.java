/*
 * A single shared helper starts the billing flow for the remove_ads product. When that call
 * returns OK, it stores true under the product id in a private preferences file. Any other result
 * shows a failure toast.
 */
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

    /**
     * Created on the first getInstance call; the context argument is not used.
     */
    private static IapHelper instance;

    private IapHelper() {
    }

    public static IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    public void autoSubscipton(Activity activity) {
        if (new BillingClient(activity).launchBillingFlow(activity, SKU_REMOVE_ADS) == BillingClient.OK) {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefs.edit().putBoolean(SKU_REMOVE_ADS, true).apply();
        } else {
            Toast.makeText(activity, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
