/*
 * Pairs two tile product settings into one layer's options; the base fields such as zIndex keep
 * their defaults unless set.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;

/**
 * A past-and-future layer's settings: the observed product (first) and the forecast product that
 * continues it (second).
 */
public class PastAndFutureTileProductLayerOptions extends MapboxLayerOptions {
    /**
     * Both settings are stored as given, with no null check.
     */
    public final TileProductLayerOptions first;
    public final TileProductLayerOptions second;

    public PastAndFutureTileProductLayerOptions(TileProductLayerOptions first, TileProductLayerOptions second) {
        this.first = first;
        this.second = second;
    }
}
