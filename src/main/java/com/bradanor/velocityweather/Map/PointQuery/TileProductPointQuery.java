/*
 * Asks the API for a tile product's value at a coordinate, for the instance set in timestamp and
 * forecastIssuedTime. Both fields are public and are read when the query starts. A forecast sends
 * its run as the instance and the timestamp as the valid time.
 */
package com.bradanor.velocityweather.Map.PointQuery;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.Requests.PointDataRequest;
import com.google.android.gms.maps.model.LatLng;

/**
 * A tile product's value at a place, for the instance the layer shows (timestamp, and for a
 * forecast the run it was issued by).
 */
public class TileProductPointQuery implements PointQueryContract.Loader {
    public final String productCode;
    public final String productConfig;
    /**
     * An empty value is treated the same as null: the product is not a forecast.
     */
    public String forecastIssuedTime;
    public String timestamp;

    public TileProductPointQuery(String productCode, String productConfig) {
        this.productCode = productCode;
        this.productConfig = productConfig;
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        // With no instance set, no request is made and the answer is no data.
        if (timestamp == null) {
            callback.onDataNotAvailable();
            return;
        }
        boolean forecast = forecastIssuedTime != null && !forecastIssuedTime.isEmpty();
        // A forecast with run R and time T requests instance R with valid time T; otherwise the
        // request is instance T with a null valid time.
        new PointDataRequest(productCode, productConfig, forecast ? forecastIssuedTime : timestamp, forecast ? timestamp : null, coordinate)
                .executeAsync(new APICallback<PointQuery>() {
                    @Override
                    public void onResponse(PointQuery response) {
                        callback.onPointQueryLoaded(response);
                    }

                    @Override
                    public void onError(Error error) {
                        // Errors are not passed on; the caller only learns that there is no data.
                        callback.onDataNotAvailable();
                    }
                });
    }
}
