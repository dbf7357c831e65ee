/*
 * Public, mutable fields for one storm report: its type, place, time and remarks, all null until
 * set.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class LocalStormReport implements APIModel {
    public String type;
    public LatLng coordinate;
    public Date time;
    public String remarks;
}
