/*
 * Hands device-location changes from the forecast SDK to a target chosen by kind, so one listener
 * class can stand for several receivers; the target's class must be the one its kind casts to.
 */
package com.bradanor.mobilemet.modules.home.fragments;

import android.support.v4.media.CallbackDispatcher;

import com.sybemex.forecastsdk.controllers.BSDeviceManagerListener;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;

/**
 * Device-location listeners by kind. Kind 1 hands each new device location to the location waiter
 * (CallbackDispatcher) of ImageUploadService.
 */
public final class DeviceChangeCallback implements BSDeviceManagerListener {
    public final Object target;
    /**
     * Picked at construction; checked only when a location arrives, so a wrong target or kind
     * fails then, not here.
     */
    public final int kind;

    public DeviceChangeCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void deviceLocationChanged(BSDeviceLocationModel deviceLocation) {
        switch (kind) {
            case 1:
                ((CallbackDispatcher) target).deviceLocationChanged(deviceLocation);
                return;
            default:
                // Any kind other than 1 throws on the first location update.
                throw new UnsupportedOperationException("DeviceChangeCallback kind " + kind);
        }
    }
}
