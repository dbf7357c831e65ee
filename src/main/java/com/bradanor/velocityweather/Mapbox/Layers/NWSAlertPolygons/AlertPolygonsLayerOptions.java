/*
 * Sets the alert polygons layer's stacking type and order in its constructor.
 */
package com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/**
 * Settings of the alert polygons layer: outlines above the tile products.
 */
public class AlertPolygonsLayerOptions extends MapboxLayerOptions {
    public AlertPolygonsLayerOptions() {
        layerType = MapboxLayerType.LineData;
        // At 0.9 it draws above the watches and warnings tiles, which sit at 0.85.
        zIndex = 0.9f;
    }
}
