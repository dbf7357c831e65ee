/*
 * Sets the earthquakes layer's defaults: the PointData type at z-index 0.9, the same as buoys.
 */
package com.bradanor.velocityweather.Mapbox.Layers.Earthquakes;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/**
 * Settings of the earthquakes layer: point data above the tile products.
 */
public class EarthquakesLayerOptions extends MapboxLayerOptions {
    public EarthquakesLayerOptions() {
        layerType = MapboxLayerType.PointData;
        zIndex = 0.9f;
    }
}
