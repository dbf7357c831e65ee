/*
 * Gives static access to one shared instance of each API method family, created when the class
 * loads, so every caller uses the same observation, geocode, aviation, marine zone, alerts and
 * forecast objects.
 */
package com.bradanor.velocityweather.Core;

import com.bradanor.velocityweather.Core.Methods.APIAviation;
import com.bradanor.velocityweather.Core.Methods.APIForecast;
import com.bradanor.velocityweather.Core.Methods.APIGeocode;
import com.bradanor.velocityweather.Core.Methods.APIMarineZone;
import com.bradanor.velocityweather.Core.Methods.APINWSAlerts;
import com.bradanor.velocityweather.Core.Methods.APIObservation;

/**
 * Entry to the weather API's method families.
 */
public final class VelocityWeatherAPI {

    /**
     * Final and created eagerly, these fields never change and are never null.
     */
    private static final APIObservation observation = new APIObservation();
    private static final APIGeocode geocode = new APIGeocode();
    private static final APIAviation aviation = new APIAviation();
    private static final APIMarineZone marineZone = new APIMarineZone();
    private static final APINWSAlerts nwsAlerts = new APINWSAlerts();
    private static final APIForecast forecast = new APIForecast();

    private VelocityWeatherAPI() {}

    /**
     * Each accessor returns the same instance on every call.
     */
    public static APIObservation observation() {
        return observation;
    }

    public static APIGeocode geocode() {
        return geocode;
    }

    public static APIAviation aviation() {
        return aviation;
    }

    public static APIMarineZone marineZone() {
        return marineZone;
    }

    public static APINWSAlerts nwsAlerts() {
        return nwsAlerts;
    }

    public static APIForecast forecast() {
        return forecast;
    }
}
