/*
 * Answers a point query with the NWS alerts at a coordinate. The request goes through
 * VelocityWeatherAPI's nwsAlerts client. A non-empty result is wrapped in AlertsPointQuery under
 * the product code "alert-" plus the alert code. An empty result and an error both end in
 * onDataNotAvailable.
 */
package com.bradanor.velocityweather.Map.PointQuery;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The NWS alerts in force at a place, for an alert product (code: all, poly, marine, all-poly).
 */
public class NWSAlertsPointQuery implements PointQueryContract.Loader {
    public final String alertCode;

    public NWSAlertsPointQuery(String alertCode) {
        this.alertCode = alertCode;
    }

    /**
     * The alerts found; described by their types.
     */
    public static final class AlertsPointQuery extends PointQuery {
        /**
         * Never empty when built by getPointQuery, because an empty result is reported as no data.
         */
        public final List<Alert> alerts;

        public AlertsPointQuery(String productCode, List<Alert> alerts) {
            super(productCode);
            this.alerts = alerts;
        }

        @Override
        public String getDescription() {
            // Alert types are joined in list order; types A and B give "A, B", and an empty list
            // would give an empty string.
            List<String> types = new ArrayList<>();
            for (Alert alert : alerts) {
                types.add(alert.type);
            }
            return String.join(", ", types);
        }
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        // A "poly" query asks the alert polygons that hold the point, the others the point's alerts.
        VelocityWeatherAPI.nwsAlerts().getAlerts(coordinate, "poly".equals(alertCode) ? alertCode : null).executeAsync(new APICallback<AlertArray>() {
            @Override
            public void onResponse(AlertArray alerts) {
                // An empty answer counts as no data, the same as an error.
                if (alerts.isEmpty()) {
                    callback.onDataNotAvailable();
                } else {
                    // For example, the alert code poly gives the product code "alert-poly".
                    callback.onPointQueryLoaded(new AlertsPointQuery("alert-" + alertCode, alerts));
                }
            }

            @Override
            public void onError(Error error) {
                callback.onDataNotAvailable();
            }
        });
    }
}
