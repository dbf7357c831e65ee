/*
 * Observer to be registered on a lifecycle owner: start begins location tracking, and stop leaves
 * the choice to keep tracking to BaronForecast.
 */
package com.sybemex.forecastsdk.controllers;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The app in front tracks the device's place; in the background it keeps tracking only while
 * the device place is registered for alerts.
 */
class AppLifecycleListener implements DefaultLifecycleObserver {
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        BaronForecast.getInstance().startLocationTracking();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        BaronForecast.getInstance().stopLocationTrackingIfNoAlertsForDevice();
    }
}
