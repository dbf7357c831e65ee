/*
 * Owns the single device place. It is loaded from and saved to preferences as JSON, moved by each
 * GPS fix through locationUpdated, announced to listeners, and sent to the server when it is
 * user-enabled and registered. load must run before save has any effect, and the context in
 * ApplicationContextManager must be set before either.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.bradanor.mobilemet.modules.home.vm.LocationViewModel;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's place, kept in preferences and moved by the GPS. While it is registered for
 * alerts, each move is sent to the alerts server.
 */
public class BSDeviceManager {
    private static final String PREFS = "com.sybemex.forecastsdk.device";
    /**
     * Created lazily on the first getInstance call, without synchronisation.
     */
    private static BSDeviceManager sharedManager;

    private BSDeviceLocationModel deviceLocation;
    private boolean loaded = false;
    private final List<BSDeviceManagerListener> listeners = new ArrayList<>();

    public static BSDeviceManager getInstance() {
        if (sharedManager == null) {
            sharedManager = new BSDeviceManager();
        }
        return sharedManager;
    }

    public boolean hasLoaded() {
        return loaded;
    }

    public void load() {
        // An empty stored string makes Gson return null, meaning there is no device place yet.
        deviceLocation = new Gson().fromJson(prefs().getString("device", ""), BSDeviceLocationModel.class);
        loaded = true;
    }

    /** Does nothing before load, so that a missing device place never replaces the stored one. */
    public void save() {
        if (!loaded) return;
        // A missing device place is stored as an empty string, which load reads back as null;
        // commit writes synchronously.
        prefs().edit().putString("device", deviceLocation == null ? "" : new Gson().toJson(deviceLocation)).commit();
    }

    /**
     * The device place, or null when there is none or it fails one of the conditions asked for:
     * valid coordinates, enabled by the user, registered on the alerts server.
     */
    public BSDeviceLocationModel getDeviceLocation(boolean valid, boolean userEnabled, boolean registered) {
        BSDeviceLocationModel location = deviceLocation;
        // Each flag only adds a condition; with all three false, any existing place is returned.
        if (location == null || (valid && !location.hasValidCoordinates()) || (userEnabled && !location.getUserEnabled())
                || (registered && !location.isRegisteredOnServer())) {
            return null;
        }
        return location;
    }

    public BSDeviceLocationModel getValidAndUserEnabledDeviceLocation() {
        // Requires usable coordinates and user consent, and ignores registration.
        return getDeviceLocation(true, true, false);
    }

    public BSDeviceLocationModel getRegisteredDeviceLocation() {
        // Requires only registration, so a place with invalid coordinates or one the user disabled
        // can still be returned.
        return getDeviceLocation(false, false, true);
    }

    public void addDeviceChangeListener(BSDeviceManagerListener listener) {
        listeners.add(listener);
    }

    public void removeDeviceChangeListener(BSDeviceManagerListener listener) {
        listeners.remove(listener);
    }

    /**
     * A GPS fix: the device place moves there. Made on the first fix, it is named
     * LOCATION_CURRENT_UNDEFINED_NAME until the home page's geocode check names it.
     */
    void locationUpdated(Location location) {
        if (deviceLocation == null) {
            deviceLocation = new BSDeviceLocationModel();
            deviceLocation.setActualName(LocationViewModel.LOCATION_CURRENT_UNDEFINED_NAME);
        }
        final BSDeviceLocationModel device = deviceLocation;
        device.setCoordinate(new LatLng(location.getLatitude(), location.getLongitude()));
        // The place is saved before listeners hear of the move, so any of them reading preferences
        // sees the new coordinate; before load, nothing is written.
        save();
        // Iterates over a copy, so a listener may add or remove listeners during the callback
        // without a concurrent modification error.
        for (BSDeviceManagerListener listener : new ArrayList<>(listeners)) {
            listener.deviceLocationChanged(device);
        }
        // Only a place that the user enabled and the server already knows is sent; success is
        // ignored and failure is only logged, so the local move stands either way.
        if (device.getUserEnabled() && device.isRegisteredOnServer()) {
            BSFavLocManager.getInstance().updateLocationOnServer(device, new CompletionHandler() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(Throwable exception) {
                    Logger.eLog("BSDeviceManager", "Device location not sent: " + exception.getMessage(), ApplicationContextManager.getInstance().getAppContext());
                }
            });
        }
    }

    private SharedPreferences prefs() {
        return ApplicationContextManager.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
