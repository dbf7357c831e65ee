/*
 * Layer options carrying only the product code of the styled tile set, fixed at construction.
 */
package com.bradanor.velocityweather.Map.Layers.StyleLayer;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * The styled tile set a MapStyleLayer draws.
 */
public class MapStyleLayerOptions extends LayerOptions {
    public final String productCode;

    public MapStyleLayerOptions(String productCode) {
        this.productCode = productCode;
    }
}
