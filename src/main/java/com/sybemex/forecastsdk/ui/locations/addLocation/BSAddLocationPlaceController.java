/*
 * Saves an already built favourite in one call: it needs a location with valid coordinates, adds
 * it to BSFavLocManager and starts a weather refresh. It then either reports success at once or,
 * when alerts were switched on and the app is registered for alerts, leaves initOnServer to call
 * the handler.
 */
package com.sybemex.forecastsdk.ui.locations.addLocation;

import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;

/**
 * Saves a place given whole (no search or form): it becomes a favourite and, with alerts on for
 * it and a subscriber registered, a location on the alerts server.
 */
public class BSAddLocationPlaceController {
    private BSFavoriteLocationModel location;
    /**
     * Starts false, so alerts stay off unless toggleAlertsForLocation is called after setLocation.
     */
    private Boolean alertsActive = false;

    public void setLocation(BSFavoriteLocationModel location) {
        this.location = location;
    }

    /**
     * Returns false and changes nothing when there is no location.
     */
    public Boolean toggleAlertsForLocation(Boolean isAlertsActive) {
        if (location == null) {
            return false;
        }
        alertsActive = isAlertsActive;
        return true;
    }

    public void updateDefaultLocationForInput(final CompletionHandler complete) {
        // A missing location, or one without valid coordinates, fails at once before anything is
        // stored.
        if (location == null || !location.hasValidCoordinates()) {
            complete.onFailure(new Exception("No valid location to save."));
            return;
        }
        BSFavLocManager.getInstance().addLocation(location);
        location.refreshWeatherData();
        if (!alertsActive || !BaronForecast.getInstance().isBaronAlertsRegistered()) {
            complete.onSuccess();
            return;
        }
        location.initOnServer(complete);
    }
}
