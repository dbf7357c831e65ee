/*
 * Turns each alert outline object into an AlertPolygon of points and a fill color, and wraps the
 * base list in an AlertPolygonArray.
 */
package com.bradanor.velocityweather.Core.Parsers.NWS;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygon;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads reports/alertpolygons/*: the outline ("coordinates", [lon, lat] pairs) in the alert's
 * "color" (#RRGGBB).
 */
public class AlertPolygonParser extends Parser {

    @Nullable
    @Override
    public AlertPolygon parseDataItem(@NonNull JSONObject json) {
        List<LatLng> points = Values.points(json.optJSONArray("coordinates"));
        // An outline that yields no points gives null, so every returned polygon has at least one
        // vertex.
        if (points.isEmpty()) {
            return null;
        }
        // Color.RED is passed as the fallback color for the alert.
        return new AlertPolygon(points, Values.color(json, "color", Color.RED));
    }

    @NonNull
    @Override
    public AlertPolygonArray parse(@NonNull JSONArray jsonArray) {
        return new AlertPolygonArray(super.parse(jsonArray));
    }
}
