/*
 * Builds the request for the NWS alerts at one point. Whether a polygon filter is given picks the
 * endpoint and whether a filter parameter is sent. Both endpoints reply through AlertParser into
 * an AlertArray.
 */
package com.bradanor.velocityweather.Core.Methods;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;
import com.bradanor.velocityweather.Core.Parsers.NWS.AlertParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import util.CoordinateParameters;

/**
 * Request builders for the NWS alerts in force.
 */
public class APINWSAlerts extends APIBase {

    /**
     * The alerts whose areas hold the coordinate.
     */
    public TextProductRequest<AlertArray> getAlerts(@NonNull LatLng coordinate) {
        // A null filter selects the plain alerts endpoint and sends no filter parameter.
        return getAlerts(coordinate, null);
    }

    /**
     * With a polygon filter (all, poly, marine, all-poly), the alert polygons of the filter that
     * hold the coordinate instead.
     */
    public TextProductRequest<AlertArray> getAlerts(@NonNull LatLng coordinate, @Nullable String polygonFilter) {
        APIParameters parameters = CoordinateParameters.fromCoordinate(coordinate, "coordinate cannot be null");
        // Formatted with Locale.US to five decimals so the separator is always a dot, e.g. -97.5
        // becomes "-97.50000".
        parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
        parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
        if (polygonFilter != null) parameters.put("filter", polygonFilter);

        // The filter picks the path. With "marine" the request goes to reports/alertpolygons/point
        // carrying filter=marine, and with null it goes to reports/alerts/point.
        return new TextProductRequest<>(polygonFilter != null ? "reports/alertpolygons/point" : "reports/alerts/point", parameters, new AlertParser());
    }
}
