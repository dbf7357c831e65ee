/*
 * Contract for asking a layer what its data is at a coordinate. A Loader starts the query, and the
 * implementations shown here answer each query through exactly one of the two Callback methods.
 */
package com.bradanor.velocityweather.Map.PointQuery;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.google.android.gms.maps.model.LatLng;

/**
 * What a layer's data is at one place.
 */
public interface PointQueryContract {

    interface Loader {
        void getPointQuery(@NonNull LatLng coordinate, @NonNull Callback callback);
    }

    interface Callback {
        void onPointQueryLoaded(@NonNull PointQuery pointQuery);

        void onDataNotAvailable();
    }
}
