/*
 * Wraps a Google MapView that fills this frame. getWeatherMapAsync waits for the map and, on first
 * use, wraps it in a single WeatherMap that every later caller also receives.
 */
package com.bradanor.velocityweather.Map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.MapView;

/**
 * A Google map view whose map comes as a WeatherMap.
 */
public class WeatherMapView extends FrameLayout {

    public interface OnWeatherMapReadyCallback {
        void onWeatherMapLoaded(WeatherMap weatherMap);

        void onWeatherMapFailedLoading(Error error);
    }

    public final MapView mapView;
    public WeatherMap weatherMap;

    public WeatherMapView(Context context) {
        this(context, null);
    }

    public WeatherMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MapView gets the same attributes and fills the frame.
        mapView = new MapView(context, attrs);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Calls back on the main thread once the map is ready; every caller gets the same WeatherMap.
     */
    public void getWeatherMapAsync(@NonNull OnWeatherMapReadyCallback callback) {
        mapView.getMapAsync(map -> {
            if (weatherMap == null) {
                // Made on the first ready map only; its constructor takes over the map's camera
                // idle and marker click listeners.
                weatherMap = new WeatherMap(map, getContext());
            }
            callback.onWeatherMapLoaded(weatherMap);
        });
    }
}
