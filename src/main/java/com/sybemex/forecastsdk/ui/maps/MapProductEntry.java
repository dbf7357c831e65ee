/*
 * A plain mutable holder that MapProductParser fills field by field.
 */
package com.sybemex.forecastsdk.ui.maps;

/**
 * One map product of the product configuration: what to draw, how transparent, how many frames
 * before and after now, and where to pan (-1000 for no pan).
 */
public class MapProductEntry {
    public int id;
    public String code;
    public String displayName;
    public String config;
    public int transparency;
    public int deltaSeconds;
    public int pastFrames;
    public int futureFrames;
    public double panLat = -1000;
    public double panLon = -1000;
    /**
     * -1 by default; MapboxController.panToLocation treats any negative zoom as keeping the
     * current one.
     */
    public float zoomLevel = -1;
}
