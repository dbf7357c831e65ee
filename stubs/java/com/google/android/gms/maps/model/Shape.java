// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which is not served here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A polyline or polygon and its points. */
abstract class Shape extends MapObject {
    private final List<LatLng> points;

    Shape(ShapeOptions<?> options, Collection<Object> map) {
        super(map);
        points = new ArrayList<>(options.points);
    }
}
