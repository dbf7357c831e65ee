/*
 * Callback for buoy loads: either the loaded list or a notice that no data is available.
 */
package com.bradanor.velocityweather.Map.Layers.Buoys;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.Buoy;

import java.util.List;

public interface BuoysLayerContract {

    interface LoadBuoysCallback {
        void onBuoysLoaded(@NonNull List<Buoy> buoys);

        void onDataNotAvailable();
    }
}
