/*
 * Handles the first instances response of a windowed request: an empty or failed answer goes
 * straight to the callback, otherwise a collector thread takes over with the shared collected
 * array, the window bounds and the callback.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.time.ZonedDateTime;

/**
 * The first batch of a CustomTileProductInstancesLoader's window: an InstancesCollector, off the
 * main thread, gathers the rest until the window's far end (deltaTime) is covered and keeps those
 * within the window from now (startTime).
 */
public final class RequestCompletionHandler implements APICallback<ProductInstanceArray> {
    public final CustomTileProductInstancesLoader instancesLoader;
    public final ProductInstanceArray collected;
    public final ZonedDateTime deltaTime;
    public final ZonedDateTime startTime;
    public final WMSProductInstancesDataSource.InstancesCallback callback;
    public final ProductInstancesRequest request;

    /**
     * Holds references only; the collector receives this handler, so it can reach these fields.
     */
    public RequestCompletionHandler(CustomTileProductInstancesLoader instancesLoader, ProductInstanceArray collected, ZonedDateTime deltaTime,
                                    ZonedDateTime startTime, WMSProductInstancesDataSource.InstancesCallback callback, ProductInstancesRequest request) {
        this.instancesLoader = instancesLoader;
        this.collected = collected;
        this.deltaTime = deltaTime;
        this.startTime = startTime;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onResponse(ProductInstanceArray instances) {
        // An empty first batch ends the load at once with that empty array and its issue time.
        if (instances.isEmpty()) {
            callback.onInstancesLoaded(instances, instances.getForecastIssuedTime());
            return;
        }
        // Runs on a new thread so collecting does not block the thread that delivered this
        // response.
        new Thread(new InstancesCollector(this, instances, collected, deltaTime, 1, startTime, callback)).start();
    }

    @Override
    public void onError(Error error) {
        // An error produces an empty array and a null issue time, so callers see no instances
        // rather than an error.
        callback.onInstancesLoaded(new ProductInstanceArray(new java.util.ArrayList<>()), null);
    }
}
