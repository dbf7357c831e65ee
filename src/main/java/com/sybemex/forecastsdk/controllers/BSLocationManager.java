/*
 * Builds a new display list with the usable device place, when asked for and present, ahead of a
 * copy of the favourites.
 */
package com.sybemex.forecastsdk.controllers;

import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The places to show, in order: the device place first, then the favourites.
 */
public class BSLocationManager {
    public List<BSLocationModel> getOrderedLocationList(boolean includeDevice) {
        List<BSLocationModel> ordered = new ArrayList<>();
        BSDeviceLocationModel device = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
        // With includeDevice true, a usable device D and favourites [A, B], the result is [D, A,
        // B]; if D is invalid or disabled, it is [A, B].
        if (includeDevice && device != null) {
            ordered.add(device);
        }
        ordered.addAll(BSFavLocManager.getInstance().getLocations());
        return ordered;
    }
}
