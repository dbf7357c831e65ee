/*
 * Runs once the style is loaded and removes the matching layers from both the style and the
 * WeatherMapbox type lists. Mode 0 matches the exact id; any other mode matches ids that contain
 * it, so "radar" would match both "radar-fill" and "radar-line".
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;

/**
 * Removes from the style, and from the map's stacking lists, the layer with the id (mode 0) or
 * the layers whose id contains it (mode 1).
 */
public final class LayerRemovalCallback implements Style.OnStyleLoaded {
    public final WeatherMapbox weatherMap;
    public final String id;
    public final int mode;

    public LayerRemovalCallback(WeatherMapbox weatherMap, String id, int mode) {
        this.weatherMap = weatherMap;
        this.id = id;
        this.mode = mode;
    }

    @Override
    public void onStyleLoaded(Style style) {
        for (Layer layer : style.getLayers()) {
            if (mode == 0 ? layer.getId().equals(id) : layer.getId().contains(id)) style.removeLayer(layer);
        }
        // Every type is cleared, because the removed layers' types are not known here.
        for (MapboxLayerType type : MapboxLayerType.values()) {
            if (mode == 0) weatherMap.removeLayerFromType(id, type);
            else weatherMap.removeLayersContainingFromType(id, type);
        }
    }
}
