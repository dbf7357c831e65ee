/*
 * A single, eagerly created instance shared by the whole process holds one place's name, region,
 * country, address and coordinates behind getters.
 */
package com.sybemex.forecastsdk.ui.maps;

/**
 * The place last picked on the map: the add-location screen takes it over once (didUpdate) and
 * then resets it.
 */
public class MapDataHandler {
    private static final MapDataHandler instance = new MapDataHandler();

    private boolean updated;
    private String name, state, country, address;
    private double latitude, longitude;

    public static MapDataHandler getInstance() {
        return instance;
    }

    public boolean didUpdate() {
        return updated;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Clears the flag, sets every text field to null and both coordinates to 0, so didUpdate then
     * returns false.
     */
    public void reset() {
        updated = false;
        name = state = country = address = null;
        latitude = longitude = 0;
    }
}
