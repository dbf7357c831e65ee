/*
 * Immutable pair of an overlay code and a switchable flag, both set once in the constructor and
 * only read afterwards.
 */
package com.sybemex.forecastsdk.models;

/**
 * A map overlay shown by default; one that is not switchable can't be turned off by the user.
 */
public class DefaultSecondaryOverlay {
    private final String code;
    private final boolean switchable;

    public DefaultSecondaryOverlay(String code, boolean switchable) {
        this.code = code;
        this.switchable = switchable;
    }

    public String getCode() {
        return code;
    }

    public boolean isSwitchable() {
        return switchable;
    }
}
