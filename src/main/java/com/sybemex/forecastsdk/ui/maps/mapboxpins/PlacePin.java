/*
 * Holds one pin's state, shared between the pin controller and the map: the place model, its draw
 * style, the Mapbox symbol, and flags for the callout, selection and presence. The nested Factory
 * builds pins. A saved place is wrapped with its existing model. A dropped or pushed point gets a
 * fresh model with the given id, name and coordinate, and is registered in the controller's pinMap
 * under that id.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.ui.maps.BSMapLocation;

/**
 * A location's pin on the Mapbox map: the place, its marker and how it is drawn.
 */
public class PlacePin {

    /**
     * isTemporary tests only for TEMPORARY; the other styles separate device, pushed and standard
     * pins.
     */
    public enum PinStyle { STANDARD, DEVICE_LOC, TEMPORARY, PUSH }

    public final BSLocationModel loc;
    public final PinStyle style;
    public Symbol marker;
    public boolean infoWindowShown;
    /**
     * Cleared for the saved places when the favourites are rebuilt and set again for those still
     * in the list; other pins (dropped, alert, push) stay present.
     */
    public boolean stillPresent = true;
    public boolean selected;

    /**
     * The model and the style are final, so a pin never changes place or style once built.
     */
    public PlacePin(BSLocationModel loc, PinStyle style) {
        this.loc = loc;
        this.style = style;
    }

    public boolean isTemporary() {
        return style == PinStyle.TEMPORARY;
    }

    /**
     * Makes the pins the controller asks for.
     */
    public static class Factory {
        /**
         * Wraps the saved place's existing model; unlike the other overload, this one does not add
         * the pin to the controller's pinMap.
         */
        public PlacePin createPlacePin(BSMapLocation loc, PinStyle style, boolean visible, MapboxPinController controller) {
            return new PlacePin(loc.location, style);
        }

        /** A pin of a place not saved (a dropped or pushed point), kept by the controller under the id. */
        public PlacePin createPlacePin(String id, String nickName, PinStyle style, LatLng latLng, MapboxPinController controller) {
            BSLocationModel location = new BSLocationModel();
            location.setUuid(id);
            location.setNickName(nickName);
            // The Mapbox LatLng is copied into the Google Maps LatLng type that the model stores.
            location.setCoordinate(new com.google.android.gms.maps.model.LatLng(latLng.getLatitude(), latLng.getLongitude()));
            PlacePin pin = new PlacePin(location, style);
            // A later pin with the same id replaces the earlier entry under that id.
            controller.pinMap.put(id, pin);
            return pin;
        }
    }
}
