/*
 * Callbacks a GPS manager gives its observer: each new location fix, and each change in the state
 * of location services.
 */
package com.sybemex.forecastsdk.controllers;

import android.location.Location;

public interface GPSManagerListener {
    void locationUpdatedWith(Location location);
    void servicesStarted();
    void servicesAuthorized();
    void servicesDenied();
    void servicesStopped();
}
