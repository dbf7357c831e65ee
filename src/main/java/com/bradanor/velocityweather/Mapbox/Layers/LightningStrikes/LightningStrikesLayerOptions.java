/*
 * Holds the lightning layer's defaults, which LightningStrikesLayer copies into itself in
 * onCreate.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;

/**
 * Settings of the lightning layer: point data above the tile products; the strikes of the last
 * timeWindow minutes are shown, and an animation frame each timestep minutes.
 */
public class LightningStrikesLayerOptions extends MapboxLayerOptions {
    /**
     * Minutes between animation frames; it becomes the layer's timestep.
     */
    public float timestep = 5f;
    /**
     * With the default of 15, each load asks for the strikes from 900 seconds before now up to
     * now.
     */
    public float timeWindow = 15f;

    public LightningStrikesLayerOptions() {
        layerType = MapboxLayerType.PointData;
        zIndex = 0.9f;
    }
}
