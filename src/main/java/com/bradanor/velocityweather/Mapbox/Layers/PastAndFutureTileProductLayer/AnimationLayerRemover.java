/*
 * Runs as a style callback: it finds the tile layer by id and sets its visibility back to visible.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

/**
 * When an animation stops, shows again the tile layer its frames hid: a past-and-future layer's
 * (mode 0) or a tile product layer's (mode 1).
 */
public final class AnimationLayerRemover implements Style.OnStyleLoaded {
    /**
     * Id of the tile layer to make visible again.
     */
    public final String layerId;
    public final int mode;

    public AnimationLayerRemover(String layerId, int mode) {
        this.layerId = layerId;
        this.mode = mode;
    }

    @Override
    public void onStyleLoaded(Style style) {
        Layer tileLayer = style.getLayer(layerId);
        // If the layer is already gone from the style, the callback does nothing.
        if (tileLayer != null) {
            tileLayer.setProperties(PropertyFactory.visibility("visible"));
        }
    }
}
