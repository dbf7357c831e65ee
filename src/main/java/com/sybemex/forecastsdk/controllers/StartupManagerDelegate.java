/*
 * Callbacks come in step order. noInternetFound ends a run early with nothing after it, while
 * startupComplete closes every run that found a network and got its answers.
 */
package com.sybemex.forecastsdk.controllers;

/**
 * Told as each step of StartupManager.beginStartup finishes.
 */
public interface StartupManagerDelegate {
    void checkInternetComplete();
    void noInternetFound();
    void loadComplete();
    void initComplete();
    void mergeLocationsComplete();
    void fmComplete();
    void registerComplete();
    void enableAlertsComplete();
    void fetchSubscriptionsComplete();
    void updateSubscriptionsComplete();
    void gpsQueryComplete();
    void gpsStartComplete();
    void weatherFetchComplete();
    void startupComplete();
}
