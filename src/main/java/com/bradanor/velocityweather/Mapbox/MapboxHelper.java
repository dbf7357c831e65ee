/*
 * Converts Mapbox bounds into the Google Maps bounds type that MapHelper works in, has MapHelper
 * align them to the zoom level, and converts the result back. The input can be a visible region or
 * a projection, and the output can also be an image source's corners.
 */
package com.bradanor.velocityweather.Mapbox;

import com.bradanor.velocityweather.Utilities.MapHelper;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.maps.Projection;

/**
 * The WMS map rectangles of a Mapbox view, aligned to whole tiles of the zoom level.
 */
public final class MapboxHelper {

    private MapboxHelper() {}

    /** The corners of the rectangle, for an image source. */
    public static LatLngQuad getQuad(MapHelper.WMSMapRect rect) {
        com.google.android.gms.maps.model.LatLngBounds bounds = rect.getBounds();
        // LatLngQuad takes the corners top-left, top-right, bottom-right, bottom-left, so south
        // 30, west -100, north 40, east -90 gives (40,-100), (40,-90), (30,-90), (30,-100).
        return new LatLngQuad(new LatLng(bounds.northeast.latitude, bounds.southwest.longitude),
                new LatLng(bounds.northeast.latitude, bounds.northeast.longitude),
                new LatLng(bounds.southwest.latitude, bounds.northeast.longitude),
                new LatLng(bounds.southwest.latitude, bounds.southwest.longitude));
    }

    public static LatLngBounds getRoundedVisibleRegion(LatLngBounds bounds, int zoom) {
        com.google.android.gms.maps.model.LatLngBounds aligned = wmsRect(bounds, zoom).getBounds();
        // LatLngBounds.from takes north, east, south and west, in that order.
        return LatLngBounds.from(aligned.northeast.latitude, aligned.northeast.longitude, aligned.southwest.latitude, aligned.southwest.longitude);
    }

    public static MapHelper.WMSMapRect getRoundedVisibleWMSMapRect(Projection projection, int zoom) {
        // Reads the projection's current bounds, so the result follows the camera at the time of
        // the call.
        return wmsRect(projection.getVisibleRegion().latLngBounds, zoom);
    }

    private static MapHelper.WMSMapRect wmsRect(LatLngBounds bounds, int zoom) {
        // Google's bounds take the southwest corner and then the northeast, so the Mapbox edges
        // are regrouped into those corners here.
        return MapHelper.getAlignedWMSMapRect(new com.google.android.gms.maps.model.LatLngBounds(
                new com.google.android.gms.maps.model.LatLng(bounds.getLatSouth(), bounds.getLonWest()),
                new com.google.android.gms.maps.model.LatLng(bounds.getLatNorth(), bounds.getLonEast())), zoom);
    }
}
