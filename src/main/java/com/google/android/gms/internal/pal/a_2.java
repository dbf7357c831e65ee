package com.google.android.gms.internal.pal;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Units;

/**
 * String builders of the callouts (merged helpers).
 */
public final class a_2 {

    private a_2() {}

    /** The text followed by the value in the unit system's units. */
    public static String h(DataValue value, Units metric, Units imperial, String prefix) {
        return prefix + value.toString(metric, imperial);
    }

    public static String m(String first, String second) {
        return first + second;
    }
}
