/*
 * Receives the newest product instance for a TileProductLayer, records its time and forecast issue
 * time on the layer's product loader, and then rebuilds the layer's tile set for that instance.
 */
package com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;

public final class LatestInstanceCallback implements TileProductInstancesLoader.ProductInstanceCallback {
    public final TileProductLayer layer;

    public LatestInstanceCallback(TileProductLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public void onInstanceLoaded(ProductInstance instance, String forecastIssuedTime) {
        // These are stored first so that later point queries and WMSUpdated compare against this
        // instance.
        this.layer.productLoader.setTimestamp(instance.time);
        this.layer.productLoader.setForecastIssuedTime(forecastIssuedTime);
        this.layer.loadTileSet(instance.time, forecastIssuedTime);
    }
}
