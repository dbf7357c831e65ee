/*
 * Public, mutable fields for one observation: the reporting Station, the time, the measurements as
 * DataValue objects, and a weather code with its text. daylight is false until set.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.APIModel;

import java.util.Date;

/**
 * The weather observed at a station (METAR, CWOP).
 */
public class Condition implements APIModel {
    public Station station;
    public Date time;
    public DataValue temperature;
    public DataValue dewPoint;
    public DataValue relativeHumidity;
    public DataValue windSpeed;
    public DataValue windDirection;
    public DataValue pressure;
    public String weatherCodeValue;
    public String weatherCodeText;
    public boolean daylight;
}
