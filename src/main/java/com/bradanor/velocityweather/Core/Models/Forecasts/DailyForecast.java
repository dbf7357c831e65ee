/*
 * Both fields are public and start null, and a null field is how a missing half shows, so check
 * each one before use.
 */
package com.bradanor.velocityweather.Core.Models.Forecasts;

import com.bradanor.velocityweather.Core.Models.APIModel;

/**
 * One day's forecast: its daytime (with the high) and the night after it (with the low); either
 * may be missing.
 */
public class DailyForecast implements APIModel {
    public Forecast daytimeForecast;
    public Forecast nighttimeForecast;
}
