/*
 * Draws tropical cyclones from a single request made in onCreate. The response is copied into
 * cyclones and a StyleLoadedTask is queued. addCyclones then turns every storm into a track line,
 * an optional cone polygon and one dot per point, held in three GeoJSON sources and three stacked
 * layers. Each dot carries its description text, which onSelectMarker splits into the callout's
 * title and body. onDestroy cancels the request and removes the three layers and sources by their
 * shared ids.
 */
package com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;
import com.bradanor.velocityweather.Core.Parsers.Tropical.TropicalCycloneParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import map.layers.StyleLoadedTask;

/**
 * The tropical cyclones (reports/tropical/cyclones): each storm's track, its forecast cone and a
 * dot at each track point; a tap on a dot shows the storm's state at that time.
 */
public class TropicalCycloneLayer extends MapboxLayer {
    public static final String TRACK_ID = "tropical_cyclone_track";
    public static final String CONE_ID = "tropical_cyclone_cone";
    public static final String POINTS_ID = "tropical_cyclone_points";
    /**
     * Key of the per-dot property that holds the text "title\nbody".
     */
    public static final String DESCRIPTION_PROPERTY = "TROPICAL_DESCRIPTION_PROPERTY";
    /**
     * Shared by every dot; it prints, for example, "Mon 4:30 PM" in the device's default time
     * zone.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("E h:mm aa", Locale.US);

    public TextProductRequest<APIList<TropicalCyclone>> request;
    /**
     * Starts empty rather than null and is replaced on each response.
     */
    public List<TropicalCyclone> cyclones = Collections.emptyList();

    @Override
    public void onCreate(MapboxLayerOptions options) {
        // In this method the options are only checked for their type; nothing is read from them.
        Preconditions.checkInstanceOf(options, TropicalCycloneLayerOptions.class);
        request = new TextProductRequest<>("reports/tropical/cyclones", new APIParameters(), new TropicalCycloneParser());
        request.executeAsync(new APICallback<APIList<TropicalCyclone>>() {
            @Override
            public void onResponse(APIList<TropicalCyclone> loaded) {
                // A null result, or a map that is already gone, leaves the layer empty.
                if (loaded == null || getMapboxMap() == null) return;
                // Copied into a new list, so the drawing code has its own list.
                cyclones = new ArrayList<>(loaded);
                // Drawing waits until the style is loaded; the task receives this layer and the
                // list.
                getMapboxMap().getStyle(new StyleLoadedTask(TropicalCycloneLayer.this, cyclones, 7));
            }

            @Override
            public void onError(Error error) {
            }
        });
    }

