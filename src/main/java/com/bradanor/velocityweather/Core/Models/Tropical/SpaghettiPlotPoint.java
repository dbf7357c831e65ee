/*
 * An immutable track point holding the position and time for one step of a model's forecast.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class SpaghettiPlotPoint {
    public final LatLng coordinate;
    public final Date time;

    public SpaghettiPlotPoint(LatLng coordinate, Date time) {
        this.coordinate = coordinate;
        this.time = time;
    }
}
