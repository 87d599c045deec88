package com.appnext.core;

/**
 * Stand-in for the Appnext SDK (ad service, not here): why a load failed.
 */
public class AppnextError {

    private final String errorMessage;

    public AppnextError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
