// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

/** The symbol's point and its properties by their style-spec names. */
public class SymbolOptions {
    Point geometry;
    boolean draggable;
    final JsonObject properties = new JsonObject();

    public SymbolOptions withLatLng(LatLng latLng) {
        geometry = Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
        return this;
    }

    public SymbolOptions withIconImage(String iconImage) {
        properties.addProperty("icon-image", iconImage);
        return this;
    }

    public SymbolOptions withIconAnchor(String iconAnchor) {
        properties.addProperty("icon-anchor", iconAnchor);
        return this;
    }

    public SymbolOptions withSymbolSortKey(Float symbolSortKey) {
        properties.addProperty("symbol-sort-key", symbolSortKey);
        return this;
    }

    public SymbolOptions withDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
