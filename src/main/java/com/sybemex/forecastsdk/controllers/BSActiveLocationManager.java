/*
 * Decides which place is active from an id stored in preferences, the favourites list and the
 * device place, and reorders lists around that choice. Every call reads preferences through
 * ApplicationContextManager, so its context must be set first.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;

import com.sybemex.forecastsdk.models.BSCoreLocationModel;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.List;

/**
 * The place the user last selected (by id, kept in preferences); the device place when none is,
 * else the first saved place.
 */
public class BSActiveLocationManager {
    private static final BSActiveLocationManager ourInstance = new BSActiveLocationManager();

    public static BSActiveLocationManager getInstance() {
        return ourInstance;
    }

    public void setSelectedLocation(String uuid) {
        // Only the id is stored; if that favourite is later deleted, it stops matching and the
        // fallback below applies.
        ApplicationContextManager.getInstance().getAppContext().getSharedPreferences("com.sybemex.forecastsdk.active", Context.MODE_PRIVATE)
                .edit().putString("selected", uuid).apply();
    }

    public BSCoreLocationModel getSelectedLocation() {
        String uuid = ApplicationContextManager.getInstance().getAppContext().getSharedPreferences("com.sybemex.forecastsdk.active", Context.MODE_PRIVATE)
                .getString("selected", null);
        // The device place counts only when it has valid coordinates and is user-enabled.
        BSDeviceLocationModel device = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
        if (uuid != null) {
            BSLocationModel favorite = BSFavLocManager.getInstance().getLocationForId(uuid);
            if (favorite != null) {
                return favorite;
            }
        }
        if (device == null && !BSFavLocManager.getInstance().getLocations().isEmpty()) {
            // the first saved place, which the home page shows first when there is no device place
            return BSFavLocManager.getInstance().getLocations().get(0);
        }
        // With no usable device place and no favourites, this returns null, so callers must allow
        // for it.
        return device;
    }

    public boolean isDeviceLocationActive() {
        BSCoreLocationModel selected = getSelectedLocation();
        // Compares identity: true only when the selection is the very device object the manager
        // returns.
        return selected != null && selected == BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
    }

    /** Moves the selected place, when the list holds it, to the top. */
    public void moveActiveToFront(List<BSLocationModel> locations) {
        BSCoreLocationModel selected = getSelectedLocation();
        for (int i = 0; i < locations.size(); i++) {
            // Matches by uuid, not identity, and only the first match moves: [A, B, C] with C
            // selected becomes [C, A, B]. With no selection the list is left as it is.
            if (selected != null && locations.get(i).getUuid().equals(selected.getUuid())) {
                locations.add(0, locations.remove(i));
                return;
            }
        }
    }
}
