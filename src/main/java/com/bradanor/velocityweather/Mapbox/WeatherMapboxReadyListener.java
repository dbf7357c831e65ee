/*
 * Passes Mapbox's map-ready event on to the app's own callback. When the MapboxMap is ready, it
 * builds a WeatherMapbox from the fragment's map view and context, with the caller's callback
 * wrapped in a DelegatingListener.
 */
package com.bradanor.velocityweather.Mapbox;

import app.dispatch.DelegatingListener;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

public final class WeatherMapboxReadyListener implements OnMapReadyCallback
{
    public final WeatherMapboxFragment fragment;
    public final OnWeatherMapReadyCallback callback;

    public WeatherMapboxReadyListener(WeatherMapboxFragment fragment, OnWeatherMapReadyCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onMapReady(MapboxMap googleMap)
    {
        WeatherMapboxFragment weatherMapboxFragment = fragment;
        final OnWeatherMapReadyCallback callback = this.callback;
        final DelegatingListener listener = new DelegatingListener(callback, 12);
        // The new WeatherMapbox is not kept here.
        new WeatherMapbox(weatherMapboxFragment.mapView, googleMap,
                          weatherMapboxFragment.getContext(), listener);
    }
}
