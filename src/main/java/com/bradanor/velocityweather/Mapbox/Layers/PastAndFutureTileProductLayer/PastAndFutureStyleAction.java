/*
 * Runs one of two style operations once the Mapbox style is available, chosen by kind. Kind 0
 * rebuilds the animation image source and layer through setupAnimationLayer. Any other value
 * reapplies opacity to the animation layer and the tile layer.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.rasterOpacity;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;

/**
 * Style loaded listener to do some work with style.
 */
public final class PastAndFutureStyleAction implements Style.OnStyleLoaded {

    public final int kind;
    public final PastAndFutureTileProductLayer layer;

    public PastAndFutureStyleAction(PastAndFutureTileProductLayer layer, int kind) {
        this.kind = kind;
        this.layer = layer;
    }

    @Override
    public final void onStyleLoaded(@NonNull Style style) {
        switch (kind) {
            case 0:
                PastAndFutureTileProductLayer.setupAnimationLayer(layer, style);
                break;
            default:
                // Set the animation layer opacity and the tile layer opacity
                final float mapOpacity = layer.getOpacity();
                final float layersOpacity = layer.getMapLayersOpacity();
                RasterLayer animationLayer = style.getLayerAs(PastAndFutureTileProductLayer.ID_ANIMATION_LAYER);
                if (animationLayer != null) {
                    // Both layers get the layer opacity times the map-wide layers opacity, e.g.
                    // 0.5 × 0.8 gives 0.4. A layer missing from the style is skipped rather than
                    // failing.
                    animationLayer.setProperties(rasterOpacity(mapOpacity * layersOpacity));
                }
                RasterLayer tileLayer = style.getLayerAs(layer.layerId);
                if (tileLayer != null) {
                    tileLayer.setProperties(rasterOpacity(mapOpacity * layersOpacity));
                }
        }

    }
}
