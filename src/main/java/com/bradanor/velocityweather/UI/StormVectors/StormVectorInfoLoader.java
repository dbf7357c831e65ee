package com.bradanor.velocityweather.UI.StormVectors;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Utilities.CollectionUtils;
import com.bradanor.velocityweather.Utilities.Preconditions;

import stormvectors.CitiesLoadListener;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract.LoadCitiesCallback;

/**
 * Loads the names of the cities within a storm vector's polygon.
 */
public class StormVectorInfoLoader {

    public TextProductRequest request;

    /**
     * Cancels a storm vector city name request.
     */
    public void cancel() {
        // Clearing the field makes repeated calls no-ops.
        if (request == null)
            return;

        request.cancel();
        request = null;
    }

    /**
     * Loads the city names within a storm vector's polygon boundary.
     *
     * @param stormVector the StormVector whose fan polygon is searched for cities
     * @param callback    The listener that will be used to return the list of cities within
     *                    a storm vector's polygon
     */
    public void requestCities(@NonNull StormVector stormVector, @NonNull LoadCitiesCallback callback) {

        // With no fan or no polygon points, this returns without issuing a request or invoking the
        // callback. The callback check comes after this, so a null callback is not rejected here.
        if (stormVector.fan == null || CollectionUtils.isEmpty(stormVector.fan.polygonPoints)) {
            return;
        }

        Preconditions.checkNotNull(callback, "LoadCitiesCallback cannot be null");

        request = VelocityWeatherAPI.geocode()
                .getCities(stormVector.fan.polygonPoints);

        request.executeAsync(new CitiesLoadListener(this, callback, stormVector));
    }
}
