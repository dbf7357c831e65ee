/*
 * Routes each animation frame to one of two tile loaders that share a product config: instances
 * marked forecast go to the future product's loader, and all others go to the past product's.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import android.graphics.Bitmap;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductWMSLoader;
import com.bradanor.velocityweather.Utilities.MapHelper;

/**
 * Frames of a past-and-future animation, each drawn from the product that listed its time: the
 * forecast or the observed one.
 */
public class PastAndFutureProductWMSLoader implements WMSAnimation.FrameLoader {
    /**
     * Built from pastCode; it serves every instance that is not marked forecast.
     */
    public final TileProductWMSLoader pastLoader;
    public final TileProductWMSLoader futureLoader;

    public PastAndFutureProductWMSLoader(String pastCode, String futureCode, String productConfig) {
        pastLoader = new TileProductWMSLoader(pastCode, productConfig);
        futureLoader = new TileProductWMSLoader(futureCode, productConfig);
    }

    @Override
    public Bitmap loadFrame(MapHelper.WMSMapRect rect, ProductInstance instance, String forecastIssuedTime) {
        // The issue time is passed on only for forecast frames; an instance with forecast false
        // reaches pastLoader with null.
        return instance.forecast ? futureLoader.loadFrame(rect, instance, forecastIssuedTime) : pastLoader.loadFrame(rect, instance, null);
    }
}
