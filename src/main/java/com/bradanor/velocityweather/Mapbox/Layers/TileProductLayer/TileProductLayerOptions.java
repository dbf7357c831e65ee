/*
 * Settings for a tile product layer, built from a code, a config and a step, then tuned with
 * chained setters. The overrides narrow the return type, so a chain such as
 * opacity(0.6f).animated(false) still reaches this class's own setter.
 */
package com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;

/**
 * A tile product layer's settings: the product, the step between animation frames (minutes) and
 * whether it animates.
 */
public class TileProductLayerOptions extends MapboxLayerOptions {
    public final String productCode;
    public final String productConfig;
    /**
     * Minutes between frames, for example 1 for alert-all.
     */
    public final float productTimestep;
    /**
     * The only field the constructor leaves unset, so it is null until assigned.
     */
    public String productName;
    /**
     * True unless changed; WatchesWarningsLayerOptions turns it off.
     */
    public boolean animated = true;

    public TileProductLayerOptions(String productCode, String productConfig, float productTimestep) {
        this.productCode = productCode;
        this.productConfig = productConfig;
        this.productTimestep = productTimestep;
    }

    @Override
    public TileProductLayerOptions zIndex(float zIndex) {
        super.zIndex(zIndex);
        return this;
    }

    @Override
    public TileProductLayerOptions opacity(float opacity) {
        super.opacity(opacity);
        return this;
    }

    @Override
    public TileProductLayerOptions maxAge(int maxAge) {
        super.maxAge(maxAge);
        return this;
    }

    @Override
    public TileProductLayerOptions instancesLimit(int instancesLimit) {
        super.instancesLimit(instancesLimit);
        return this;
    }

    public TileProductLayerOptions animated(boolean animated) {
        this.animated = animated;
        return this;
    }
}
