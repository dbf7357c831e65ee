/*
 * The id is fixed at creation and only the flag can change. A place's map shares these objects, so
 * changing the flag here changes that place's subscriptions.
 */
package com.sybemex.forecastsdk.models;

/**
 * One alert type of a location (its alert_type_id on the alerts server) and whether the location
 * is subscribed to it.
 */
public class BSSubscription {
    private final String uuid;
    private boolean subscribed;

    public BSSubscription(String uuid, boolean subscribed) {
        this.uuid = uuid;
        this.subscribed = subscribed;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
