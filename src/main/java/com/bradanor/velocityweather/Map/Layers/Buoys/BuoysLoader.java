/*
 * Fetches the buoy list through the observation API and reports it to a layer callback.
 */
package com.bradanor.velocityweather.Map.Layers.Buoys;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.BuoyArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layers.ListLoadCallback;

/**
 * Loads every marine buoy (reports/buoy/all).
 */
public class BuoysLoader {
    public TextProductRequest<BuoyArray> request;

    public void getBuoys(@NonNull final BuoysLayerContract.LoadBuoysCallback callback) {
        // Any earlier request is cancelled first, and request keeps the newest one so that
        // cancel() can reach it.
        cancel();
        request = VelocityWeatherAPI.observation().getBuoys();
        // Both callback methods go to ListLoadCallback, which decides which one is called.
        request.executeAsync(new ListLoadCallback<BuoyArray>(callback::onBuoysLoaded, callback::onDataNotAvailable));
    }

    public void cancel() {
        if (request != null) request.cancel();
    }
}
