/*
 * Receives the newest national forecast instance, points the layer's product loader at its time
 * and forecast issue time, then refreshes the tiles for the current camera.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;

/**
 * Shows the newest instance of the national forecast as the layer's tiles.
 */
public final class NewestInstanceCallback implements TileProductInstancesLoader.ProductInstanceCallback {
    public final NationalFutureProductLayer layer;

    public NewestInstanceCallback(NationalFutureProductLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onInstanceLoaded(ProductInstance instance, String forecastIssuedTime) {
        // Both values are set before updateTiles so the refreshed tiles are requested for the new
        // instance.
        layer.productLoader.setTimestamp(instance.time);
        layer.productLoader.setForecastIssuedTime(forecastIssuedTime);
        layer.tileManager.updateTiles(layer.getCameraPosition(), layer.getProjection());
    }

    /**
     * No instance: the layer keeps whatever it shows.
     */
    @Override
    public void onDataNotAvailable() {
    }
}
