package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Play Billing, which is not served here. There is no store behind it, so a
 * purchase always answers BILLING_UNAVAILABLE (unpaid); only a test's own call to setTestResponse
 * gives another answer.
 */
public class BillingClient {

    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    private static int testResponse = BILLING_UNAVAILABLE;

    public BillingClient(Context context) {
    }

    public static void setTestResponse(int response) {
        testResponse = response;
    }

    public int launchBillingFlow(Activity activity, String sku) {
        return testResponse;
    }
}
