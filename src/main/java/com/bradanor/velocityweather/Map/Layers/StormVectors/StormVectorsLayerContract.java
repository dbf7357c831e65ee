/*
 * Contract between the storm vector layer and its loader: vectors are loaded for the layer, cities
 * are then asked for one vector at a time, and cancel stops what is running.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;

import java.util.List;

public interface StormVectorsLayerContract {

    interface Loader {
        void getStormVectors(@NonNull LoadStormVectorsCallback callback);

        /** The cities inside the vector's cone. */
        void requestCities(@NonNull StormVector stormVector, @NonNull LoadCitiesCallback callback);

        void cancel();
    }

    interface LoadStormVectorsCallback {
        void onStormVectorsLoaded(@NonNull List<StormVector> stormVectors);

        void onDataNotAvailable();
    }

    interface LoadCitiesCallback {
        /**
         * The vector is passed back so the receiver knows which request the cities answer.
         */
        void onCitiesLoaded(@NonNull StormVector stormVector, @NonNull List<Placemark> placemarks);
    }
}
