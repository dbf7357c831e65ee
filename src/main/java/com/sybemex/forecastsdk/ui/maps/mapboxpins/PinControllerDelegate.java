/*
 * Contract the map pin controller uses to reach its host page. It exposes the map and its state
 * (loaded, lapsing); the locations to pin (device, active, saved list, lookup by id); requests to
 * centre the map; the pin factory; and the conditions dialog for a tapped pin.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.sybemex.forecastsdk.ui.maps.BSMapLocation;

import java.util.List;

/**
 * What the pin controller needs of the map page.
 */
public interface PinControllerDelegate {
    WeatherMapbox getMap();

    boolean isMapLoaded();

    boolean isMapLapsing();

    /** Whether a long press (not a tap) drops a temporary pin. */
    boolean shouldUseLongPressQuery();

    boolean shouldUseViewCentering();

    BSMapLocation getDeviceLocation();

    BSMapLocation getActiveLocation();

    List<BSMapLocation> getLocationList();

    BSMapLocation getLocationForID(String id);

    void centerMapLocation(double latitude, double longitude);

    void centerMapLocation(double latitude, double longitude, float zoom);

    void centerMapOnSavedData();

    void centerMapOnPin(PlacePin pin);

    PlacePin.Factory getPinFactory();

    void showLocationConditionsDialog(PlacePin pin);
}
