/*
 * Builds an Earthquake from one event object, taking its position as the only required field, and
 * wraps the base list in an EarthquakeArray.
 */
package com.bradanor.velocityweather.Core.Parsers.Observation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Observation.Earthquake;
import com.bradanor.velocityweather.Core.Models.Observation.EarthquakeArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONArray;
import org.json.JSONObject;

public class EarthquakeParser extends Parser {

    @Nullable
    @Override
    public Earthquake parseDataItem(@NonNull JSONObject jsonObject) {
        Earthquake earthquake = new Earthquake();
        earthquake.coordinate = Values.coordinate(jsonObject);
        // An event with no coordinate gives null before anything else is read.
        if (earthquake.coordinate == null) {
            return null;
        }
        earthquake.identifier = jsonObject.optString("id");
        earthquake.time = Values.time(jsonObject, "time");
        // optDouble gives NaN when magnitude is missing or not numeric, so callers need
        // Double.isNaN rather than a comparison with 0.
        earthquake.magnitude = jsonObject.optDouble("magnitude");
        // Depth is a value with units, unlike the bare magnitude number.
        earthquake.depth = Values.dataValue(jsonObject, "depth");
        earthquake.description = Values.string(jsonObject, "description");
        return earthquake;
    }

    @NonNull
    @Override
    public EarthquakeArray parse(@NonNull JSONArray jsonArray) {
        return new EarthquakeArray(super.parse(jsonArray));
    }
}
