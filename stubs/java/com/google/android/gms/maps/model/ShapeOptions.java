// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which is not served here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** What polyline and polygon options have alike. */
abstract class ShapeOptions<T extends ShapeOptions<T>> {
    final List<LatLng> points = new ArrayList<>();
    float zIndex;
    boolean clickable;

    abstract T self();

    public T addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return self();
    }

    public T zIndex(float zIndex) {
        this.zIndex = zIndex;
        return self();
    }

    public T clickable(boolean clickable) {
        this.clickable = clickable;
        return self();
    }
}
