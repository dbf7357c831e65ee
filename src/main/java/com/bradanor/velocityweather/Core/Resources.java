/*
 * Static lookup of storm vector colours by type name, and of the condition image for day or night.
 */
package com.bradanor.velocityweather.Core;

import android.graphics.Color;

import com.bradanor.velocityweather.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Colours the SDK draws weather with.
 */
public final class Resources {

    /** A storm vector's colour by its type. */
    public static final Map<String, Integer> vectorColors = new HashMap<>();

    static {
        // The HashMap matches keys exactly, so a type string with other case or spacing finds no
        // colour.
        vectorColors.put("Tornado High", Color.rgb(255, 0, 255));
        vectorColors.put("Tornado Low", Color.rgb(255, 0, 0));
        vectorColors.put("High winds", Color.rgb(0, 0, 255));
        vectorColors.put("Extreme Hail", Color.rgb(0, 255, 0));
        vectorColors.put("Hail", Color.rgb(0, 255, 255));
        vectorColors.put("Storm", Color.rgb(255, 255, 0));
    }

    private Resources() {}

    /** The image of a weather code by day or by night. */
    public static int getConditionImageId(String weatherCode, boolean daylight) {
        return daylight ? R.drawable.wm_condition_day : R.drawable.wm_condition_night;
    }
}
