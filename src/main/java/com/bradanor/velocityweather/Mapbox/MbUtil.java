/*
 * Copies latitude and longitude between the two LatLng types; zoom is only narrowed from double to
 * float.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Conversions between the Google Maps values the loaders use and the Mapbox ones.
 */
public final class MbUtil {

    private MbUtil() {}

    public static com.google.android.gms.maps.model.LatLng toGm(LatLng latLng) {
        return new com.google.android.gms.maps.model.LatLng(latLng.getLatitude(), latLng.getLongitude());
    }

    public static LatLng fromGm(com.google.android.gms.maps.model.LatLng latLng) {
        return new LatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Only the type changes; the value is cast, not rescaled.
     */
    public static float fromGm(double zoom) {
        return (float) zoom;
    }
}
