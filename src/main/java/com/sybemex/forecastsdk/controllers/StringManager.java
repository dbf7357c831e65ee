/*
 * One shared set of inbox texts kept in public fields; an app replaces a text by assigning the
 * field on getInstance().
 */
package com.sybemex.forecastsdk.controllers;

/**
 * Texts of the alerts inbox that an app may replace.
 */
public class StringManager {
    private static final StringManager ourInstance = new StringManager();

    public String alertDetailsAText = "A ";
    public String youHaveNoAlertsTodayMessage = "You have no alerts today.";
    public String youHaveNoAlertsRecentMessage = "You have no recent alerts.";

    public static StringManager getInstance() {
        return ourInstance;
    }
}
