package com.sybemex.forecastsdk.ui.maps;

/**
 * Map page helpers: the unit systems values on the map are shown in.
 */
public final class MapUtils {

    /**
     * A unit system; the page keeps the one the user chose.
     */
    public static final class UnitsConversion {
        private UnitsConversion() {}
    }

    public static final UnitsConversion ENGLISH_UNITS_CONVERSION = new UnitsConversion();
    public static final UnitsConversion METRIC_UNITS_CONVERSION = new UnitsConversion();

    private MapUtils() {}
}
