/*
 * Limits the nws layer to the single type "Storm".
 */
package com.bradanor.velocityweather.Mapbox.Layers.StormVectors.NWS;

import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayerOptions;

import java.util.Arrays;

/**
 * Shows every type of the NWS storm tracks.
 */
public class NWSStormVectorsLayerOptions extends StormVectorsLayerOptions {
    public NWSStormVectorsLayerOptions() {
        // A fixed-size list of one entry; adding to it throws.
        super(Arrays.asList("Storm"));
    }
}
