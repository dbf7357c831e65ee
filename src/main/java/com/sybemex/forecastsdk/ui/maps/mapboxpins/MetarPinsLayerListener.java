/*
 * Callbacks through which a pins layer passes taps on the map to its owner: taps on a GeoJSON
 * feature, on a pin's marker or on its info window, and plain or long taps on the empty map
 * together with their coordinates.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

/**
 * What the pins layer reports of the taps on the map.
 */
public interface MetarPinsLayerListener {
    void metarPinsLayerOnFeatureClick(Feature feature);

    void metarPinsLayerOnInfoWindowClick(Symbol symbol);

    void metarPinsLayerOnMapClick(LatLng latLng);

    void metarPinsLayerOnMapLongClick(LatLng latLng);

    void metarPinsLayerOnMarkerClick(Symbol symbol);
}
