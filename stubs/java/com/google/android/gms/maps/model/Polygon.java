// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which is not served here.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Polygon extends Shape {
    /** Made by GoogleMap.addPolygon. */
    public Polygon(PolygonOptions options, Collection<Object> map) {
        super(options, map);
    }
}
