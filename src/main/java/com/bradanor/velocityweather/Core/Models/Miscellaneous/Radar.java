/*
 * An immutable radar site whose equality and hash use only the identifier.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

/**
 * A NEXRAD radar site; the same identifier is the same radar.
 */
public class Radar implements APIModel {
    public final String identifier;
    public final LatLng coordinate;

    public Radar(String identifier, LatLng coordinate) {
        this.identifier = identifier;
        this.coordinate = coordinate;
    }

    @Override
    public boolean equals(Object o) {
        // The coordinate is ignored, so two Radar objects with the same identifier collapse into
        // one entry in a HashSet. A null identifier throws here and in hashCode.
        return o instanceof Radar && identifier.equals(((Radar) o).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }
}
