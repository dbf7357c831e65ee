/*
 * Records a style layer's id together with the type and z-index used to stack it; only the id is
 * kept, not the layer object.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.style.layers.Layer;

/**
 * A style layer the map stacks by type and z-index.
 */
public final class LayerEntry {
    public final String id;
    public final MapboxLayerType type;
    public final float zIndex;

    public LayerEntry(Layer layer, MapboxLayerType type, float zIndex) {
        this.id = layer.getId();
        this.type = type;
        this.zIndex = zIndex;
    }
}
