/*
 * Public, mutable fields for one buoy's readings at a given time and place. Each measurement is a
 * DataValue, and any that the parser does not set stays null.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class Buoy implements APIModel {
    public String identifier;
    public LatLng coordinate;
    public Date time;
    public DataValue temperature;
    public DataValue windSpeed;
    public DataValue waveHeight;
    public DataValue waveDomPeriod;
    public DataValue waterTemperature;
    public DataValue pressure;
}
