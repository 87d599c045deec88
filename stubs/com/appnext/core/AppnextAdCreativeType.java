package com.appnext.core;

/**
 * Stand-in for the Appnext SDK (ad service, not here): the kind of ad that was loaded.
 */
public enum AppnextAdCreativeType {
    STATIC
}
