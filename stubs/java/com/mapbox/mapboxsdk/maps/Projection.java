// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/**
 * Web Mercator over the view: the world is 512 dp wide at zoom 0, the camera target sits at the
 * centre of the view inside the map's padding. No tilt or bearing.
 */
public class Projection {
    private final MapboxMap map;
    private final View view;

    Projection(MapboxMap map, View view) {
        this.map = map;
        this.view = view;
    }

    private double worldSize() {
        return 512 * Math.pow(2, map.getCameraPosition().zoom) * view.getResources().getDisplayMetrics().density;
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private PointF center() {
        int[] p = map.padding;
        return new PointF(p[0] + (view.getWidth() - p[0] - p[2]) / 2f, p[1] + (view.getHeight() - p[1] - p[3]) / 2f);
    }

    @NonNull
    public PointF toScreenLocation(@NonNull LatLng location) {
        LatLng target = map.getCameraPosition().target;
        double size = worldSize();
        PointF center = center();
        return new PointF((float) (center.x + (x(location.getLongitude()) - x(target.getLongitude())) * size),
                (float) (center.y + (y(location.getLatitude()) - y(target.getLatitude())) * size));
    }

    @NonNull
    public LatLng fromScreenLocation(@NonNull PointF point) {
        LatLng target = map.getCameraPosition().target;
        double size = worldSize();
        PointF center = center();
        double mx = x(target.getLongitude()) + (point.x - center.x) / size;
        double my = y(target.getLatitude()) + (point.y - center.y) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
    }

    @NonNull
    public VisibleRegion getVisibleRegion() {
        float w = view.getWidth(), h = view.getHeight();
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(w, 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, h));
        LatLng nearRight = fromScreenLocation(new PointF(w, h));
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, LatLngBounds.from(
                farLeft.getLatitude(), farRight.getLongitude(), nearLeft.getLatitude(), farLeft.getLongitude()));
    }
}
