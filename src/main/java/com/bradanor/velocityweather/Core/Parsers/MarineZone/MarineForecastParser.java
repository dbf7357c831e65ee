/*
 * Reads marine forecast items: every object with a "zone" key becomes a MarineForecast, and parse
 * wraps the base list in a MarineForecastArray.
 */
package com.bradanor.velocityweather.Core.Parsers.MarineZone;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.MarineZone.MarineForecast;
import com.bradanor.velocityweather.Core.Models.MarineZone.MarineForecastArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarineForecastParser extends Parser {

    @Nullable
    @Override
    public MarineForecast parseDataItem(@NonNull JSONObject jsonObject) {
        // The zone is the only required key; name, time and text are read even when missing.
        if (!jsonObject.has("zone")) {
            return null;
        }
        MarineForecast forecast = new MarineForecast();
        forecast.zone = jsonObject.optString("zone");
        forecast.name = Values.string(jsonObject, "name");
        // The item's "time" key is stored as the issue time.
        forecast.issued = Values.time(jsonObject, "time");
        forecast.text = Values.string(jsonObject, "text");
        return forecast;
    }

    @NonNull
    @Override
    public MarineForecastArray parse(@NonNull JSONArray jsonArray) {
        return new MarineForecastArray(super.parse(jsonArray));
    }
}
