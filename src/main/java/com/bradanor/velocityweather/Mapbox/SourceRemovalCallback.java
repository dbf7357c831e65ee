/*
 * A style callback that walks all of the style's sources and removes those that match the id.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.Source;

/**
 * Removes from the style the source with the id (mode 0) or the sources whose id contains it
 * (mode 1).
 */
public final class SourceRemovalCallback implements Style.OnStyleLoaded {
    public final String id;
    public final int mode;

    public SourceRemovalCallback(String id, int mode) {
        this.id = id;
        this.mode = mode;
    }

    @Override
    public void onStyleLoaded(Style style) {
        for (Source source : style.getSources()) {
            // Mode 1 matches substrings, so the id "nws" removes both "nws_points" and
            // "baron_nws"; any mode other than 0 behaves like 1.
            if (mode == 0 ? source.getId().equals(id) : source.getId().contains(id)) style.removeSource(source);
        }
    }
}
