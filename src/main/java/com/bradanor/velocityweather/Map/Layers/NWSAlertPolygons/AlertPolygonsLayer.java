/*
 * Draws weather-alert polygons on the map once the loader delivers them. Each alert becomes two
 * shapes: a wider black polyline placed just below a polygon outlined in the alert's color, so
 * every outline gets a dark border. onCreate starts the loader with this layer as its callback,
 * and each delivery replaces the polygon list and redraws. Every redraw first removes the shapes
 * it added before, which are tracked in two lists, so shapes never pile up. With drawOnlyVisible
 * set, only alerts whose bounds meet the visible region are drawn, and every camera change
 * redraws.
 */
package com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygon;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.PointQuery.NWSAlertsPointQuery;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class AlertPolygonsLayer extends Layer implements AlertPolygonsContract.LoadAlertPolygonsCallback {

    /**
     * Set from the options in onCreate; when true, redraw skips off-screen alerts and camera
     * changes trigger a redraw.
     */
    public boolean drawOnlyVisible;
    public AlertPolygonsLoader loader;
    /**
     * Replaced as a whole by each load callback; it starts empty, so a redraw before data arrives
     * draws nothing.
     */
    public List<AlertPolygon> polygons = new ArrayList<>();

    /**
     * Every map shape added by drawPolygon is kept here so clearOverlays can take it off the map.
     */
    public final ArrayList<Polygon> polygonOverlays = new ArrayList<>();
    public final ArrayList<Polyline> polylines = new ArrayList<>();

    /**
     * Adds one alert as two shapes with the same points. For a stroke of 6, the black polyline is
     * 8.4 wide and the colored polygon outline is 6 wide on top of it, leaving a 1.2 dark band on
     * each side.
     */
    public final void drawPolygon(AlertPolygon polygon, float polygonStrokeWidth) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLACK);
        // 0.1 below the layer's z-index keeps the black line under the colored polygon outline.
        polylineOptions.zIndex(getZIndex() - 0.1f);
        polylineOptions.width(polygonStrokeWidth * 1.4f);
        polylineOptions.clickable(false);
        polylineOptions.addAll(polygon.points);
        Polyline polyline = addPolyline(polylineOptions);
        // Only shapes the base layer actually returned are tracked, so clearOverlays never calls
        // remove on null.
        if (polyline != null)
            polylines.add(polyline);

        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.strokeColor(polygon.strokeColor);
        polygonOptions.strokeWidth(polygonStrokeWidth);
        polygonOptions.zIndex(getZIndex());
        polygonOptions.clickable(false);
        polygonOptions.addAll(polygon.points);
        Polygon mapPolygon = addPolygon(polygonOptions);
        if (mapPolygon != null)
            polygonOverlays.add(mapPolygon);
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        Preconditions.checkNotNull(coordinate, "coordiante cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        NWSAlertsPointQuery query = new NWSAlertsPointQuery("poly");
        query.getPointQuery(coordinate, callback);
    }

    public final void redraw() {
        clearOverlays();

        // Stroke width follows the layer scale; for example, scale 2 gives polygons a stroke of 6
        // and borders of 8.4.
        float scale = this.getScale() * 3.f;
        if (drawOnlyVisible) {
            VisibleRegion vr = getVisibleRegion();
            for (AlertPolygon polygon : polygons) {
                // Alerts whose bounds do not intersect the visible bounds are not drawn at all.
                if (MapHelper.intersects(vr.latLngBounds, polygon.bounds))
                    drawPolygon(polygon, scale);
            }
        } else {
            for (AlertPolygon polygon : polygons) {
                drawPolygon(polygon, scale);
            }
        }
    }

    public final void clearOverlays() {
        for (Polygon polygon : polygonOverlays)
            polygon.remove();
        // The lists are emptied after removal so a later clear does not remove the same shapes
        // again.
        polygonOverlays.clear();

        for (Polyline polyline : polylines)
            polyline.remove();
        polylines.clear();
    }

    // Alert Polygons Callback

    @Override
    public void onAlertPolygonsLoaded(@NonNull AlertPolygonArray alerts) {
        // The delivered array becomes the polygon list, and the redraw replaces whatever was drawn
        // before.
        polygons = alerts;
        redraw();
    }

    /**
     * When no data is available, the polygons already drawn stay as they are.
     */
    @Override
    public void onDataNotAvailable() { }

    @Override
    public void onCameraChange(CameraPosition position, Projection projection) {
        // The base layer handles the camera first, then the visible-region culling is redone for
        // the new view.
        super.onCameraChange(position, projection);
        if (drawOnlyVisible) {
            redraw();
        }
    }

    @Override
    public void onCreate(LayerOptions options) {
        // Options must be AlertPolygonsLayerOptions; the precondition check rejects any other
        // type.
        AlertPolygonsLayerOptions layerOptions = Preconditions.checkInstanceOf(options, AlertPolygonsLayerOptions.class);

        loader = new AlertPolygonsLoader();
        // Results come back through onAlertPolygonsLoaded or onDataNotAvailable on this layer.
        loader.getAlertPolygons(this);
        drawOnlyVisible = layerOptions.isDrawOnlyVisiblePolygons();
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops a pending load; the reference is then dropped.
        loader.cancel();
        loader = null;

        clearOverlays();
        polygons.clear();
    }

    /**
     * Alert shapes keep their colors when opacity changes.
     */
    @Override
    public void onUpdateOpacity() { }
}
