// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which is not served here.
package com.google.android.gms.maps.model;

public final class PolygonOptions extends ShapeOptions<PolygonOptions> {
    /**
     * Both default to 0 here, where the SDK defaults to a black outline 10 pixels wide.
     */
    int strokeColor;
    float strokeWidth;

    @Override
    PolygonOptions self() {
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
