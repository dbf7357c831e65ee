/*
 * A plain holder; both getters return the strings as stored, which are null if never set.
 */
package com.sybemex.forecastsdk.models;

/**
 * One ad slot of a page, as the app configuration gives it: the network's ad unit key and the
 * banner size name.
 */
public class BSAdInfo {
    public String ad_network_key;
    public String ad_size;

    public String getAdNetworkKey() {
        return ad_network_key;
    }

    public String getAdSizeAsString() {
        return ad_size;
    }
}
