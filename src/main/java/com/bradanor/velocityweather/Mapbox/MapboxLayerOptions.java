/*
 * The base settings that every layer options class starts from. Subclasses set fields in their
 * constructors, and callers tune them with setters that return the object for chaining.
 */
package com.bradanor.velocityweather.Mapbox;

/**
 * Settings a Mapbox layer is created with: its stacking order and type, opacity, the age of data
 * it shows and how many product instances it may use.
 */
public class MapboxLayerOptions {
    /**
     * Defaults to 0.5; the data layers here use 0.9 and the watches tiles 0.85.
     */
    public float zIndex = 0.5f;
    public float opacity = 1f;
    public MapboxLayerType layerType = MapboxLayerType.FilledData;
    /**
     * 0 unless set; the spaghetti plot options set it to 24 hours.
     */
    public int maxAge;
    /**
     * Ten unless changed; this field has no getter.
     */
    public int instancesLimit = 10;

    public float getZIndex() {
        return zIndex;
    }

    public float getOpacity() {
        return opacity;
    }

    public MapboxLayerType getLayerType() {
        return layerType;
    }

    public int getMaxAge() {
        return maxAge;
    }

    /**
     * Returns this for chaining; TileProductLayerOptions narrows the return type.
     */
    public MapboxLayerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MapboxLayerOptions opacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public MapboxLayerOptions maxAge(int maxAge) {
        this.maxAge = maxAge;
        return this;
    }

    public MapboxLayerOptions instancesLimit(int instancesLimit) {
        this.instancesLimit = instancesLimit;
        return this;
    }
}
