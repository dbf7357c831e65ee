/*
 * Base settings shared by both storm vectors layers; each subclass passes its list of types.
 */
package com.bradanor.velocityweather.Mapbox.Layers.StormVectors;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

import java.util.List;

/**
 * Settings of a storm vectors layer: the vector types it shows, point data above the tile
 * products.
 */
public class StormVectorsLayerOptions extends MapboxLayerOptions {
    /**
     * Stored as given, not copied; the subclasses pass fixed-size lists.
     */
    public final List<String> displayTypes;

    public StormVectorsLayerOptions(List<String> displayTypes) {
        this.displayTypes = displayTypes;
        layerType = MapboxLayerType.PointData;
        zIndex = 0.9f;
    }
}
