package com.bradanor.velocityweather.Map.Layers.Earthquakes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Observation.EarthquakeArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

/**
 * Loads the earthquakes of the last maxAge hours.
 */
public class EarthquakesLoader {
    public TextProductRequest<EarthquakeArray> request;

    public void getEarthquakes(int maxAge, @NonNull final EarthquakesLayerContract.LoadEarthquakesCallback callback) {
        cancel();
        request = VelocityWeatherAPI.observation().getEarthquakes(maxAge);
        request.executeAsync(new APICallback<EarthquakeArray>() {
            @Override
            public void onResponse(EarthquakeArray earthquakes) {
                if (earthquakes == null || earthquakes.isEmpty()) callback.onDataNotAvailable();
                else callback.onEarthquakesLoaded(earthquakes);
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
