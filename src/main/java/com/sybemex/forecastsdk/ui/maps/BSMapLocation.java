/*
 * Pairs a location model with whether it is the device's current location; its uuid keys the pin.
 */
package com.sybemex.forecastsdk.ui.maps;

import com.sybemex.forecastsdk.models.BSLocationModel;

/**
 * A place the map shows a pin for: a favourite or the device's location.
 */
public class BSMapLocation {
    public final BSLocationModel location;
    /**
     * Set true for device locations by the map page.
     */
    public final boolean isCurrent;

    public BSMapLocation(BSLocationModel location, boolean isCurrent) {
        this.location = location;
        this.isCurrent = isCurrent;
    }

    /** The pin key: the place's uuid. */
    public String getID() {
        return location.getUuid();
    }
}
