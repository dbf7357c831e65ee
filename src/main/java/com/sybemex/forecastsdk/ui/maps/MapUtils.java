/*
 * Exposes Util's members under a map name; the final class and private constructor allow neither
 * instances nor subclasses.
 */
package com.sybemex.forecastsdk.ui.maps;

import com.bradanor.mobilemet.Util;

/**
 * Map page helpers: the unit systems values on the map are shown in are the app's
 * (UnitsConversion, ENGLISH_UNITS_CONVERSION, METRIC_UNITS_CONVERSION).
 */
public final class MapUtils extends Util {

    private MapUtils() {}
}
