/*
 * Holds the settings passed to Layer.load, which copies zIndex and opacity; maxAge defaults to 0.
 */
package com.bradanor.velocityweather.Map;

/**
 * Settings a layer is created with: its stacking order, opacity and the age of data it shows.
 */
public class LayerOptions {
    public float zIndex = 0.5f;
    public float opacity = 1f;
    public int maxAge;

    public float getZIndex() {
        return zIndex;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getMaxAge() {
        return maxAge;
    }
}
