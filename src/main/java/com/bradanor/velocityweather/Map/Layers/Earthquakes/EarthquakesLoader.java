/*
 * Fetches earthquakes through the observation API, passing maxAge to getEarthquakes, and reports
 * them to a layer callback.
 */
package com.bradanor.velocityweather.Map.Layers.Earthquakes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.EarthquakeArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layers.ListLoadCallback;

/**
 * Loads the earthquakes of the last maxAge hours.
 */
public class EarthquakesLoader {
    public TextProductRequest<EarthquakeArray> request;

    public void getEarthquakes(int maxAge, @NonNull final EarthquakesLayerContract.LoadEarthquakesCallback callback) {
        // Any earlier request is cancelled first, and request keeps the newest one so that
        // cancel() can reach it.
        cancel();
        request = VelocityWeatherAPI.observation().getEarthquakes(maxAge);
        request.executeAsync(new ListLoadCallback<EarthquakeArray>(callback::onEarthquakesLoaded, callback::onDataNotAvailable));
    }

    public void cancel() {
        // Does nothing before the first request.
        if (request != null) request.cancel();
    }
}
