/*
 * Forwards only the end of a symbol drag: every layer in the map's list gets onMarkerDragEnd, and
 * then the pin layer if there is one. Start and move events are ignored.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

/**
 * Tells the layers, and the pin layer, where a dragged symbol was dropped.
 */
public final class ProvisionKeysListener implements OnSymbolDragListener {
    public final WeatherMapbox weatherMap;

    public ProvisionKeysListener(WeatherMapbox weatherMap) {
        this.weatherMap = weatherMap;
    }

    @Override
    public void onAnnotationDragStarted(Symbol symbol) {
    }

    @Override
    public void onAnnotationDrag(Symbol symbol) {
    }

    @Override
    public void onAnnotationDragFinished(Symbol symbol) {
        // Every layer is told, not only one; the pin layer comes last and may be null.
        for (MapboxLayer layer : weatherMap.layers) layer.onMarkerDragEnd(symbol);
        if (weatherMap.pinLayer != null) weatherMap.pinLayer.onMarkerDragEnd(symbol);
    }
}
