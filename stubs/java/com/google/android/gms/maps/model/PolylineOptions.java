// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which is not served here.
package com.google.android.gms.maps.model;

public final class PolylineOptions extends ShapeOptions<PolylineOptions> {
    /**
     * Both default to 0 here, where the SDK defaults to black at width 10.
     */
    int color;
    float width;

    @Override
    PolylineOptions self() {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
