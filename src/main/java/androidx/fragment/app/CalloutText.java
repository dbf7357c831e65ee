/*
 * Joins a prefix and a value into one callout string.
 */
package androidx.fragment.app;

import com.bradanor.velocityweather.Core.DataValue;

/**
 * String builder of the callouts (merged helper): the text followed by the value in its units.
 */
public final class CalloutText {

    private CalloutText() {}

    public static String withValue(DataValue value, String prefix) {
        // The value's own toString supplies its text, and a null value appears as the word null.
        return prefix + value;
    }
}
