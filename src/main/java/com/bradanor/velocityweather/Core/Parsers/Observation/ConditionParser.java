/*
 * Builds a Condition from one station observation. The nested station object supplies the identity
 * and position, and the top level supplies the time, readings, weather code and daylight flag.
 * parse wraps the base list in a ConditionArray.
 */
package com.bradanor.velocityweather.Core.Parsers.Observation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.Observation.ConditionArray;
import com.bradanor.velocityweather.Core.Models.Observation.Station;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses station observations (METAR, CWOP); an item without its station is dropped.
 */
public class ConditionParser extends Parser {

    @Nullable
    @Override
    public Condition parseDataItem(@NonNull JSONObject jsonObject) {
        JSONObject station = jsonObject.optJSONObject("station");
        // The station object is the only requirement; without it there is nothing to place the
        // readings at.
        if (station == null) {
            return null;
        }
        Condition condition = new Condition();
        // Station id and name use optString, so missing keys become empty strings; the coordinate
        // is read from the station object, not from the observation.
        condition.station = new Station(station.optString("id"), station.optString("name"), Values.coordinate(station));
        condition.time = Values.time(jsonObject, "time");
        // Each reading is read on its own, so one missing value leaves only that field unset.
        condition.temperature = Values.dataValue(jsonObject, "temperature");
        condition.dewPoint = Values.dataValue(jsonObject, "dew_point");
        condition.relativeHumidity = Values.dataValue(jsonObject, "relative_humidity");
        condition.windSpeed = Values.dataValue(jsonObject, "wind_speed");
        condition.windDirection = Values.dataValue(jsonObject, "wind_direction");
        condition.pressure = Values.dataValue(jsonObject, "pressure");
        JSONObject weatherCode = jsonObject.optJSONObject("weather_code");
        // weather_code is a nested object; when it is absent both code fields stay unset.
        if (weatherCode != null) {
            condition.weatherCodeValue = Values.string(weatherCode, "value");
            condition.weatherCodeText = Values.string(weatherCode, "text");
        }
        // A missing daylight flag counts as daytime.
        condition.daylight = jsonObject.optBoolean("daylight", true);
        return condition;
    }

    @NonNull
    @Override
    public ConditionArray parse(@NonNull JSONArray jsonArray) {
        return new ConditionArray(super.parse(jsonArray));
    }
}
