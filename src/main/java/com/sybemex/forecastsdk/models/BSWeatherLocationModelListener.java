/*
 * Base class with an empty body for every before-and-after refresh event, so a subclass overrides
 * only the events it needs; BSForecastFragment overrides three of the did-update methods.
 */
package com.sybemex.forecastsdk.models;

/**
 * Told before and after each kind of weather data of a location is refreshed; override what you
 * need.
 */
public class BSWeatherLocationModelListener {
    public void willUpdateAlerts() {}
    /**
     * The only callback that is handed the location, so other listeners must keep their own
     * reference to the model they watch.
     */
    public void didUpdateAlerts(BSWeatherLocationModel location) {}
    public void willUpdateCurrentConditions() {}
    public void didUpdateCurrentConditions() {}
    public void willUpdateDailyForecast() {}
    public void didUpdateDailyForecast() {}
    public void willUpdateHourlyForecast() {}
    public void didUpdateHourlyForecast() {}
    public void willUpdateMoonPhases() {}
    public void didUpdateMoonPhases() {}
    public void willUpdateSunEvents() {}
    public void didUpdateSunEvents() {}
    public void willUpdateTodayForecast() {}
    public void didUpdateTodayForecast() {}
}
