/*
 * Public, mutable fields for one ship's report. Each measurement is a DataValue and stays null
 * when the parser does not set it.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class Ship implements APIModel {
    public String identifier;
    public LatLng coordinate;
    public Date time;
    public DataValue temperature;
    public DataValue windSpeed;
    public DataValue windDirection;
    public DataValue pressure;
}
