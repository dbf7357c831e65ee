/*
 * Offers a tapped symbol to each layer in list order, and the first layer that returns true ends
 * the search.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

/**
 * Offers a tapped symbol to the layers, then to the pin layer, until one takes it.
 */
public final class SymbolClickHandler implements OnSymbolClickListener {
    public final WeatherMapbox weatherMap;

    public SymbolClickHandler(WeatherMapbox weatherMap) {
        this.weatherMap = weatherMap;
    }

    @Override
    public boolean onAnnotationClick(Symbol symbol) {
        for (MapboxLayer layer : weatherMap.layers) {
            if (layer.onSelectMarker(symbol)) return true;
        }
        // False when there is no pin layer or it declines, so the tap counts as unhandled.
        return weatherMap.pinLayer != null && weatherMap.pinLayer.onSelectMarker(symbol);
    }
}
