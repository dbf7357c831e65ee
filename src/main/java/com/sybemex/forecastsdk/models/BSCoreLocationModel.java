/*
 * The read-only base of a place: subclasses write the fields, and callers read them through the
 * getters.
 */
package com.sybemex.forecastsdk.models;

import java.util.TimeZone;

/**
 * A named place: the user's nickname, the geocoded name and address parts, its coordinates and
 * time zone (the device's zone until one is known).
 */
public class BSCoreLocationModel extends BaseLocationModel {
    /**
     * The names start empty rather than null; the address parts and timezoneId stay null until
     * set.
     */
    protected String nickName = "";
    protected String actualName = "";
    protected String state, city, country, streetAddress;
    protected double latitude, longitude;
    protected String timezoneId;

    public String getNickName() {
        return nickName;
    }

    public String getActualName() {
        return actualName;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public TimeZone getTimezone() {
        // With no zone set, the device's current default is used on each call. An ID that Java
        // does not recognise yields GMT.
        return timezoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timezoneId);
    }
}
