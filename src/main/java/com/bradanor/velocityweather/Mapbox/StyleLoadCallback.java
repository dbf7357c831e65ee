/*
 * A style callback run for each loaded style; first equal to 1 marks the first load.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.maps.Style;

/**
 * Sets up a loaded style: the placeholder layers and info windows, then on the first load tells
 * the map's listener, and after a style switch has the layers add themselves to the new style.
 */
public final class StyleLoadCallback implements Style.OnStyleLoaded {
    public final WeatherMapbox weatherMap;
    public final int first;

    public StyleLoadCallback(WeatherMapbox weatherMap, int first) {
        this.weatherMap = weatherMap;
        this.first = first;
    }

    @Override
    public void onStyleLoaded(Style style) {
        // Runs on every load, before the listener is notified or the layers are refreshed.
        weatherMap.initLayers(style);
        // Any value other than 1 counts as a style switch.
        if (first == 1) {
            // The first load only notifies the listener; no layer is refreshed.
            weatherMap.loadListener.onMapLoaded(weatherMap);
            return;
        }
        for (MapboxLayer layer : weatherMap.layers) layer.refresh();
        if (weatherMap.pinLayer != null) weatherMap.pinLayer.refresh();
    }
}
