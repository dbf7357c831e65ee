/*
 * Builds a WMS request for one animation frame. The request covers the map rectangle at the
 * rectangle's pixel size and is fetched through TileProductLoader.fetch. The path and the
 * valid_time rule are the same as for the tiles: a forecast names its run in the path and passes
 * the instance time as valid_time.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Utilities.MapHelper;

import java.util.Locale;

/**
 * One WMS image of a product instance over a map rectangle.
 */
public class TileProductWMSLoader implements WMSAnimation.FrameLoader {
    public final String productCode;
    public final String productConfig;

    public TileProductWMSLoader(String productCode, String productConfig) {
        this.productCode = productCode;
        this.productConfig = productConfig;
    }

    /**
     * @return the image, or null when it can't be had
     */
    @Override
    public Bitmap loadFrame(MapHelper.WMSMapRect rect, ProductInstance instance, String forecastIssuedTime) {
        // A null or empty issued time means the instance is not a forecast.
        boolean forecast = forecastIssuedTime != null && !forecastIssuedTime.isEmpty();
        APIParameters parameters = new APIParameters();
        // The bbox is the frame's left, top, right and bottom, with two decimals and a '.'
        // separator in every locale; 1234.567 is sent as 1234.57.
        parameters.put("bbox", String.format(Locale.US, "%.2f,%.2f,%.2f,%.2f", rect.frame.left, rect.frame.top, rect.frame.right, rect.frame.bottom));
        parameters.put("width", rect.imageWidth);
        parameters.put("height", rect.imageHeight);
        // The frame's coordinates are sent as EPSG:3857, Web Mercator.
        parameters.put("srs", "EPSG:3857");
        if (forecast) {
            parameters.put("valid_time", instance.time);
        }
        String path = String.format(Locale.US, "wms/%s+%s+%s", productCode, productConfig, forecast ? forecastIssuedTime : instance.time);
        byte[] bytes = TileProductLoader.fetch(path, parameters);
        // BitmapFactory returns null when the bytes cannot be decoded, so a bad body also gives
        // null.
        return bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
    }
}
