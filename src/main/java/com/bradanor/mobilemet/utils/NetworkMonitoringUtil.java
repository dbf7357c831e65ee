/*
 * Tracks whether a default network exists. The constructor reads the current state once, then
 * registers itself so that onAvailable and onLost keep connected up to date and log each change.
 */
package com.bradanor.mobilemet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.NonNull;

import com.sybemex.forecastsdk.utils.Logger;

/**
 * Follows the default network from app start and logs when it comes and goes.
 */
public class NetworkMonitoringUtil extends ConnectivityManager.NetworkCallback {
    static final String TAG = "BaronWx:Network";
    public final Context context;
    public boolean connected;

    public NetworkMonitoringUtil(Context context) {
        this.context = context;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // connected starts from the active network at construction, so it holds a value even
        // before the first callback arrives.
        connected = manager.getActiveNetwork() != null;
        manager.registerDefaultNetworkCallback(this);
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        connected = true;
        Logger.iLog(TAG, "network available", context);
    }

    @Override
    public void onLost(@NonNull Network network) {
        connected = false;
        Logger.iLog(TAG, "network lost", context);
    }
}
