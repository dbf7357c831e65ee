/*
 * Hosts a WeatherMapView and forwards the fragment's lifecycle calls to its Google MapView.
 * Requests for the weather map made before onCreateView are queued in pending and passed on once
 * the view exists. onDestroyView clears the map's layers and then destroys the MapView.
 */
package com.bradanor.velocityweather.Map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing a WeatherMapView; asks for its map before the view exists wait for it.
 */
public class WeatherMapFragment extends Fragment {
    public WeatherMapView mapView;
    /**
     * Callbacks waiting for the view; onCreateView empties the list after passing them on.
     */
    public final List<WeatherMapView.OnWeatherMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new WeatherMapView(inflater.getContext());
        // The MapView must receive onCreate with the saved state before it can load a map.
        mapView.mapView.onCreate(savedInstanceState);
        for (WeatherMapView.OnWeatherMapReadyCallback callback : pending) {
            mapView.getWeatherMapAsync(callback);
        }
        pending.clear();
        return mapView;
    }

    public void getWeatherMapAsync(@NonNull WeatherMapView.OnWeatherMapReadyCallback callback) {
        if (mapView != null) {
            mapView.getWeatherMapAsync(callback);
        } else {
            pending.add(callback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.mapView.onResume();
    }

    @Override
    public void onPause() {
        // onPause and onStop reach the MapView before super, while onStart and onResume reach it
        // after.
        mapView.mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null && mapView.weatherMap != null) {
            // Unloads every layer before the map view is destroyed.
            mapView.weatherMap.clear();
        }
        if (mapView != null) mapView.mapView.onDestroy();
        // Reset to null, so a later getWeatherMapAsync is queued until a new view is created.
        mapView = null;
    }
}
