package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp SDK (ad service, not here): the ad handed to its listeners.
 */
public class Ad {
}
