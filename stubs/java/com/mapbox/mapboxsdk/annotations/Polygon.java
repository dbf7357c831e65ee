// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.annotations;

/** Only named by the app (MapboxLayer.onSelectPolygon); no polygon annotation is ever made. */
public final class Polygon {
}
