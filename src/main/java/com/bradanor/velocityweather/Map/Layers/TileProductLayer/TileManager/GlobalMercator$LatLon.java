/*
 * Immutable latitude and longitude pair in degrees, returned by GlobalMercator conversions.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

/**
 * A coordinate in degrees, as GlobalMercator gives it back.
 */
public final class GlobalMercator$LatLon {
    public final double lat;
    public final double lon;

    public GlobalMercator$LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
