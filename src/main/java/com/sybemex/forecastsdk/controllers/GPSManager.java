/*
 * Wraps the platform LocationManager as a single shared listener. startRequestedLocationUpdates
 * subscribes it to every enabled provider, each fix goes first to BSDeviceManager and then to the
 * GPSManagerListeners, and stopLocationUpdates unsubscribes it. Permission results and
 * cancellations are turned into listener events. The updating flag stops repeated starts from
 * subscribing twice, and the context in ApplicationContextManager must be set before any call.
 */
package com.sybemex.forecastsdk.controllers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Location access and updates from the platform's LocationManager; each fix moves the device
 * place and is passed to the listeners.
 */
public class GPSManager implements LocationListener {
    private static final GPSManager ourInstance = new GPSManager();
    /**
     * Updates come no more often than every 60000 ms, and only after a move of at least 100 m.
     */
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 100;

    private final List<GPSManagerListener> listeners = new ArrayList<>();
    private boolean updating = false;

    public static GPSManager getInstance() {
        return ourInstance;
    }

    /** A location request was cancelled: the listeners hear that the services stopped. */
    public static void handleLocationCanceled() {
        ourInstance.notifyGPSServicesStopped();
    }

    public void addGPSListener(GPSManagerListener listener) {
        // A listener is added only once, even if it registers again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGPSListener(GPSManagerListener listener) {
        listeners.remove(listener);
    }

    public boolean checkLocationAccess() {
        Context context = context();
        // Either fine or coarse permission counts as access.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasGPS() {
        // Reports only whether a GPS provider exists, not whether it is enabled.
        return manager() != null && manager().getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Starts updates from every enabled provider when access is granted; the last known fix is
     * taken at once. With notify, the listeners hear that the services started.
     */
    @SuppressLint("MissingPermission")
    public void startRequestedLocationUpdates(boolean notify) {
        LocationManager manager = manager();
        if (manager == null || !checkLocationAccess()) {
            return;
        }
        if (!updating) {
            // getProviders(true) lists only enabled providers, so a provider turned on later is
            // not subscribed until a stop and a restart.
            for (String provider : manager.getProviders(true)) {
                // Callbacks run on the main looper, so onLocationChanged and the listeners are
                // called on the main thread.
                manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                // Each provider's cached fix is delivered at once, so the device place may move
                // several times in one start call.
                if (last != null) {
                    onLocationChanged(last);
                }
            }
            updating = true;
        }
        // With notify, servicesStarted fires even when updates were already running.
        if (notify) {
            for (GPSManagerListener listener : new ArrayList<>(listeners)) {
                listener.servicesStarted();
            }
        }
    }

    public void stopLocationUpdates() {
        if (manager() != null) {
            manager().removeUpdates(this);
        }
        // Cleared even when there is no manager, so the next start subscribes again.
        updating = false;
    }

    public void notifyGPSServicesStopped() {
        for (GPSManagerListener listener : new ArrayList<>(listeners)) {
            listener.servicesStopped();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = false;
        for (int result : grantResults) {
            // requestCode and permissions are ignored; any single grant counts as authorised, and
            // an empty grantResults gives denied.
            granted |= result == PackageManager.PERMISSION_GRANTED;
        }
        for (GPSManagerListener listener : new ArrayList<>(listeners)) {
            if (granted) listener.servicesAuthorized(); else listener.servicesDenied();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The device place is updated before the listeners run, so they see it already moved.
        BSDeviceManager.getInstance().locationUpdated(location);
        for (GPSManagerListener listener : new ArrayList<>(listeners)) {
            listener.locationUpdatedWith(location);
        }
    }

    private Context context() {
        return ApplicationContextManager.getInstance().getAppContext();
    }

    private LocationManager manager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }
}
