/*
 * Collects query parameters as strings in a LinkedHashMap and joins them in insertion order; the
 * region constructor turns two map corners into n, s, e and w bounds.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Query parameters of a request, kept in the order they were put; toString gives the query
 * string (values as given, without encoding).
 */
public class APIParameters {

    public final Map<String, String> values = new LinkedHashMap<>();

    public APIParameters() {
    }

    public APIParameters(String key, String value) {
        put(key, value);
    }

    /**
     * A region given by its north-west and south-east corners.
     */
    public APIParameters(LatLng northWest, LatLng southEast) {
        // Five decimals with Locale.US, so the decimal separator is always a point: corners
        // (40.1234567, -75.5) and (39.9, -74) give
        // "n=40.12346&s=39.90000&e=-74.00000&w=-75.50000".
        put("n", String.format(Locale.US, "%.5f", northWest.latitude));
        put("s", String.format(Locale.US, "%.5f", southEast.latitude));
        put("e", String.format(Locale.US, "%.5f", southEast.longitude));
        put("w", String.format(Locale.US, "%.5f", northWest.longitude));
    }

    public void put(String key, String value) {
        // Putting an existing key replaces its value but keeps its place in the order.
        values.put(key, value);
    }

    public void put(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public String get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // A null value is written as the text null.
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }
}
