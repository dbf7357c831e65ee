// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.annotations;

/** Made by MapboxMap.addPolyline; the app reads nothing of it. */
public final class Polyline {
}
