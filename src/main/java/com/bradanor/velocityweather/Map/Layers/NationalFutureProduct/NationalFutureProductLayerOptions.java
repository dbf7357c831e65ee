/*
 * Tile-product options for the national forecast layer, fixing the product code and configuration
 * so callers supply only the time step.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayerOptions;

/**
 * The national forecast layer's settings; its products are fixed, so only the name, the step
 * between frames (seconds), the limits and whether it animates are chosen.
 */
public class NationalFutureProductLayerOptions extends TileProductLayerOptions {

    public NationalFutureProductLayerOptions(float productTimestep) {
        // The two fixed strings go to the parent as product code and config.
        super("C39-0x0302-0", "Mask1-Mercator", productTimestep);
    }
}
