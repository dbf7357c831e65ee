/*
 * Sets the buoys layer's defaults: the PointData type at z-index 0.9.
 */
package com.bradanor.velocityweather.Mapbox.Layers.Buoys;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/**
 * Settings of the buoys layer: point data above the tile products.
 */
public class BuoysLayerOptions extends MapboxLayerOptions {
    public BuoysLayerOptions() {
        layerType = MapboxLayerType.PointData;
        zIndex = 0.9f;
    }
}
