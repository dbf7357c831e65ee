// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which is not served here.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * There is no check that southwest lies south of northeast, which the SDK enforces.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
