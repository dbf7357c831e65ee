package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import android.graphics.Bitmap;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductWMSLoader;
import com.bradanor.velocityweather.Utilities.MapHelper;

import java.time.ZonedDateTime;

/**
 * Frames of a past-and-future animation: instances after the forecast's issue time are drawn from
 * the forecast product, the others from the observed one.
 */
public class PastAndFutureProductWMSLoader implements WMSAnimation.FrameLoader {
    public final TileProductWMSLoader pastLoader;
    public final TileProductWMSLoader futureLoader;

    public PastAndFutureProductWMSLoader(String pastCode, String futureCode, String productConfig) {
        pastLoader = new TileProductWMSLoader(pastCode, productConfig);
        futureLoader = new TileProductWMSLoader(futureCode, productConfig);
    }

    @Override
    public Bitmap loadFrame(MapHelper.WMSMapRect rect, ProductInstance instance, String forecastIssuedTime) {
        boolean future = forecastIssuedTime != null && !forecastIssuedTime.isEmpty() && instance.date.isAfter(ZonedDateTime.parse(forecastIssuedTime));
        return future ? futureLoader.loadFrame(rect, instance, forecastIssuedTime) : pastLoader.loadFrame(rect, instance, null);
    }
}
