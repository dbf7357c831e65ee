/*
 * Immutable x and y pair, in metres or tile units depending on which GlobalMercator conversion
 * produced it.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

/**
 * A point in GlobalMercator's units: metres, or tiles of a zoom level counted from the south-west.
 */
public final class GlobalMercator$Point {
    public final double x;
    public final double y;

    public GlobalMercator$Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
