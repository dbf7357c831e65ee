// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.plugins.annotation;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Symbol {
    private final long id;
    private final Point geometry;
    private final JsonObject properties;

    /**
     * The options' draggable flag is dropped here; the SDK's SymbolOptions.build gives it to the
     * new symbol.
     */
    Symbol(long id, SymbolOptions options) {
        this.id = id;
        geometry = options.geometry;
        properties = options.properties.deepCopy();
        properties.addProperty("id", id);
    }

    public long getId() {
        return id;
    }

    @NonNull
    public Point getGeometry() {
        return geometry;
    }

    @NonNull
    public LatLng getLatLng() {
        return new LatLng(geometry.latitude(), geometry.longitude());
    }

    /** The feature the manager's source holds for it; its "id" property is the symbol id. */
    Feature feature() {
        return Feature.fromGeometry(geometry, properties.deepCopy());
    }
}
