/*
 * Turns the field shapes shared by API items into app types: measured values, [lon, lat] points
 * and lists of them, times, colours and plain strings. Each reader is static and keeps no state
 * apart from the shared time format holder. A missing, null or unparsable field gives null, an
 * empty list or the caller's fallback instead of an exception.
 */
package com.bradanor.velocityweather.Core.Parsers;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.DataValue;
import com.google.android.gms.maps.model.LatLng;

import formats.DateFormatHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Readers of the forms the API's items share: {"value": 21.5, "units": "C"}, "coordinates":
 * [lon, lat] and times such as 2024-01-02T03:04:05Z.
 */
public final class Values {

    /**
     * Shared by every time() call, which parses through whatever format its get() returns.
     */
    public static final DateFormatHolder timeFormatHolder = new DateFormatHolder(6);

    private Values() {}

    @Nullable
    public static DataValue dataValue(JSONObject item, String key) {
        JSONObject value = item.optJSONObject(key);
        // A "value" that is present but JSON null counts as absent, so no DataValue is ever built
        // without a number.
        if (value == null || !value.has("value") || value.isNull("value")) {
            return null;
        }
        return new DataValue(value.optDouble("value"), value.optString("units"));
    }

    @Nullable
    public static LatLng coordinate(JSONObject item) {
        return point(item.optJSONArray("coordinates"));
    }

    /** A [lon, lat] pair. */
    @Nullable
    public static LatLng point(@Nullable JSONArray lonLat) {
        // Index 1 is the latitude and index 0 the longitude, so [-97.5, 35.4] becomes LatLng(35.4,
        // -97.5); an array shorter than two gives null.
        return lonLat == null || lonLat.length() < 2 ? null : new LatLng(lonLat.optDouble(1), lonLat.optDouble(0));
    }

    @NonNull
    public static List<LatLng> points(@Nullable JSONArray list) {
        List<LatLng> points = new ArrayList<>();
        // A null list gives an empty list, and entries that are not arrays or are too short are
        // skipped, so the result can be shorter than the input.
        for (int i = 0; list != null && i < list.length(); i++) {
            LatLng point = point(list.optJSONArray(i));
            if (point != null) points.add(point);
        }
        return points;
    }

    @Nullable
    public static Date time(JSONObject item, String key) {
        try {
            // Malformed text ends in a ParseException, which becomes a null result.
            return timeFormatHolder.get().parse(item.optString(key));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The colour at the key (#RRGGBB or a colour name); the fallback when it does not parse. */
    public static int color(JSONObject item, String key, int fallback) {
        try {
            // Unknown names and bad hex make parseColor throw, and both caught exceptions fall
            // back.
            return Color.parseColor(item.optString(key));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return fallback;
        }
    }

    @Nullable
    public static String string(JSONObject item, String key) {
        // isNull is true both for a missing key and for JSON null, so both give null; other values
        // come back as text, so 5 becomes "5".
        return item.isNull(key) ? null : item.optString(key, null);
    }
}
