/*
 * Builds callout label text by putting a prefix before a value formatted in the given unit pair.
 */
package com.google.android.gms.internal.pal;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Units;

/**
 * String builders of the callouts (merged helpers).
 */
public final class CalloutUnitText {

    private CalloutUnitText() {}

    /** The text followed by the value in the unit system's units. */
    public static String withValue(DataValue value, Units metric, Units imperial, String prefix) {
        // Which of the two units is used, and how the number is written, is left to
        // DataValue.toString.
        return prefix + value.toString(metric, imperial);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
