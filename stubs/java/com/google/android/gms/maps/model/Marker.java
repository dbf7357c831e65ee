// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which is not served here.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker extends MapObject {
    private final LatLng position;
    private final float zIndex;
    private BitmapDescriptor icon;
    private boolean visible;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options, Collection<Object> map) {
        super(map);
        position = options.position;
        zIndex = options.zIndex;
        icon = options.icon;
        visible = options.visible;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
