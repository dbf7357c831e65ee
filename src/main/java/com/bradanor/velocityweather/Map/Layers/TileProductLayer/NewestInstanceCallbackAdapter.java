/*
 * Adapts a product instances response to a single-instance callback by choosing the instance with
 * the latest date.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;

import java.util.Collections;

/**
 * Hands the newest instance of a response to the callback, or tells it there is none.
 */
public final class NewestInstanceCallbackAdapter implements APICallback<ProductInstanceArray> {
    public final TileProductInstancesLoader.ProductInstanceCallback callback;

    public NewestInstanceCallbackAdapter(TileProductInstancesLoader.ProductInstanceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(ProductInstanceArray instances) {
        // Needed because Collections.max throws NoSuchElementException on an empty collection.
        if (instances.isEmpty()) {
            callback.onDataNotAvailable();
            return;
        }
        // Compares by date; the forecast issue time comes from the whole response, not from the
        // chosen instance.
        ProductInstance newest = Collections.max(instances, (i1, i2) -> i1.date.compareTo(i2.date));
        callback.onInstanceLoaded(newest, instances.getForecastIssuedTime());
    }

    @Override
    public void onError(Error error) {
        // The error is dropped; the callback only hears that nothing came.
        callback.onDataNotAvailable();
    }
}
