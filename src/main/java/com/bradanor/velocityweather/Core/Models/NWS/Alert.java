/*
 * Public, mutable fields for one alert's identifier, type, headline and expiry time.
 */
package com.bradanor.velocityweather.Core.Models.NWS;

import com.bradanor.velocityweather.Core.Models.APIModel;

import java.util.Date;

/**
 * An NWS alert in force.
 */
public class Alert implements APIModel {
    public String identifier;
    public String type;
    public String headline;
    public Date expires;
}
