/*
 * Holds one mutable uuid string behind a plain getter and setter, with no check for null or form.
 */
package com.sybemex.forecastsdk.models;

/**
 * Anything with an id: the alerts server's location_id once registered, a local id before.
 */
public class BaseLocationModel {
    protected String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
