/*
 * Passes the resting camera position and projection to each Mapbox layer of a WeatherMapbox, then
 * to the pin layer when there is one.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Tells every layer, and the pin layer, where the camera came to rest.
 */
public final class CameraIdleHandler implements MapboxMap.OnCameraIdleListener {
    public final WeatherMapbox weatherMap;

    public CameraIdleHandler(WeatherMapbox weatherMap) {
        this.weatherMap = weatherMap;
    }

    @Override
    public void onCameraIdle() {
        MapboxMap map = weatherMap.map;
        for (MapboxLayer layer : weatherMap.layers) layer.onCameraChange(map.getCameraPosition(), map.getProjection());
        // The pin layer goes last and is skipped when there is none.
        if (weatherMap.pinLayer != null) weatherMap.pinLayer.onCameraChange(map.getCameraPosition(), map.getProjection());
    }
}
