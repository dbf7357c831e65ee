/*
 * An abstract base whose public, mutable fields are shared by every aviation report subclass.
 * Nothing here sets them, so each stays null until a parser fills it in.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * What every aviation report has: the station or area it is for, where, when and its text.
 */
public abstract class AviationReport implements APIModel {
    public String identifier;
    public String name;
    public LatLng coordinate;
    public Date time;
    public String text;
}
