/*
 * Hosts one Mapbox MapView and hands out the map behind it through a callback. The view is built
 * in onCreateView and each later lifecycle step is forwarded to it, so the map follows the
 * fragment's lifecycle. A callback asked for before the view exists is kept in pendingCallback and
 * replayed once the view is made; after that, requests go straight to MapView.getMapAsync.
 */
package com.bradanor.velocityweather.Mapbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.maps.MapView;

/**
 * A fragment holding one Mapbox map view, from which a weather map is had asynchronously.
 */
public class WeatherMapboxFragment extends Fragment {
    public MapView mapView;
    public OnWeatherMapReadyCallback pendingCallback;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Mapbox singleton is set up before the MapView is constructed, because the view
        // depends on it.
        Mapbox.getInstance(inflater.getContext(), null);
        mapView = new MapView(inflater.getContext());
        mapView.onCreate(savedInstanceState);
        // Replays a request made before the view existed; that call now finds mapView set, so it
        // clears pendingCallback.
        if (pendingCallback != null) getWeatherMapAsync(pendingCallback);
        return mapView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * The callback hears once the map and its first style are loaded; asked before the view
     * exists, it is kept until then.
     */
    public void getWeatherMapAsync(OnWeatherMapReadyCallback callback) {
        // Only one request can wait: a second call before onCreateView replaces the first.
        pendingCallback = mapView == null ? callback : null;
        if (mapView != null) mapView.getMapAsync(new WeatherMapboxReadyListener(this, callback));
    }
}
