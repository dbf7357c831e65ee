package com.sybemex.forecastsdk.controllers;

/**
 * Notified through unitsUpdated when the unit settings are updated.
 */
public interface BaronForecastListener {
    void unitsUpdated();
}
