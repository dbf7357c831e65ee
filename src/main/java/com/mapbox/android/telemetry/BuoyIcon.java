/*
 * Draws the buoy map marker as a square bitmap sized in density-independent units.
 */
package com.mapbox.android.telemetry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorResources;

/**
 * The buoy marker (merged helper): a yellow float with a dark edge, larger for a cluster of more.
 */
public final class BuoyIcon {

    private BuoyIcon() {}

    public static Bitmap create(int count, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // A cluster (count above 1) gets 22 dp and anything else 14 dp; at density 2 that is 44 or
        // 28 pixels, with any fraction truncated.
        int size = (int) ((count > 1 ? 22 : 14) * density);
        return StormVectorResources.getBitmap(size, size, density, Color.rgb(255, 200, 0), false);
    }
}
