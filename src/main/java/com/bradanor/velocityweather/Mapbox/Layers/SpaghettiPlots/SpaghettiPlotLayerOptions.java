/*
 * Sets the spaghetti plot layer's stacking type, order and age limit in its constructor.
 */
package com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/**
 * Settings of the spaghetti plots layer: model tracks above the tile products, runs of the last
 * day (maxAge in hours).
 */
public class SpaghettiPlotLayerOptions extends MapboxLayerOptions {
    public SpaghettiPlotLayerOptions() {
        layerType = MapboxLayerType.LineData;
        zIndex = 0.9f;
        // Replaces the base value of 0, which the field keeps when it is never set.
        maxAge = 24;
    }
}
