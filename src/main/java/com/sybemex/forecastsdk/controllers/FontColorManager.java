/*
 * Process-wide set of public, mutable typeface and colour defaults. Because the instance is
 * shared, assigning a field changes what every later reader gets.
 */
package com.sybemex.forecastsdk.controllers;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Fonts and colours of the alerts inbox that an app may replace.
 */
public class FontColorManager {
    private static final FontColorManager ourInstance = new FontColorManager();

    /**
     * Defaults are the platform typefaces, with bold for the header titles, the type cell and the
     * bti text.
     */
    public Typeface alertLocationTextViewFont = Typeface.DEFAULT;
    public Typeface alertTimeTextViewFont = Typeface.DEFAULT;
    public Typeface alertTypeCellTextViewFont = Typeface.DEFAULT_BOLD;
    public Typeface btiTextViewFont = Typeface.DEFAULT_BOLD;
    public Typeface buttonTextViewFont = Typeface.DEFAULT;
    public Typeface deleteExpiredAlertsTextViewFont = Typeface.DEFAULT;
    public Typeface headerTitleTextViewFont = Typeface.DEFAULT_BOLD;
    public Typeface recentHeaderTitleTextViewFont = Typeface.DEFAULT_BOLD;
    public Typeface noAlertsTextViewFont = Typeface.DEFAULT;
    /**
     * Colours are packed ARGB ints, as used by android.graphics.Color.
     */
    public int btiTextViewColor = Color.RED;
    public int headerTitleTextViewColor = Color.BLACK;
    public int recentHeaderTitleTextViewColor = Color.BLACK;
    public int noAlertsTextViewColor = Color.GRAY;

    public static FontColorManager getInstance() {
        return ourInstance;
    }
}
