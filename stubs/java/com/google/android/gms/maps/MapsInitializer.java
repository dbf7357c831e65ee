// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which is not served here.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    /** Nothing to set up without a renderer. */
    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
