/*
 * Implemented by whatever gives a page the device's current place as a core location model.
 */
package com.sybemex.forecastsdk.interfaces;

import com.sybemex.forecastsdk.models.BSCoreLocationModel;

/**
 * Where a page takes the device's location from.
 */
public interface BSLocationDataSource {
    BSCoreLocationModel getDeviceLocation();
}
