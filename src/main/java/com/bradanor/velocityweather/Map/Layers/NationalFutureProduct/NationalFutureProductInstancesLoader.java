/*
 * Joins two tile-product instance loaders into one instance data source. A newest-instance request
 * goes only to the primary loader. A full instance list is fetched on a new background thread that
 * runs a task given this object, the callback and 5. Cancel stops both loaders and interrupts that
 * thread.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;

import app.startup.InstancesFetchTask;

public class NationalFutureProductInstancesLoader implements WMSProductInstancesDataSource {

    public final TileProductInstancesLoader primaryLoader;
    public final TileProductInstancesLoader secondaryLoader;
    /**
     * Holds the thread from the latest request only, because each request overwrites it; cancel
     * interrupts just that one.
     */
    public Thread loaderThread;

    public NationalFutureProductInstancesLoader(TileProductInstancesLoader primaryLoader, TileProductInstancesLoader secondaryLoader) {
        this.primaryLoader = primaryLoader;
        this.secondaryLoader = secondaryLoader;
    }

    @Override
    public void cancel() {
        primaryLoader.cancel();
        secondaryLoader.cancel();

        if (loaderThread != null) {
            loaderThread.interrupt();
        }
    }
    
    public void requestNewestProductInstance(TileProductInstancesLoader.ProductInstanceCallback callback) {
        primaryLoader.requestNewestProductInstance(callback);
    }
    
    @Override
    public void requestProductInstances(final InstancesCallback callback) {
        // Returns at once; the task reports through the callback from its own thread.
        loaderThread = new Thread(new InstancesFetchTask(this, callback, 5));
        loaderThread.start();
    }
}
