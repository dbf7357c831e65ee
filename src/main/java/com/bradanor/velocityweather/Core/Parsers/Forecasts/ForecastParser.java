/*
 * Builds a Forecast from one span object, reading the start time first because it is the only
 * field whose absence rejects the span.
 */
package com.bradanor.velocityweather.Core.Parsers.Forecasts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Forecasts.Forecast;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONObject;

/**
 * Parses one forecast span; an item without its valid_begin time is dropped.
 */
public class ForecastParser extends Parser {

    @Nullable
    @Override
    public Forecast parseDataItem(@NonNull JSONObject jsonObject) {
        Forecast forecast = new Forecast();
        forecast.validBegin = Values.time(jsonObject, "valid_begin");
        // Checked before anything else, so a span with no start time costs no further reads.
        if (forecast.validBegin == null) {
            return null;
        }
        JSONObject weatherCode = jsonObject.optJSONObject("weather_code");
        // weather_code is a nested object; when it is absent both code fields stay unset.
        if (weatherCode != null) {
            forecast.weatherCodeValue = Values.string(weatherCode, "value");
            forecast.weatherCodeText = Values.string(weatherCode, "text");
        }
        // A missing daylight flag counts as daytime.
        forecast.daylight = jsonObject.optBoolean("daylight", true);
        forecast.temperature = Values.dataValue(jsonObject, "temperature");
        forecast.precipitationProbability = Values.dataValue(jsonObject, "precipitation_probability");
        return forecast;
    }
}
