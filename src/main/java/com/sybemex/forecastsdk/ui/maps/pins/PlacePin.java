/*
 * Fixes the style to STANDARD so the Google map page can build a pin from a model alone, while
 * keeping all the state of the Mapbox pin.
 */
package com.sybemex.forecastsdk.ui.maps.pins;

import com.sybemex.forecastsdk.models.BSLocationModel;

/**
 * A saved place's pin on the Google map page; the Mapbox pin with the standard style.
 */
public class PlacePin extends com.sybemex.forecastsdk.ui.maps.mapboxpins.PlacePin {

    public PlacePin(BSLocationModel loc) {
        super(loc, PinStyle.STANDARD);
    }
}
