/*
 * Turns one day object into a DailyForecast by running the same ForecastParser over its two
 * optional spans, so each half follows that parser's rules.
 */
package com.bradanor.velocityweather.Core.Parsers.Forecasts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Parsers.Parser;

import org.json.JSONObject;

/**
 * Parses a day's "daytime" and "nighttime" spans; a day with neither is dropped.
 */
public class DailyForecastParser extends Parser {

    /**
     * One instance serves both spans and every day; ForecastParser keeps no fields.
     */
    private final ForecastParser spanParser = new ForecastParser();

    @Nullable
    @Override
    public DailyForecast parseDataItem(@NonNull JSONObject jsonObject) {
        DailyForecast day = new DailyForecast();
        JSONObject daytime = jsonObject.optJSONObject("daytime");
        JSONObject nighttime = jsonObject.optJSONObject("nighttime");
        day.daytimeForecast = daytime != null ? spanParser.parseDataItem(daytime) : null;
        day.nighttimeForecast = nighttime != null ? spanParser.parseDataItem(nighttime) : null;
        // A span that is missing or rejected leaves its field null; for example, a day with only a
        // daytime span is still returned.
        return day.daytimeForecast == null && day.nighttimeForecast == null ? null : day;
    }
}
