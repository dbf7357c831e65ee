// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which is not served here.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A marker or overlay: it stays in its map's collection until removed. */
abstract class MapObject {
    private final Collection<Object> map;

    MapObject(Collection<Object> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
