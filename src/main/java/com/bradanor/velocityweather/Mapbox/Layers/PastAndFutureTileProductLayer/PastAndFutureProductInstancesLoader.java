/*
 * Wraps two instance loaders behind the WMS instances data source interface. Newest-instance
 * requests go only to pastLoader. A full instance request runs an InstancesFetchTask on a new
 * worker thread. Cancelling cancels both loaders and interrupts that thread.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;

import app.startup.InstancesFetchTask;

/**
 * Composites the product instance callbacks from two instance loaders.
 */
public class PastAndFutureProductInstancesLoader implements WMSProductInstancesDataSource {
    public final CustomTileProductInstancesLoader pastLoader;
    public final CustomTileProductInstancesLoader futureLoader;
    public Thread worker;

    public PastAndFutureProductInstancesLoader(@NonNull CustomTileProductInstancesLoader pastLoader, @NonNull CustomTileProductInstancesLoader futureLoader) {
        this.pastLoader = pastLoader;
        this.futureLoader = futureLoader;
    }

    @Override
    public void cancel() {
        pastLoader.cancel();
        futureLoader.cancel();
        // worker stays null until requestProductInstances first runs, hence the null check.
        if (worker != null) worker.interrupt();
    }

    public void requestNewestProductInstance(@NonNull CustomTileProductInstancesLoader.ProductInstanceCallback callback) {
        pastLoader.requestNewestProductInstance(callback);
    }

    @Override
    public void requestProductInstances(InstancesCallback callback) {
        // Each call replaces worker with a new thread, so cancel interrupts only the most recent
        // one.
        worker = new Thread(new InstancesFetchTask(this, callback, 7));
        worker.start();
    }
}
