/*
 * Settings for a tile product layer. The code, config and time step are fixed at construction. The
 * name, instance limit and animation flag can be changed, and the builder methods return this so
 * calls can be chained.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * A tile product layer's settings: the product, the step between animation frames (seconds) and
 * how many instances the animation may use.
 */
public class TileProductLayerOptions extends LayerOptions {
    public final String productCode;
    public final String productConfig;
    public final float productTimestep;
    public String productName;
    /**
     * The default number of instances the animation may request.
     */
    public int instancesLimit = 10;
    public boolean animated = true;

    public TileProductLayerOptions(String productCode, String productConfig, float productTimestep) {
        this.productCode = productCode;
        this.productConfig = productConfig;
        this.productTimestep = productTimestep;
    }

    public TileProductLayerOptions opacity(float opacity) {
        // Sets the inherited opacity field.
        this.opacity = opacity;
        return this;
    }

    public TileProductLayerOptions zIndex(float zIndex) {
        // Sets the inherited zIndex; WeatherMap uses it to decide where the layer sits in its
        // list.
        this.zIndex = zIndex;
        return this;
    }

    public TileProductLayerOptions animated(boolean animated) {
        this.animated = animated;
        return this;
    }
}
