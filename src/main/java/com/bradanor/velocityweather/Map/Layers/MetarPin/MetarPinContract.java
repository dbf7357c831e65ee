/*
 * Single callback contract through which MetarPinLoader delivers the combined pin data, or reports
 * that none is available.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import androidx.annotation.NonNull;

/**
 * The weather at a dropped pin: the nearest METAR, the alerts in force and the place's name.
 */
public interface MetarPinContract {

    interface LoadMetarPinDataCallback {
        void onMetarPinDataLoaded(@NonNull MetarPinData pinData);

        void onDataNotAvailable();
    }
}
