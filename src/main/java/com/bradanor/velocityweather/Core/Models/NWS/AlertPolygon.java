/*
 * An immutable alert area whose bounding box is computed once from its points in the constructor.
 * The points list is stored as given, not copied.
 */
package com.bradanor.velocityweather.Core.Models.NWS;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * The area of an NWS alert, drawn in the alert type's colour.
 */
public class AlertPolygon implements APIModel {
    public final List<LatLng> points;
    public final int strokeColor;
    public final LatLngBounds bounds;

    public AlertPolygon(List<LatLng> points, int strokeColor) {
        this.points = points;
        this.strokeColor = strokeColor;
        // The start values are inverted extremes, so the first point sets all four. An empty list
        // leaves south at 90, above north at -90, which LatLngBounds rejects.
        double south = 90, west = 180, north = -90, east = -180;
        for (LatLng point : points) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            // These are plain minimum and maximum values. Points at (30,-90), (32,-88) and
            // (31,-91) give a box from (30,-91) to (32,-88), and points at longitudes 179 and -179
            // give a box spanning -179 to 179.
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        this.bounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }
}
