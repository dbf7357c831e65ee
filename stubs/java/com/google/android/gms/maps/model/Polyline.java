// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which is not served here.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Polyline extends Shape {
    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options, Collection<Object> map) {
        super(options, map);
    }
}
