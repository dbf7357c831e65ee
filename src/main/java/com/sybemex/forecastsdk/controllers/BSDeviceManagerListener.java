package com.sybemex.forecastsdk.controllers;

import com.sybemex.forecastsdk.models.BSDeviceLocationModel;

/**
 * Receives the device place each time a GPS fix moves it.
 */
public interface BSDeviceManagerListener {
    void deviceLocationChanged(BSDeviceLocationModel deviceLocation);
}
