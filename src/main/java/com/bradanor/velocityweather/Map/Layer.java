/*
 * Gives weather layers one bridge to the Google map. load stores the context, the owning
 * WeatherMap, the map, the z-index and the opacity, then calls onCreate. unload calls onDestroy,
 * removes the tracked markers and drops those references. Helper methods add shapes to the map.
 * The hooks for opacity, refresh, camera moves, marker selection and point queries do nothing
 * unless a subclass overrides them.
 */
package com.bradanor.velocityweather.Map;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * A weather layer of a Google WeatherMap: what it draws goes on the map through it. Made by
 * WeatherMap.addLayer, which calls load, and unload when it is removed.
 */
public abstract class Layer {
    private Context context;
    private GoogleMap map;
    /**
     * Protected so subclasses can reach the owning map; null before load and after unload.
     */
    protected WeatherMap weatherMap;
    private float zIndex;
    private float opacity = 1f;
    /**
     * Lists only markers added through addMarker; unload removes these from the map.
     */
    public final List<Marker> markers = new ArrayList<>();

    public Context getContext() {
        return context;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0, before subclasses are told through
        // onUpdateOpacity.
        this.opacity = Math.max(0f, Math.min(1f, opacity));
        onUpdateOpacity();
    }

    /**
     * @return the map's opacity for all layers, 1 when the layer is not on a map
     */
    public float getMapLayersOpacity() {
        return weatherMap != null ? weatherMap.layersOpacity : 1f;
    }

    public float getScale() {
        // Uses the system display density, not the density of the layer's context.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public CameraPosition getCameraPosition() {
        // The map getters and add methods need a loaded layer, since map is null before load and
        // after unload.
        return map.getCameraPosition();
    }

    public Projection getProjection() {
        return map.getProjection();
    }

    public VisibleRegion getVisibleRegion() {
        return getProjection().getVisibleRegion();
    }

    public LatLngBounds getVisibleRegionBounds() {
        return getVisibleRegion().latLngBounds;
    }

    /**
     * @return the visible bounds widened to whole tiles of the current zoom level
     */
    public LatLngBounds getAlignedVisibleRegion() {
        return getAlignedWMSMapRect().getBounds();
    }

    public MapHelper.WMSMapRect getAlignedWMSMapRect() {
        // The zoom is truncated, so 7.8 is passed as 7.
        return MapHelper.getAlignedWMSMapRect(getVisibleRegionBounds(), (int) getCameraPosition().zoom);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = map.addMarker(options);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        // Also removed from the tracked list, so unload does not remove it a second time.
        markers.remove(marker);
        marker.remove();
    }

    public Polyline addPolyline(PolylineOptions options) {
        // Polylines, polygons and ground overlays are not tracked, so unload leaves them on the
        // map unless onDestroy removes them.
        return map.addPolyline(options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return map.addPolygon(options);
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return map.addGroundOverlay(options);
    }

    public void load(Context context, WeatherMap weatherMap, LayerOptions options) {
        this.context = context;
        this.weatherMap = weatherMap;
        // These fields are set before onCreate, so the subclass can draw during it.
        this.map = weatherMap.map;
        this.zIndex = options.getZIndex();
        this.opacity = options.getOpacity();
        onCreate(options);
    }

    public void unload() {
        // onDestroy runs while the map is still attached, before markers are removed and
        // references cleared.
        onDestroy();
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        context = null;
        weatherMap = null;
        map = null;
    }

    /**
     * Query the layer data for a point; by default no data is available
     */
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        callback.onDataNotAvailable();
    }

    public void onUpdateOpacity() {}

    public void onRefresh() {}

    public void onCameraChange(CameraPosition cameraPosition, Projection projection) {}

    public boolean onSelectMarker(@NonNull Marker marker) {
        return false;
    }

    public abstract void onCreate(LayerOptions options);

    public abstract void onDestroy();
}
