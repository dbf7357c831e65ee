/*
 * Draws weather alert polygons as outlined lines in the Mapbox style. onCreate checks the options,
 * reads the layer type and z-index, and starts the loader. When polygons arrive, the stored list
 * is replaced, every style layer and source whose id contains "alerts_polygon" is queued for
 * removal, and each polygon gets its own GeoJSON line source with a black border layer and a
 * colored stroke layer. onDestroy cancels loading and removes the same ids. Every id starts with
 * "alerts_polygon" and ends with a random UUID, which is what lets the substring match find them
 * all.
 */
package com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons;

import android.graphics.Color;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygon;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons.AlertPolygonsContract;
import com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons.AlertPolygonsLoader;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.mapbox.mapboxsdk.style.expressions.Expression.interpolate;
import static com.mapbox.mapboxsdk.style.expressions.Expression.linear;
import static com.mapbox.mapboxsdk.style.expressions.Expression.stop;
import static com.mapbox.mapboxsdk.style.expressions.Expression.zoom;
import static com.mapbox.mapboxsdk.style.layers.Property.LINE_CAP_ROUND;
import static com.mapbox.mapboxsdk.style.layers.Property.LINE_JOIN_ROUND;

public class AlertPolygonsLayer extends MapboxLayer implements AlertPolygonsContract.LoadAlertPolygonsCallback {

    public String layerIdPrefix;
    public float zIndex;
    public MapboxLayerType layerType;

    public AlertPolygonsLoader loader;
    /**
     * Polygons from the last load; empty until the first one.
     */
    public List<AlertPolygon> alertPolygons = new ArrayList<>();

    @Override
    public void onCreate(MapboxLayerOptions options) {
        // Options must be AlertPolygonsLayerOptions.
        Preconditions.checkInstanceOf(options, AlertPolygonsLayerOptions.class);

        zIndex = options.getZIndex();
        layerType = options.getLayerType();
        // Starting value only; reassigned for each polygon during a load.
        layerIdPrefix = "alerts_polygon";

        loader = new AlertPolygonsLoader();
        // Results come back through onAlertPolygonsLoaded or onDataNotAvailable.
        loader.getAlertPolygons(this);
    }

    @Override
    public void onDestroy() {
        loader.cancel();
        loader = null;

        getMapboxMap().getStyle(style -> removeAlertPolygonLayers(this, style));
    }


    @Override
    public void onAlertPolygonsLoaded(@NonNull AlertPolygonArray alertPolygons) {

        this.alertPolygons = alertPolygons;

        // The old set is cleared before the new one is drawn, so repeated loads do not stack
        // outlines.
        getMapboxMap().getStyle(style -> removeAlertPolygonLayers(this, style));

        for (AlertPolygon polygon : alertPolygons) {
            // Read for each polygon and captured by the style callback to size the lines.
            final float scale = getScale();

            if (getMapboxMap() == null) continue;

            // A fresh UUID makes each source id unique within and across loads, so the
            // already-exists branch is reached only if an id is reused.
            String uuid = UUID.randomUUID().toString();
            final String layerSourceId = String.format("%s_%s", "alerts_polygon", uuid);
            // This shared field is reassigned on each loop pass, so the style callback reads a
            // local copy taken here, keeping each polygon's own id even if callbacks run later.
            layerIdPrefix = String.format("%s_%s", "alerts_polygon", uuid);
            final String layerId = layerIdPrefix;

            getMapboxMap().getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(@NonNull Style style) {
                    // LatLng is latitude first while GeoJSON points take longitude first, so the
                    // values are swapped here.
                    List<Point> points = new ArrayList<>(polygon.points.size());

                    for (LatLng p : polygon.points) {
                        Point point = Point.fromLngLat(p.longitude, p.latitude);
                        points.add(point);
                    }

                    GeoJsonSource source = style.getSourceAs(layerSourceId);

                    if (source == null) {
                        // The outline is a LineString through the points in order, so it closes
                        // only if the last point repeats the first.
                        LineString lineString = LineString.fromLngLats(points);
                        Feature feature = Feature.fromGeometry(lineString);

                        source = new GeoJsonSource(layerSourceId, FeatureCollection.fromFeatures(new Feature[] { feature }));

                        LineLayer border = new LineLayer(layerId + "_border", layerSourceId);
                        // Line width grows linearly with zoom; the border is always wider than the
                        // stroke, e.g. with scale 1 the border is 1.7 and the stroke 0.3 pixels at
                        // zoom 3, and 4 versus 2 at zoom 22, leaving a black edge on each side.
                        border = border.withProperties(
                                PropertyFactory.lineColor(Color.BLACK),
                                PropertyFactory.lineWidth(interpolate(linear(), zoom(),
                                        stop(3f, 0.3f * scale + 1.4f),
                                        stop(22f, 2 * scale + 2f))),
                                PropertyFactory.lineJoin(LINE_JOIN_ROUND),
                                PropertyFactory.lineCap(LINE_CAP_ROUND)
                        );

                        LineLayer layer = new LineLayer(layerId, layerSourceId);
                        layer = layer.withProperties(
                                PropertyFactory.lineColor(polygon.strokeColor),
                                PropertyFactory.lineWidth(interpolate(linear(), zoom(),
                                        stop(3f, 0.3f * scale),
                                        stop(22f, 2 * scale))),
                                PropertyFactory.lineJoin(LINE_JOIN_ROUND),
                                PropertyFactory.lineCap(LINE_CAP_ROUND)
                        );

                        // The source is added before the layers that read from it.
                        style.addSource(source);

                        // The stroke gets a z-index 0.1 above its border, so each pair keeps a
                        // fixed order within this layer type.
                        weatherMap.addLayer(border, layerType, zIndex);
                        weatherMap.addLayer(layer, layerType, zIndex + 0.1f);

                    } else {
                        Log.e("", "AlertPolygon layer with id " + layerSourceId + " is already exists");
                    }
                }
            });

        }

    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public String getLayerId() {
        // The same prefix that removeAlertPolygonLayers matches on.
        return "alerts_polygon";
    }

    /**
     * Static and given the layer only to reach weatherMap. Any layer or source whose id contains
     * "alerts_polygon" is removed, not only the ones this instance made.
     */
    public static void removeAlertPolygonLayers(AlertPolygonsLayer layer, Style style) {
        // remove all existed layers
        List<Layer> layers = style.getLayers();
        for (Layer l : layers) {
            if (l.getId().contains("alerts_polygon")) {
                layer.weatherMap.removeLayerWithId(l.getId());
            }
        }
        // remove all existed sources
        List<Source> sources = style.getSources();
        for (Source source : sources) {
            if (source.getId().contains("alerts_polygon")) {
                layer.weatherMap.removeSourceWithId(source.getId());
            }
        }
    }

}
