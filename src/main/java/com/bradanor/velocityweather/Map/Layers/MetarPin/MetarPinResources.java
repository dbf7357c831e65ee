/*
 * Supplies the METAR pin marker image, loaded through MediaManager at a size scaled to the screen
 * density.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.R;

/**
 * The image of the METAR pin.
 */
public final class MetarPinResources {

    private MetarPinResources() {}

    /** The pin, 35 dp square. */
    public static Bitmap getBitmap(Context context) {
        // 35 dp in pixels, truncated: density 2.625 gives 91.875, so 91.
        return MediaManager.getInstance().getBitmap(context, R.drawable.wxmap_pin_yellow, (int) (35 * context.getResources().getDisplayMetrics().density));
    }
}
