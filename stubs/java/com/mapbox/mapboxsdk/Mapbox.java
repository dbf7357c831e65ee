// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Mapbox {
    private static Mapbox instance;
    private final Context context;

    private Mapbox(Context context) {
        this.context = context;
    }

    /** Keeps the application context; the token is not needed without Mapbox's servers. */
    public static synchronized Mapbox getInstance(@NonNull Context context, @Nullable String accessToken) {
        if (instance == null) {
            instance = new Mapbox(context.getApplicationContext());
        }
        return instance;
    }

    public static Context getApplicationContext() {
        return instance.context;
    }
}
