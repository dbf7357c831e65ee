/*
 * Receives the newest instance from the instance loader and rebuilds the layer's tiles for it. It
 * stamps the tile loader with the instance time and issue time, signs a TMS tile URL for that
 * time, removes the old layers and queues a StyleLoadedTask with the new tile set. When no data is
 * available nothing happens, so the current tiles stay.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.Locale;

import map.layers.StyleLoadedTask;

/**
 * Shows the newest instance of the past product as the layer's tiles.
 */
public final class NewestInstanceCallback implements CustomTileProductInstancesLoader.ProductInstanceCallback {
    public final PastAndFutureTileProductLayer layer;

    public NewestInstanceCallback(PastAndFutureTileProductLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onInstanceLoaded(ProductInstance instance, String forecastIssuedTime) {
        // A layer without a tile loader has nothing to update.
        if (layer.tileLoader == null) return;
        layer.tileLoader.setTimestamp(instance.time);
        layer.tileLoader.setForecastIssuedTime(forecastIssuedTime);
        // For example, product alert-all with config Standard-Mercator gives
        // tms/1.0.0/alert-all+Standard-Mercator+<time>/{z}/{x}/{y}.png; the braces stay in place
        // for Mapbox to fill for each tile.
        String path = String.format(Locale.US, "tms/1.0.0/%s+%s+%s/{z}/{x}/{y}.png", layer.getProductCode(), layer.getProductConfig(), instance.time);
        String url = SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(), path, new APIParameters());
        TileSet tileSet = new TileSet("tileset", url);
        // TMS numbers tile rows from the south, so Mapbox has to be told to flip y.
        tileSet.setScheme("tms");
        // The old layers go first; the new ones are added when the style is ready.
        layer.removeLayers();
        layer.getMapboxMap().getStyle(new StyleLoadedTask(layer, tileSet, 1));
    }

    @Override
    public void onDataNotAvailable() {
    }
}
