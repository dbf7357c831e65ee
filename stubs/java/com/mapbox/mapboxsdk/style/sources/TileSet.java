// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;

public class TileSet {
    private final String tilejson;
    private final String[] tiles;
    private String scheme = "xyz";

    public TileSet(@NonNull String tilejson, @NonNull String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
