package com.bradanor.velocityweather.Map.Layers.Buoys;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Observation.BuoyArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

/**
 * Loads every marine buoy (reports/buoy/all).
 */
public class BuoysLoader {
    public TextProductRequest<BuoyArray> request;

    public void getBuoys(@NonNull final BuoysLayerContract.LoadBuoysCallback callback) {
        cancel();
        request = VelocityWeatherAPI.observation().getBuoys();
        request.executeAsync(new APICallback<BuoyArray>() {
            @Override
            public void onResponse(BuoyArray buoys) {
                if (buoys == null || buoys.isEmpty()) callback.onDataNotAvailable();
                else callback.onBuoysLoaded(buoys);
            }

            @Override
            public void onError(Error error) {
                callback.onDataNotAvailable();
            }
        });
    }

    public void cancel() {
        if (request != null) request.cancel();
    }
}
