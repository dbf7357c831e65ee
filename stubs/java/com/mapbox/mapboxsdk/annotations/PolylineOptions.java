// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.annotations;

/** Only passed on by the app (MapboxLayer.addPolyline); it never gives one points. */
public final class PolylineOptions {
}
