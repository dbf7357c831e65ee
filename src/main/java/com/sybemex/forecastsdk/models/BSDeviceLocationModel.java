/*
 * The device place, stored through BSDeviceManager rather than with the favourites. Its user
 * switch is saved as soon as it changes.
 */
package com.sybemex.forecastsdk.models;

import com.sybemex.forecastsdk.controllers.BSDeviceManager;

/**
 * The place the device is at, fed by the GPS; the user can turn it off.
 */
public class BSDeviceLocationModel extends BSLocationModel {
    /**
     * BSWeatherAlert matches this nickname and uses the label "mobile" for it when comparing alert
     * place names.
     */
    public static final String NICKNAME = "Current Location";

    private boolean userEnabled = true;

    public BSDeviceLocationModel() {
        nickName = NICKNAME;
        setUuidToRandomDefault();
    }

    public boolean getUserEnabled() {
        return userEnabled;
    }

    public void setUserEnabled(boolean userEnabled) {
        this.userEnabled = userEnabled;
        save();
    }

    @Override
    public void save() {
        BSDeviceManager.getInstance().save();
    }
}
