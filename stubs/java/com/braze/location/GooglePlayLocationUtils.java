// Stand-in for Braze location (android-sdk-location, not served): its Google Play location failure handlers.
package com.braze.location;

import com.braze.managers.IBrazeGeofenceLocationUpdateListener;
import com.braze.support.BrazeLogger;

public final class GooglePlayLocationUtils {
    private static final String TAG = "Braze v30.4.0 .GooglePlayLocationUtils";

    /** A single location request failed: the listener gets no location. */
    public static void a(IBrazeGeofenceLocationUpdateListener listener, Exception e) {
        BrazeLogger.e(TAG, "Failed to get single location update from Google Play services.", e);
        listener.onLocationRequestComplete(null);
    }

    public static void b(Exception e) {
        BrazeLogger.e(TAG, "Geofences failed to register.", e);
    }

    public static void e(Exception e) {
        BrazeLogger.e(TAG, "Geofences failed to un-register.", e);
    }
}
