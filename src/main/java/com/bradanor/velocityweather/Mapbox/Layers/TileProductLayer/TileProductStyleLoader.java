/*
 * Applies layer style changes once the Mapbox style is loaded. TileProductLayer passes itself and
 * a mode to getStyle, and the callback either refreshes the raster opacity or adds the animation
 * image layer.
 */
package com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer;

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;

public final class TileProductStyleLoader implements Style.OnStyleLoaded {
    public final int mode;
    public final TileProductLayer layer;

    public TileProductStyleLoader(TileProductLayer layer, int mode) {
        this.mode = mode;
        this.layer = layer;
    }

    // mode 0 updates the opacity, any other mode adds the animation layer
    @Override
    public final void onStyleLoaded(Style style) {
        switch(this.mode) {
            case 0: {
                this.updateOpacity(style);
                break;
            }
            default: {
                this.addAnimationLayer(style);
                break;
            }
        }
    }

    private final void updateOpacity(Style mapboxStyle) {
        // Either layer may be absent, for example before the first tile set or outside an
        // animation, so each one is updated only if found. Both get the layer opacity times the
        // map layers opacity.
        RasterLayer animationLayer = mapboxStyle.getLayerAs("ID_ANIMATION_LAYER_ID");
        if (animationLayer != null) {
            animationLayer.setProperties(new PropertyValue[]{PropertyFactory.rasterOpacity(this.layer.getOpacity() * this.layer.getMapLayersOpacity())});
        }

        RasterLayer rasterLayer = mapboxStyle.getLayerAs(this.layer.layerId);
        if (rasterLayer != null) {
            rasterLayer.setProperties(new PropertyValue[]{PropertyFactory.rasterOpacity(this.layer.getOpacity() * this.layer.getMapLayersOpacity())});
        }

    }

    private void addAnimationLayer(Style mapboxStyle) {
        // This reads the quad and bitmap that prepareAnimation sets just before it requests mode
        // 1.
        TileProductLayer.addAnimationLayer(this.layer, mapboxStyle);
    }
}
