/*
 * Maps a weather code to day and night drawable ids by resource name. load must set the resources
 * and package before get is called, since drawable reads both.
 */
package com.bradanor.mobilemet.utils.weather;

import android.content.res.Resources;

/**
 * Drawables of a METAR weather code: "wx_CODE" by day and "wx_CODE_night" by night, falling back
 * to "na" (0 when the app has none).
 */
public class WeatherImageLookupTable {
    static Resources resources;
    static String packageName;

    public static class WeatherImageIds {
        public final int day;
        public final int night;

        public WeatherImageIds(int day, int night) {
            this.day = day;
            this.night = night;
        }
    }

    public static void load(Resources res, String pkg) {
        resources = res;
        packageName = pkg;
    }

    public static WeatherImageIds get(int weatherCode) {
        int na = drawable("na");
        int day = drawable("wx_" + weatherCode);
        int night = drawable("wx_" + weatherCode + "_night");
        // Fallbacks run day first. With wx_61 but no wx_61_night, night reuses wx_61; with
        // neither, both become na, and both become 0 if na is missing too.
        day = day != 0 ? day : na;
        return new WeatherImageIds(day, night != 0 ? night : day);
    }

    static int drawable(String name) {
        return resources.getIdentifier(name, "drawable", packageName);
    }
}
