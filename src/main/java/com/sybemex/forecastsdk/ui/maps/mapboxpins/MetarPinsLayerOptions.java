/*
 * Layer options for the location pins: the point-data layer type at z-index 1.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/**
 * The location pins sit above every weather layer.
 */
public class MetarPinsLayerOptions extends MapboxLayerOptions {
    public MetarPinsLayerOptions() {
        layerType = MapboxLayerType.PointData;
        // 1 is above the 0.4 that SimpleMapboxFragment gives its radar layer, so the pins draw
        // over that layer.
        zIndex = 1f;
    }
}
