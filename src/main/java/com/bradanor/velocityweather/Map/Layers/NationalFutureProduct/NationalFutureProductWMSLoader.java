/*
 * WMS loader for the national forecast that adds nothing of its own; choosing between the observed
 * and forecast products is left to the parent.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureProductWMSLoader;

/**
 * Frames of the national forecast, each from the product that listed its time: the observed or the
 * forecast one.
 */
public class NationalFutureProductWMSLoader extends PastAndFutureProductWMSLoader {

    public NationalFutureProductWMSLoader(String productCode, String futureProductCode, String productConfig) {
        // Passes the observed product, the forecast product and the config straight through.
        super(productCode, futureProductCode, productConfig);
    }
}
