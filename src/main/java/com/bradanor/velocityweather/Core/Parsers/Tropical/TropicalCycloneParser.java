/*
 * Builds a TropicalCyclone from one storm object. It reads the storm's header fields, then walks
 * "points", keeping only entries with both a coordinate and a time. Each kept entry is tagged as
 * history, basecone or fancone and given its wind and cone values. A storm left with no points is
 * rejected.
 */
package com.bradanor.velocityweather.Core.Parsers.Tropical;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Reads reports/tropical/cyclones: each storm's "points", typed history, basecone or fancone; cone
 * points carry "cone_radius" and the two "end_points" across the track.
 */
public class TropicalCycloneParser extends Parser {

    @Nullable
    @Override
    public TropicalCyclone parseDataItem(@NonNull JSONObject json) {
        TropicalCyclone cyclone = new TropicalCyclone();
        cyclone.identifier = Values.string(json, "id");
        cyclone.name = Values.string(json, "name");
        cyclone.issueTime = Values.time(json, "issue_time");
        cyclone.coordinate = Values.coordinate(json);
        // The list always exists, even when the storm has no "points" array.
        cyclone.points = new ArrayList<>();
        JSONArray points = json.optJSONArray("points");
        for (int i = 0; points != null && i < points.length(); i++) {
            JSONObject item = points.optJSONObject(i);
            LatLng coordinate = item == null ? null : Values.coordinate(item);
            // Time is read only when a coordinate was found, so one null check on time rejects
            // points missing either value.
            Date time = coordinate == null ? null : Values.time(item, "time");
            if (time == null) continue;
            // optString gives "" for a missing type, which then maps to FANCONE.
            String type = item.optString("type");
            JSONObject classification = item.optJSONObject("classification");
            // Only "history" and "basecone" map to their own constants; any other text, such as
            // "forecast", becomes FANCONE.
            TropicalCyclonePoint point = new TropicalCyclonePoint(coordinate,
                    type.equals("history") ? TropicalCyclonePoint.HISTORY : type.equals("basecone") ? TropicalCyclonePoint.BASECONE : TropicalCyclonePoint.FANCONE,
                    time, classification == null ? "" : classification.optString("text"), classification == null ? "" : classification.optString("value"));
            point.windMaxSustained = Values.dataValue(item, "wind_max_sustained");
            point.windGust = Values.dataValue(item, "wind_gust");
            point.coneRadius = Values.dataValue(item, "cone_radius");
            // End points are set only when the key exists; otherwise the field stays unset.
            if (item.has("end_points")) point.endPoints = Values.points(item.optJSONArray("end_points"));
            cyclone.points.add(point);
        }
        // A storm with no usable points gives null even when its id and name were read.
        return cyclone.points.isEmpty() ? null : cyclone;
    }
}
