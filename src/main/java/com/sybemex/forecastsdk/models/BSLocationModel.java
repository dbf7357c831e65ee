/*
 * Adds the setters, the coordinate check, local ids and the time-zone lookup. The setters change
 * memory only; the only save here follows a successful lookup.
 */
package com.sybemex.forecastsdk.models;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.UTCOffset;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.UUID;

/**
 * A place the user sees: what can be set on it, its time zone looked up from its coordinates.
 */
public class BSLocationModel extends BSWeatherLocationModel {

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setActualName(String actualName) {
        this.actualName = actualName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setCoordinate(LatLng coordinate) {
        latitude = coordinate.latitude;
        longitude = coordinate.longitude;
    }

    /** 0,0 is what a place holds before it has coordinates, and what a disabled device place gets. */
    public boolean hasValidCoordinates() {
        // For example, (0,0) fails, (45,200) fails on longitude, and (0,10) passes.
        return (latitude != 0 || longitude != 0) && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    /** A local id for a place the alerts server has not given one. */
    public void setUuidToRandomDefault() {
        // Replaced by the server's location_id once initOnServer succeeds.
        uuid = UUID.randomUUID().toString();
    }

    /** Looks up the place's time zone from the weather API and stores it. */
    public void geocodeTimezone() {
        // Asynchronous: asks for the offset at the current moment at getCoordinate(), so set the
        // coordinates first.
        VelocityWeatherAPI.geocode().getUTCOffset(getCoordinate(), new Date()).executeAsync(new APICallback<UTCOffset>() {
            @Override
            public void onResponse(UTCOffset offset) {
                // A reply without a zone name, or an error, leaves timezoneId as it was. save()
                // reaches the subclass's own store.
                if (offset.timeZone != null) {
                    timezoneId = offset.timeZone;
                    save();
                }
            }

            @Override
            public void onError(Error error) {
            }
        });
    }
}
