package androidx.fragment.app;

import com.bradanor.velocityweather.Core.DataValue;

/**
 * String builder of the callouts (merged helper): the text followed by the value in its units.
 */
public final class g1_2 {

    private g1_2() {}

    public static String l(DataValue value, String prefix) {
        return prefix + value;
    }
}
