/*
 * Wraps the API's reverse-geocode call behind a two-method callback, so callers never see the
 * API's error type.
 */
package com.bradanor.velocityweather.Utilities;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.google.android.gms.maps.model.LatLng;

/**
 * Names a point by the cities nearest to it.
 */
public final class Geocoder {

    public interface OnGeocodeCompletionCallback {
        void onComplete(@NonNull PlacemarkArray placemarks);

        void onDataNotAvailable();
    }

    private Geocoder() {}

    /**
     * The callback runs on the main thread: the cities nearest first, or no data.
     */
    public static void reverseGeocodeCoordinate(@NonNull LatLng coordinate, @NonNull OnGeocodeCompletionCallback callback) {
        // Builds the geocode request for the coordinate and runs it asynchronously;
        // UIThreadAPICallback delivers the answer.
        VelocityWeatherAPI.geocode().getCities(coordinate).executeAsync(new UIThreadAPICallback<PlacemarkArray>() {
            @Override
            public void onResponse(PlacemarkArray placemarks) {
                // The answer is passed on as it came, with no filtering or sorting here.
                callback.onComplete(placemarks);
            }

            @Override
            public void onError(Error error) {
                // Any error becomes onDataNotAvailable, and the error itself is dropped.
                callback.onDataNotAvailable();
            }
        });
    }
}
