/*
 * Fixes the list of vector types that the baron layer shows.
 */
package com.bradanor.velocityweather.Mapbox.Layers.StormVectors.Baron;

import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayerOptions;

import java.util.Arrays;

/**
 * Shows every type of Baron's own storm tracks, by threat type.
 */
public class BaronStormVectorsLayerOptions extends StormVectorsLayerOptions {
    public BaronStormVectorsLayerOptions() {
        // Arrays.asList gives a fixed-size list, so types cannot be added or removed later.
        super(Arrays.asList("Tornado High", "Tornado Low", "High winds", "Extreme Hail", "Hail"));
    }
}
