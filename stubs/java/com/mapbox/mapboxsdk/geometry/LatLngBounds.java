// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.geometry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {
    private final double north;
    private final double east;
    private final double south;
    private final double west;

    LatLngBounds(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        // Nothing is checked here, while the SDK's from rejects NaN and a north latitude below the
        // south one with IllegalArgumentException.
        return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
    }

    public double getLatNorth() {
        return north;
    }

    public double getLatSouth() {
        return south;
    }

    public double getLonEast() {
        return east;
    }

    public double getLonWest() {
        return west;
    }

    @NonNull
    public LatLng getCenter() {
        return new LatLng((north + south) / 2, (east + west) / 2);
    }

    public boolean contains(@NonNull LatLng latLng) {
        return latLng.getLatitude() <= north && latLng.getLatitude() >= south
                && latLng.getLongitude() <= east && latLng.getLongitude() >= west;
    }

    public static final class Builder {
        private final List<LatLng> points = new ArrayList<>();

        @NonNull
        public Builder include(@NonNull LatLng latLng) {
            points.add(latLng);
            return this;
        }

        /** Like the SDK's, it needs at least two points. */
        @NonNull
        public LatLngBounds build() {
            if (points.size() < 2) {
                throw new IllegalStateException("Cannot create a LatLngBounds from " + points.size() + " items");
            }
            double n = -90, e = -Double.MAX_VALUE, s = 90, w = Double.MAX_VALUE;
            for (LatLng p : points) {
                n = Math.max(n, p.getLatitude());
                s = Math.min(s, p.getLatitude());
                e = Math.max(e, p.getLongitude());
                w = Math.min(w, p.getLongitude());
            }
            return new LatLngBounds(n, e, s, w);
        }
    }
}
