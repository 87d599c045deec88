/*
 * Each public log method passes one fixed event word to log(), which joins the network, the type,
 * the event and the optional origin with spaces into one info line under TAG.
 */
package com.appsflyer.adx.ads;

import android.content.Context;
import android.util.Log;

/**
 * Writes each ad event to the log with its network, type and, for interstitials, where it was
 * requested from.
 */
public class LogAdsEvent {

    public static final String TAG = "LogAdsEvent";

    private final AdNetwork network;
    private final AdsType type;
    private final From from;

    /**
     * The context is not kept, and from stays null, so lines from an instance built this way carry
     * no origin.
     */
    public LogAdsEvent(Context context, AdNetwork network, AdsType type) {
        this(context, network, type, null);
    }

    public LogAdsEvent(Context context, AdNetwork network, AdsType type, From from) {
        this.network = network;
        this.type = type;
        this.from = from;
    }

    public void logLoad() {
        log("load");
    }

    public void logRequestSuccess() {
        log("request_success");
    }

    public void logError() {
        log("error");
    }

    public void logOpen() {
        log("open");
    }

    public void logClose() {
        log("close");
    }

    public void logClick() {
        log("click");
    }

    private void log(String event) {
        // Enum values print by their names, so APPNEXT, BANNER and "click" with no origin give the
        // line "APPNEXT BANNER click".
        Log.i(TAG, network + " " + type + " " + event + (from == null ? "" : " " + from));
    }
}
