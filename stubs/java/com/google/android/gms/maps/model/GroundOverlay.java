// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which is not served here.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class GroundOverlay extends MapObject {
    private final LatLngBounds bounds;
    private final float zIndex;
    private BitmapDescriptor image;
    private boolean visible;
    private float transparency;

    /** Made by GoogleMap.addGroundOverlay. */
    public GroundOverlay(GroundOverlayOptions options, Collection<Object> map) {
        super(map);
        bounds = options.bounds;
        zIndex = options.zIndex;
        image = options.image;
        visible = options.visible;
        transparency = options.transparency;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }
}
