/*
 * Runs the startup as a chain of steps. The network check, the loads and the seeding happen
 * synchronously inside beginStartup, and each later step starts from a CompletionHandler callback
 * of the step before it, so delegate callbacks can arrive after beginStartup has returned. The one
 * shared instance holds only the delegate, and each step checks it for null before use. A failed
 * push token still goes on to alerts, a failed subscription read moves on to the next place, and a
 * failed alerts enable jumps straight to finish. So once the awaited callbacks fire, each path
 * past the network check ends in startupComplete.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSAlertsLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.ui.locations.addLocation.DefaultLocation;
import com.sybemex.forecastsdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the SDK up: checks the network, restores the alerts keys and subscription and the
 * places, seeds the default favourite on a first run, gets the push token, turns alerts on when
 * the app wants them, reads each registered place's subscriptions, then optionally starts the
 * GPS and fetches the places' weather. The delegate hears each step.
 */
public class StartupManager {
    /**
     * Created eagerly when the class loads. getInstance hands out this one object, so a delegate
     * set by one caller is seen by every caller.
     */
    private static final StartupManager ourInstance = new StartupManager();

    /**
     * Public and unsynchronized, and may be null, in which case the steps run without reporting.
     * Set it before beginStartup, because the no-network case reports synchronously.
     */
    public StartupManagerDelegate delegate;

    public static StartupManager getInstance() {
        return ourInstance;
    }

    public void beginStartup(Context context, boolean startGps, boolean fetchWeather) {
        // Set before anything else, since the managers loaded below are called without any context
        // argument.
        ApplicationContextManager.getInstance().setContext(context);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the whole startup stops here: nothing is loaded, and no delegate
        // callback fires except noInternetFound.
        if (connectivity.getActiveNetworkInfo() == null) {
            if (delegate != null) delegate.noInternetFound();
            return;
        }
        if (delegate != null) delegate.checkInternetComplete();

        // These loads must come before seedDefaultLocation, which reads BSFavLocManager's
        // locations, so an existing favourite can suppress the default seed.
        ServerApi.getInstance().load();
        BSFavLocManager.getInstance().load();
        BSDeviceManager.getInstance().load();
        if (delegate != null) delegate.loadComplete();

        seedDefaultLocation(context);
        if (delegate != null) delegate.initComplete();

        // Asynchronous. Both outcomes continue to enableAlerts, so a missing push token only skips
        // fmComplete.
        ServerApi.getInstance().generateDeviceToken(new CompletionHandler() {
            @Override
            public void onSuccess() {
                if (delegate != null) delegate.fmComplete();
                enableAlerts(startGps, fetchWeather);
            }

            @Override
            public void onFailure(Throwable exception) {
                Logger.eLog("StartupManager", "No push token: " + exception.getMessage(), context);
                enableAlerts(startGps, fetchWeather);
            }
        });
    }

    /**
     * Alerts are enabled only when autoEnableAlerts is on, the server uses alerts, and the device
     * is not yet registered; otherwise startup goes straight to reading subscriptions. For
     * example, an already registered device takes the else branch and never receives
     * enableAlertsComplete.
     */
    private void enableAlerts(final boolean startGps, final boolean fetchWeather) {
        if (BaronForecast.autoEnableAlerts && ServerApi.getInstance().usingAlerts() && !ServerApi.getInstance().isRegistered()) {
            BaronForecast.getInstance().enableAlerts(new CompletionHandler() {
                @Override
                public void onSuccess() {
                    if (delegate != null) delegate.enableAlertsComplete();
                    fetchSubscriptions(registeredLocations(), startGps, fetchWeather);
                }

                @Override
                public void onFailure(Throwable exception) {
                    // On failure the subscription reads are skipped and startup goes directly to
                    // finish.
                    Logger.eLog("StartupManager", "Alerts not enabled: " + exception.getMessage(), null);
                    finish(startGps, fetchWeather);
                }
            });
        } else {
            fetchSubscriptions(registeredLocations(), startGps, fetchWeather);
        }
    }

    /**
     * Builds a fresh, mutable list on each call from the ordered list, keeping only places marked
     * as registered on the server. fetchSubscriptions consumes this list by removing items from
     * it.
     */
    private List<BSAlertsLocationModel> registeredLocations() {
        List<BSAlertsLocationModel> registered = new ArrayList<>();
        for (BSLocationModel location : new BSLocationManager().getOrderedLocationList(true)) {
            if (location.isRegisteredOnServer()) registered.add(location);
        }
        return registered;
    }

    /**
     * Reads subscriptions one place at a time: it removes the head, fetches its subscriptions, and
     * recurses from either callback, so each call shrinks the list by one and the empty check ends
     * the chain. With three places, there are three fetches in order, then
     * fetchSubscriptionsComplete, then finish. The list passed in ends up empty.
     */
    private void fetchSubscriptions(final List<BSAlertsLocationModel> locations, final boolean startGps, final boolean fetchWeather) {
        if (locations.isEmpty()) {
            if (delegate != null) delegate.fetchSubscriptionsComplete();
            finish(startGps, fetchWeather);
            return;
        }
        // The head is removed before the call, so even a callback that fires synchronously sees
        // the shorter list and cannot repeat the same place.
        locations.remove(0).fetchSubscriptionsFromServer(new CompletionHandler() {
            @Override
            public void onSuccess() {
                fetchSubscriptions(locations, startGps, fetchWeather);
            }

            @Override
            public void onFailure(Throwable exception) {
                fetchSubscriptions(locations, startGps, fetchWeather);
            }
        });
    }

    private void finish(boolean startGps, boolean fetchWeather) {
        // GPS starts only when it was requested and checkLocationAccess returns true. Otherwise
        // gpsStartComplete is not sent, but startup still completes.
        if (startGps && GPSManager.getInstance().checkLocationAccess()) {
            GPSManager.getInstance().startRequestedLocationUpdates(true);
            if (delegate != null) delegate.gpsStartComplete();
        }
        if (fetchWeather) {
            // The loop waits on no callback, so weatherFetchComplete follows as soon as the last
            // refreshWeatherData call returns.
            for (BSLocationModel location : new BSLocationManager().getOrderedLocationList(true)) {
                location.refreshWeatherData();
            }
            if (delegate != null) delegate.weatherFetchComplete();
        }
        if (delegate != null) delegate.startupComplete();
    }

    /**
     * On the first run with no favourites, the app's default place becomes one; with location
     * off, a toast tells why there is no device place.
     */
    private void seedDefaultLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DefaultPlaceConfiguration", Context.MODE_PRIVATE);
        // Seeding is skipped if a stored true exists under gpsServicesPermissionAccess or if any
        // favourite exists. Both defaults lead toward seeding on a fresh install.
        if (prefs.getBoolean("gpsServicesPermissionAccess", false) || !BSFavLocManager.getInstance().getLocations().isEmpty()) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passes 2 when the system location setting is on and 0 when it is off; DefaultLocation
        // decides what each value means.
        new DefaultLocation(context).addDefaultLocation(manager.isLocationEnabled() ? 2 : 0);
    }
}
