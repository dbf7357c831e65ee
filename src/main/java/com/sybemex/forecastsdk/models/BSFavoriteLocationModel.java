/*
 * Every constructor chains down to the private one, so each favourite gets a random uuid before
 * its coordinates and names are set.
 */
package com.sybemex.forecastsdk.models;

import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.google.android.gms.maps.model.LatLng;

/**
 * A place the user saved; it is stored with the other favourites.
 */
public class BSFavoriteLocationModel extends BSLocationModel {
    /**
     * Starts false and changes only through the setter, which does not save.
     */
    private boolean timeZoneIsCorrect = false;

    private BSFavoriteLocationModel() {
        setUuidToRandomDefault();
    }

    public BSFavoriteLocationModel(double latitude, double longitude) {
        this();
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public BSFavoriteLocationModel(double latitude, double longitude, String streetAddress, String name) {
        this(latitude, longitude);
        this.streetAddress = streetAddress;
        this.actualName = name;
        // Both names start as the given name; the LatLng constructor then replaces the nickname.
        this.nickName = name;
    }

    public BSFavoriteLocationModel(LatLng coordinate, String streetAddress, String actualName, String nickName) {
        // Passes actualName into the name slot, so actualName is kept and nickName is overwritten
        // on the next line.
        this(coordinate.latitude, coordinate.longitude, streetAddress, actualName);
        this.nickName = nickName;
    }

    public boolean isTimeZoneCorrect() {
        return timeZoneIsCorrect;
    }

    public void setTimeZoneIsCorrect(boolean timeZoneIsCorrect) {
        this.timeZoneIsCorrect = timeZoneIsCorrect;
    }

    @Override
    public void save() {
        BSFavLocManager.getInstance().save();
    }
}
