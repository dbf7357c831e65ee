/*
 * Builds a StormVector from one cell-track object. It first requires a position and an id, then
 * reads the cell's motion and intensity values. When the object has a nested "fan" object, it also
 * reads the start point, the arrow, the two cone edges and the cone outline. parse wraps the base
 * list in a StormVectorArray.
 */
package com.bradanor.velocityweather.Core.Parsers.StormVectors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVectorArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads reports/stormvectors/{baron|nws}: the vector's values and, when it moves, its "fan"
 * (from, arrow, left, right, polygon as [lon, lat]).
 */
public class StormVectorParser extends Parser {

    @Nullable
    @Override
    public StormVector parseDataItem(@NonNull JSONObject json) {
        StormVector vector = new StormVector();
        vector.coordinate = Values.coordinate(json);
        vector.identifier = Values.string(json, "id");
        // The coordinate and id are both required; a vector missing either gives null.
        if (vector.coordinate == null || vector.identifier == null) {
            return null;
        }
        vector.type = Values.string(json, "type");
        vector.time = Values.time(json, "time");
        // direction and bti default to 0 when missing, so an absent value can't be told apart from
        // a real 0.
        vector.direction = json.optDouble("direction", 0);
        // Each value with units is read on its own, so one missing reading never rejects the
        // vector.
        vector.speed = Values.dataValue(json, "speed");
        vector.maxReflectivity = Values.dataValue(json, "max_reflectivity");
        vector.vil = Values.dataValue(json, "vil");
        vector.bti = json.optDouble("bti", 0);
        vector.shearRate = Values.dataValue(json, "shear_rate");
        vector.height = Values.dataValue(json, "height");
        vector.top = Values.dataValue(json, "top");
        vector.hail = Values.dataValue(json, "hail");
        vector.severeHail = Values.dataValue(json, "severe_hail");
        vector.hailSize = Values.dataValue(json, "hail_size");
        JSONObject fan = json.optJSONObject("fan");
        // The fan is optional; without it the fan field stays unset, and callers must check it
        // before drawing.
        if (fan != null) {
            vector.fan = new StormVector.Fan();
            // from, left and right are single points, while arrow and polygon are point lists.
            vector.fan.fromPoint = Values.point(fan.optJSONArray("from"));
            vector.fan.arrowPoints = Values.points(fan.optJSONArray("arrow"));
            vector.fan.leftConePoint = Values.point(fan.optJSONArray("left"));
            vector.fan.rightConePoint = Values.point(fan.optJSONArray("right"));
            vector.fan.polygonPoints = Values.points(fan.optJSONArray("polygon"));
        }
        return vector;
    }

    @NonNull
    @Override
    public StormVectorArray parse(@NonNull JSONArray jsonArray) {
        return new StormVectorArray(super.parse(jsonArray));
    }
}
