/*
 * A one-method callback; the receiver gets the WeatherMapbox itself.
 */
package com.bradanor.velocityweather.Mapbox;

/**
 * Told once the weather map and its first style are ready.
 */
public interface OnWeatherMapReadyCallback {
    void onWeatherMapLoaded(WeatherMapbox map);
}
