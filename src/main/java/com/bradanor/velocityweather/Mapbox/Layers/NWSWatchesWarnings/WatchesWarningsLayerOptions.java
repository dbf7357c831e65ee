/*
 * Preconfigures a tile product layer for the alert-all product as a still overlay.
 */
package com.bradanor.velocityweather.Mapbox.Layers.NWSWatchesWarnings;

import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;

/**
 * The NWS watches and warnings product (alert-all), still, under the alert outlines.
 */
public class WatchesWarningsLayerOptions extends TileProductLayerOptions {
    public WatchesWarningsLayerOptions() {
        // Uses alert-all on the Standard-Mercator config with a one-minute step; animated(false)
        // below turns the frames off.
        super("alert-all", "Standard-Mercator", 1f);
        animated(false);
        // 0.85 keeps these tiles under the line and point layers, which use 0.9.
        zIndex(0.85f);
        opacity(0.6f);
    }
}
