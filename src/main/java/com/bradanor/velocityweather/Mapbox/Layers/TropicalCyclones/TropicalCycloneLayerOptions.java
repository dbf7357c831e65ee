package com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/**
 * Settings of the tropical cyclones layer: tracks and cones above the tile products.
 */
public class TropicalCycloneLayerOptions extends MapboxLayerOptions {
    public TropicalCycloneLayerOptions() {
        layerType = MapboxLayerType.LineData;
        zIndex = 0.9f;
    }
}
