package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureProductWMSLoader;

/**
 * Frames of the national forecast: the observed product up to the forecast's issue time, the
 * forecast product after it.
 */
public class NationalFutureProductWMSLoader extends PastAndFutureProductWMSLoader {

    public NationalFutureProductWMSLoader(String productCode, String futureProductCode, String productConfig) {
        super(productCode, futureProductCode, productConfig);
    }
}
