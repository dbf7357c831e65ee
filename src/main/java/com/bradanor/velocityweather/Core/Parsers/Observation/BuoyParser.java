/*
 * Builds a Buoy from one observation object, taking its position as the only required field, then
 * reads its id, time and sea and weather measurements. parse wraps the base list in a BuoyArray.
 */
package com.bradanor.velocityweather.Core.Parsers.Observation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Core.Models.Observation.BuoyArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuoyParser extends Parser {

    @Nullable
    @Override
    public Buoy parseDataItem(@NonNull JSONObject jsonObject) {
        Buoy buoy = new Buoy();
        buoy.coordinate = Values.coordinate(jsonObject);
        // A buoy with no coordinate gives null before any other field is read.
        if (buoy.coordinate == null) {
            return null;
        }
        // optString turns a missing id into an empty string rather than null.
        buoy.identifier = jsonObject.optString("id");
        buoy.time = Values.time(jsonObject, "time");
        // Each measurement is read on its own, so a missing reading never rejects the buoy.
        buoy.temperature = Values.dataValue(jsonObject, "temperature");
        buoy.windSpeed = Values.dataValue(jsonObject, "wind_speed");
        buoy.waveHeight = Values.dataValue(jsonObject, "wave_height");
        buoy.waveDomPeriod = Values.dataValue(jsonObject, "wave_dominant_period");
        buoy.waterTemperature = Values.dataValue(jsonObject, "water_temperature");
        buoy.pressure = Values.dataValue(jsonObject, "pressure");
        return buoy;
    }

    @NonNull
    @Override
    public BuoyArray parse(@NonNull JSONArray jsonArray) {
        return new BuoyArray(super.parse(jsonArray));
    }
}
