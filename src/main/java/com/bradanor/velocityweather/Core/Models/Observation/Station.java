/*
 * An immutable station identity and position, set once at construction. equals is not overridden,
 * so two Station objects with the same identifier are still distinct.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.google.android.gms.maps.model.LatLng;

/**
 * The station an observation comes from.
 */
public class Station {
    public final String identifier;
    public final String name;
    public final LatLng coordinate;

    public Station(String identifier, String name, LatLng coordinate) {
        this.identifier = identifier;
        this.name = name;
        this.coordinate = coordinate;
    }
}
