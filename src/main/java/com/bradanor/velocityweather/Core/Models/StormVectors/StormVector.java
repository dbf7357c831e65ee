/*
 * Public, mutable fields describing one storm cell, with measurements as DataValue objects and an
 * optional Fan for its projected track. Two helpers derive display text: a compass point from
 * direction, and a title from type and identifier.
 */
package com.bradanor.velocityweather.Core.Models.StormVectors;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

/**
 * A storm cell tracked by radar: where it is, where it heads and what it holds.
 */
public class StormVector implements APIModel {
    /**
     * Clockwise in steps of 45 degrees starting at north, so an index times 45 gives that point's
     * bearing; getWindDirectionDescription depends on this order.
     */
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    public String identifier;
    public String type;
    public LatLng coordinate;
    public Date time;
    /** Degrees clockwise from north the storm moves toward. */
    public double direction;
    public DataValue speed;
    public DataValue maxReflectivity;
    public DataValue vil;
    public double bti;
    public DataValue shearRate;
    public DataValue height;
    public DataValue top;
    public DataValue hail;
    public DataValue severeHail;
    public DataValue hailSize;
    /** Null for a storm that does not move. */
    public Fan fan;

    /**
     * The track ahead: the arrow's points (now, then on), the cone's two edges and its outline.
     */
    public static class Fan {
        public LatLng fromPoint;
        public List<LatLng> arrowPoints;
        public LatLng leftConePoint;
        public LatLng rightConePoint;
        public List<LatLng> polygonPoints;
    }

    public String getWindDirectionDescription() {
        // Normalises to 0 up to 360 first, so negative values work: -30 becomes 330, and 330/45 =
        // 7.33 rounds to 7, which is NW. At 350, 7.78 rounds to 8 and %8 wraps it to N. A NaN
        // direction rounds to 0 and also gives N.
        return DIRECTIONS[(int) Math.round(((direction % 360) + 360) % 360 / 45) % 8];
    }

    public String getTitle() {
        // A null type or identifier is printed as the text "null".
        return type + " " + identifier;
    }
}