    /**
     * Adds the tracks, cones and point dots of the storms to the loaded style.
     */
    public static void addCyclones(TropicalCycloneLayer layer, List<TropicalCyclone> cyclones, Style style) {
        // Three lists are collected over all storms, so each kind ends up in a single source.
        List<Feature> tracks = new ArrayList<>(), cones = new ArrayList<>(), points = new ArrayList<>();
        for (TropicalCyclone cyclone : cyclones) {
            // left follows one edge of the cone forward, and right gathers the other edge in
            // reverse, so left followed by right walks the outline once.
            List<Point> track = new ArrayList<>(), left = new ArrayList<>(), right = new ArrayList<>();
            for (int i = 0; i < cyclone.points.size(); i++) {
                TropicalCyclonePoint point = cyclone.points.get(i);
                Point p = point(point.coordinate);
                track.add(p);
                // A base cone point adds the track point itself to the outline, which pins the
                // narrow end of the cone.
                if (point.type == TropicalCyclonePoint.BASECONE) {
                    left.add(p);
                } else if (point.type == TropicalCyclonePoint.FANCONE && point.endPoints != null && point.endPoints.size() == 2) {
                    // A fan cone point needs exactly two end points: the first extends left, and
                    // the second is inserted at the front of right, so that edge reads backwards.
                    left.add(point(point.endPoints.get(0)));
                    right.add(0, point(point.endPoints.get(1)));
                }
                // The feature id is the cyclone id plus the point index, so storm X gets X_0, X_1
                // and so on, and every dot has its own callout id.
                Feature feature = Feature.fromGeometry(p, null, cyclone.identifier + "_" + i);
                // Classification and name, then the time, then a wind line when the wind is known,
                // for example "Hurricane Ana\nMon 4:30 PM".
                feature.addStringProperty(DESCRIPTION_PROPERTY, String.format("%s %s\n%s%s", point.classificationText, cyclone.name,
                        timeFormat.format(point.time), point.windMaxSustained == null ? "" : "\nWind " + point.windMaxSustained.toString(Units.KilometerPerHour, Units.MilePerHour)));
                points.add(feature);
            }
            // One point cannot form a line, so a storm with a single point gets only its dot.
            if (track.size() > 1) tracks.add(Feature.fromGeometry(LineString.fromLngLats(track)));
            // A cone needs points on both edges; otherwise the storm gets no cone.
            if (!left.isEmpty() && !right.isEmpty()) {
                left.addAll(right);
                // Repeats the first point to close the ring: base B with fan ends (L1,R1) and
                // (L2,R2) gives B, L1, L2, R2, R1, B.
                left.add(left.get(0));
                cones.add(Feature.fromGeometry(Polygon.fromLngLats(Collections.singletonList(left))));
            }
        }
        // Sources are added before the layers that read them, and each layer uses its source's id.
        style.addSource(new GeoJsonSource(CONE_ID, FeatureCollection.fromFeatures(cones)));
        style.addSource(new GeoJsonSource(TRACK_ID, FeatureCollection.fromFeatures(tracks)));
        style.addSource(new GeoJsonSource(POINTS_ID, FeatureCollection.fromFeatures(points)));
        FillLayer cone = new FillLayer(CONE_ID, CONE_ID);
        // White at alpha 60 of 255, a faint veil over the map.
        cone.setProperties(PropertyFactory.fillColor(Color.argb(60, 255, 255, 255)));
        // Stacking within the layer's slot: the cone at zIndex, the track 0.01 above it and the
        // dots 0.02 above it, so with 0.9 that is 0.9, 0.91 and 0.92.
        layer.weatherMap.addLayer(cone, layer.layerType, layer.zIndex);
        // Sizes scale with getScale: a scale of 2 gives a line width of 4 and a dot radius of 10.
        layer.weatherMap.addLayer(new LineLayer(TRACK_ID, TRACK_ID).withProperties(PropertyFactory.lineColor(Color.BLACK),
                PropertyFactory.lineWidth(2 * layer.getScale())), layer.layerType, layer.zIndex + 0.01f);
        layer.weatherMap.addLayer(new CircleLayer(POINTS_ID, POINTS_ID).withProperties(PropertyFactory.circleColor(Color.RED),
                PropertyFactory.circleRadius(5 * layer.getScale())), layer.layerType, layer.zIndex + 0.02f);
    }

    private static Point point(LatLng coordinate) {
        // GeoJSON points take the longitude first.
        return Point.fromLngLat(coordinate.longitude, coordinate.latitude);
    }

    @Override
    public boolean onSelectMarker(@NonNull Feature feature) {
        // The tap is reported as handled even when info windows are off.
        if (!isUseInfoWindow()) return true;
        // A split with limit 2 keeps every later line in the body: "Hurricane Ana\nMon 4:30
        // PM\nWind x" gives the title "Hurricane Ana" and a two-line body.
        String[] lines = String.valueOf(feature.getStringProperty(DESCRIPTION_PROPERTY)).split("\n", 2);
        showCallout(feature, "tropical_callout_" + feature.id(), lines[0], lines.length > 1 ? lines[1] : "");
        return true;
    }

    @Override
    public void onDestroy() {
        // Null only if onCreate never ran.
        if (request != null) request.cancel();
        // Each layer is removed before its source, because a source still in use cannot be
        // removed.
        for (String id : new String[] {POINTS_ID, TRACK_ID, CONE_ID}) {
            weatherMap.removeLayerWithId(id);
            weatherMap.removeSourceWithId(id);
        }
    }

    @Override
    public String getLayerId() {
        // Reports the id of the dots layer as this layer's id.
        return POINTS_ID;
    }
}
