// Stand-in for Google Mobile Ads (not served): no ad service; keeps the volume set.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static float appVolume = 1.0f;

    /**
     * Does nothing here, while the SDK starts its ad service.
     */
    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
        if (volume < 0.0f || volume > 1.0f) {
            throw new IllegalArgumentException("The app volume must be a value between 0 and 1 inclusive.");
        }
        appVolume = volume;
    }
}
