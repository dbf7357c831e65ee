// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The map of a MapView: its style, camera and listeners. Camera moves are immediate. */
public final class MapboxMap {
    public interface OnMapClickListener {
        boolean onMapClick(@NonNull LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(@NonNull LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    /** Half the side of the square a point query looks in, in dp. */
    private static final float QUERY_RADIUS = 12;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MapView view;
    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapLongClickListener> longClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new CopyOnWriteArrayList<>();
    private final List<Style.OnStyleLoaded> awaitingStyle = new ArrayList<>();
    final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private Style style;
    private boolean styleLoaded;

    MapboxMap(MapView view) {
        this.view = view;
        projection = new Projection(this, view);
    }

    @NonNull
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @NonNull
    public Projection getProjection() {
        return projection;
    }

    /** Loads the style on the main thread, then calls back, then the getStyle callbacks waiting. */
    public void setStyle(Style.Builder builder, final Style.OnStyleLoaded callback) {
        Style next = new Style(builder.uri);
        style = next;
        styleLoaded = false;
        main.post(() -> {
            if (style != next) {
                return;
            }
            styleLoaded = true;
            if (callback != null) {
                callback.onStyleLoaded(next);
            }
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(awaitingStyle);
            awaitingStyle.clear();
            for (Style.OnStyleLoaded onStyleLoaded : waiting) {
                onStyleLoaded.onStyleLoaded(next);
            }
        });
    }

    /** The style once loaded, else null. */
    @Nullable
    public Style getStyle() {
        return styleLoaded ? style : null;
    }

    public void getStyle(@NonNull Style.OnStyleLoaded onStyleLoaded) {
        if (styleLoaded) {
            onStyleLoaded.onStyleLoaded(style);
        } else {
            awaitingStyle.add(onStyleLoaded);
        }
    }

    @NonNull
    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void moveCamera(@NonNull CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(@NonNull CameraUpdate update) {
        animateCamera(update, 300, null);
    }

    /** Moves at once (no animation); the callback and the idle listeners run next on the main thread. */
    public void animateCamera(@NonNull CameraUpdate update, int durationMs, @Nullable CancelableCallback callback) {
        CameraPosition to = update.getCameraPosition(this);
        camera = new CameraPosition(to.target, Math.max(minZoom, Math.min(maxZoom, to.zoom)), to.tilt, to.bearing);
        main.post(() -> {
            if (callback != null) {
                callback.onFinish();
            }
            for (OnCameraIdleListener listener : idleListeners) {
                listener.onCameraIdle();
            }
        });
    }

    public void addOnCameraIdleListener(@NonNull OnCameraIdleListener listener) {
        idleListeners.add(listener);
    }

    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public void addOnMapLongClickListener(@NonNull OnMapLongClickListener listener) {
        longClickListeners.add(listener);
    }

    /** A tap on the view: the listeners are called in turn until one consumes it. */
    void onTap(PointF point, boolean longClick) {
        LatLng latLng = projection.fromScreenLocation(point);
        if (longClick) {
            for (OnMapLongClickListener listener : longClickListeners) {
                if (listener.onMapLongClick(latLng)) {
                    return;
                }
            }
        } else {
            for (OnMapClickListener listener : clickListeners) {
                if (listener.onMapClick(latLng)) {
                    return;
                }
            }
        }
    }

    /** A drag on the view moves the camera target by that many pixels. */
    void scrollBy(float dx, float dy) {
        PointF center = projection.toScreenLocation(camera.target);
        LatLng target = projection.fromScreenLocation(new PointF(center.x + dx, center.y + dy));
        moveCamera(map -> new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
    }

    /** No annotation is drawn or kept (no renderer). */
    @NonNull
    public Polyline addPolyline(@NonNull PolylineOptions options) {
        return new Polyline();
    }

    /** Removes the annotations: none are kept. */
    public void clear() {
    }

    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull PointF coordinates, @Nullable String... layerIds) {
        // The SDK queries just the point, hitting what is drawn there; this stub looks in a square
        // QUERY_RADIUS dp each way around it, e.g. 36 px each way at density 3.
        float r = QUERY_RADIUS * view.getResources().getDisplayMetrics().density;
        return queryRenderedFeatures(new RectF(coordinates.x - r, coordinates.y - r, coordinates.x + r, coordinates.y + r), layerIds);
    }

    /**
     * The features of the named (else all) visible layers' GeoJSON sources that pass the layer's
     * filter and lie in the box on screen, topmost layer first.
     */
    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull RectF coordinates, @Nullable String... layerIds) {
        List<Feature> found = new ArrayList<>();
        Style style = getStyle();
        if (style == null) {
            return found;
        }
        List<String> ids = layerIds == null ? Collections.emptyList() : Arrays.asList(layerIds);
        List<Layer> layers = style.getLayers();
        Collections.reverse(layers);
        for (Layer layer : layers) {
            Source source = style.getSource(layer.getSourceId());
            if (ids.isEmpty() || ids.contains(layer.getId())) {
                if (source instanceof GeoJsonSource && !Property.NONE.equals(layer.getVisibility().value)) {
                    for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(layer.getFilter())) {
                        if (hits(feature.geometry(), coordinates)) {
                            found.add(feature);
                        }
                    }
                }
            }
        }
        return found;
    }

    private boolean hits(Geometry geometry, RectF box) {
        if (geometry instanceof Point) {
            PointF p = screen((Point) geometry);
            return box.contains(p.x, p.y);
        }
        // Multi-geometries and collections get no points here, so they never hit, though the SDK
        // finds them where drawn; a polygon's holes are ignored, so a box inside a hole still
        // counts.
        List<Point> points = geometry instanceof LineString ? ((LineString) geometry).coordinates()
                : geometry instanceof Polygon ? ((Polygon) geometry).outer().coordinates() : Collections.emptyList();
        float cx = box.centerX(), cy = box.centerY(), r = Math.max(box.width(), box.height()) / 2;
        boolean inside = false;
        for (int i = 1; i < points.size(); i++) {
            PointF a = screen(points.get(i - 1)), b = screen(points.get(i));
            float dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
            float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((cx - a.x) * dx + (cy - a.y) * dy) / len));
            // A line hits when any segment passes within half the box's larger side of its centre,
            // whatever width the line would be drawn at; e.g. a 72 px square hits within 36 px.
            if (Math.hypot(a.x + t * dx - cx, a.y + t * dy - cy) <= r) {
                return true;
            }
            if ((a.y > cy) != (b.y > cy) && cx < a.x + (cy - a.y) * dx / dy) {
                inside = !inside;
            }
        }
        return geometry instanceof Polygon && inside;
    }

    private PointF screen(Point point) {
        return projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
    }
}
