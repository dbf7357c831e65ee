/*
 * A plain data holder whose public, mutable fields are filled in by a parser. Temperature and
 * precipitation probability are DataValue objects, and daylight stays false until set.
 */
package com.bradanor.velocityweather.Core.Models.Forecasts;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.APIModel;

import java.util.Date;

/**
 * The weather forecast for a span that begins at validBegin: an hour, or a day's daytime or night.
 */
public class Forecast implements APIModel {
    public Date validBegin;
    public String weatherCodeValue;
    public String weatherCodeText;
    public boolean daylight;
    public DataValue temperature;
    public DataValue precipitationProbability;
}
