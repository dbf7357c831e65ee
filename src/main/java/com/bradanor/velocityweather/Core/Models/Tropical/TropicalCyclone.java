/*
 * Plain data holder with public mutable fields; TropicalCycloneParser fills every one, and points
 * holds the history and cone positions it reads for the storm.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

/**
 * A tropical cyclone: where it is at the advisory, its track behind and its forecast cone ahead.
 */
public class TropicalCyclone implements APIModel {
    public String identifier;
    public String name;
    public Date issueTime;
    public LatLng coordinate;
    public List<TropicalCyclonePoint> points;
}
