/*
 * Moves a tile product layer to the newest instance found, then refreshes its tiles for the
 * current camera and projection; nothing happens when no instance came.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

/**
 * Shows the newest instance's tiles on the layer, when it is one the layer does not show yet.
 */
public final class NewestInstanceListener implements TileProductInstancesLoader.ProductInstanceCallback {
    public final TileProductLayer layer;

    public NewestInstanceListener(TileProductLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onInstanceLoaded(ProductInstance instance, String forecastIssuedTime) {
        // The layer may have been removed while the request ran.
        if (layer.tileManager == null || instance.time.equals(layer.productLoader.getTimestamp())) {
            return;
        }
        // Set before updateTiles so the tiles are requested for the new time.
        layer.productLoader.setTimestamp(instance.time);
        layer.productLoader.setForecastIssuedTime(forecastIssuedTime);
        layer.tileManager.updateTiles(layer.getCameraPosition(), layer.getProjection());
    }

    @Override
    public void onDataNotAvailable() {
    }
}
