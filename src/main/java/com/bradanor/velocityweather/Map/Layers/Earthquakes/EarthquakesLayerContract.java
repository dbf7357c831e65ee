/*
 * Callback for earthquake loads: either the loaded list or a notice that no data is available.
 */
package com.bradanor.velocityweather.Map.Layers.Earthquakes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.Earthquake;

import java.util.List;

public interface EarthquakesLayerContract {

    interface LoadEarthquakesCallback {
        void onEarthquakesLoaded(@NonNull List<Earthquake> earthquakes);

        void onDataNotAvailable();
    }
}
