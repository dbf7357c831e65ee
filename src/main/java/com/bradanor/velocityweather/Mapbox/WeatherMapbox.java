package com.bradanor.velocityweather.Mapbox;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.AnimationController;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerDataSource;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerListener;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.PointQuery.WeatherMapPointQuery;
import com.bradanor.velocityweather.Utilities.Log;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil;
import com.bradanor.webapi.HostOverride;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.time.ZonedDateTime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import comparators.LayerOrderComparator;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static com.bradanor.velocityweather.Utilities.Preconditions.checkNotNull;
import static com.mapbox.mapboxsdk.style.expressions.Expression.eq;
import static com.mapbox.mapboxsdk.style.expressions.Expression.get;
import static com.mapbox.mapboxsdk.style.expressions.Expression.literal;
import static com.mapbox.mapboxsdk.style.expressions.Expression.switchCase;
import static com.mapbox.mapboxsdk.style.expressions.Expression.toBool;

@SuppressWarnings("unchecked")
public class WeatherMapbox implements AnimationControllerDataSource, AnimationControllerListener, MapboxMap.OnMapClickListener, MapboxMap.OnMapLongClickListener {

    public static final String BARON_MAPBOX_LIGHT_STYLE_URL = "https://cdnmaps.velocityweather.com/styles/light/style.json";
    public static final String BARON_MAPBOX_DARK_STYLE_URL = "https://cdnmaps.velocityweather.com/styles/dark/style.json";
    public static final String BARON_MAPBOX_SATELLITE_STYLE_URL = "https://cdnmaps.velocityweather.com/styles/satellite/style.json";

    public static final String DEFAULT_MAP_STYLE = "SAT";

    /**
     * Returns satellite only when the configured default style equals "SAT". Every other value
     * gives AUTO.
     */
    public static int defaultMapStyle() {
        return SDKConfiguration.getDefaultMapStyle().equals(DEFAULT_MAP_STYLE) ? MAP_TYPE_SATELLITE : MAP_TYPE_AUTO;
    }

    public final static int MAP_TYPE_AUTO = 0;//turns light/dark when phone changes mode
    public final static int MAP_TYPE_LIGHT = 1;
    public final static int MAP_TYPE_DARK = 2;
    public final static int MAP_TYPE_SATELLITE = 3;

    @IntDef({ MAP_TYPE_AUTO, MAP_TYPE_LIGHT, MAP_TYPE_DARK, MAP_TYPE_SATELLITE })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MapType {}

    public final static int PLAYING = 0;
    public final static int PAUSED = 1;
    public final static int STOPPED = 2;

    @IntDef({ PLAYING, PAUSED, STOPPED })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationState {}

    public interface OnWeatherMapLoadListener {
        void onMapLoaded(WeatherMapbox mapbox);
    }

    public interface AnimationListener {
        /**
         * Gets called right before animation starts. Use it to disable specific controls while animation is running.
         * @param map the map
         */
        void onAnimationStart(WeatherMapbox map);
        /**
         * Gets called when animation stops or times out. Use it to enable specific controls when animation is stopped.
         * @param map the map
         */
        void onAnimationStop(WeatherMapbox map);

        void onAnimationProgressChanged(WeatherMapbox map, ZonedDateTime date, int progress);

        void onAnimationLoadingStart(WeatherMapbox map);

        void onAnimationLoadingProgressChanged(WeatherMapbox map, int loading, int total);

        void onAnimationLoadingFinish(WeatherMapbox map);
    }

    public interface OnWeatherMapClickListener {
        void onWeatherMapClick(LatLng point);
    }

    public interface OnWeatherMapLongClickListener {
        void onWeatherMapLongClick(LatLng point);
    }

    public interface OnWeatherMapTrackingModeChangeListener {
        /**
         * Called when map tracking mode changes
         * @param isTrackingEnabled if tracking enabled or not
         */
        void onTrackingModeChange(boolean isTrackingEnabled);
    }

    public interface OnWeatherMapProductInstancesListener {
        void onProductInstancesUpdate(MapboxLayer layer, List<ProductInstance> productInstances);
    }

    public interface PointQueriesCallback {
        void onPointQueriesLoaded(List<PointQuery> pointQueries);

        void onDataNotAvailable();
    }

    public static final String INFO_WINDOW_LAYER_ID = "INFO_WINDOW_LAYER_ID";

    public int mapType = MAP_TYPE_AUTO;
    protected final MapboxMap map;
    protected final MapView mapView;

    public Context context;
    public float layersOpacity = 1.0f;

    public AnimationController animationController;
    public AnimationListener animationListener;

    public final ArrayList<MapboxLayer> layers = new ArrayList<>();
    public final HashMap<MapboxLayerType, List<LayerEntry>> layersByType = new HashMap<>();

    public final OnWeatherMapLoadListener loadListener;
    public OnWeatherMapClickListener weatherMapClickListener;
    public OnWeatherMapLongClickListener weatherMapLongClickListener;

    public GeoJsonSource infoWindowSource;
    public final ArrayList<Feature> infoWindowFeatures = new ArrayList<>();
    public SymbolManager symbolManager;
    public MapboxLayer pinLayer;

    public WeatherMapbox(@NonNull MapView mapView, @NonNull MapboxMap map, @NonNull Context context, @NonNull OnWeatherMapLoadListener loadListener) {
        // The map type saved under "mapType" in "MapsConfiguration" preferences wins over the SDK
        // default style. Nothing shown in this file writes that value.
        this(mapView, map, context, loadListener, context.getSharedPreferences("MapsConfiguration", Context.MODE_PRIVATE).getInt("mapType", defaultMapStyle()));
    }

    public WeatherMapbox(@NonNull MapView mapView, @NonNull MapboxMap map, @NonNull Context context, @NonNull OnWeatherMapLoadListener loadListener, int initialMapType) {
        // These two instances are discarded straight away; nothing keeps a reference to them.
        new HashMap<>();
        checkNotNull(map, "map cannot be null");
        checkNotNull(context, "context cannot be null");

        this.map = map;
        this.mapView = mapView;
        this.context = context;

        this.animationController = new AnimationController(this, this);
        new WeatherMapPointQuery();

        // The client is installed through a static setter on HttpRequestUtil, so every map using
        // that HTTP module shares it. Building a second WeatherMapbox replaces it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Dispatcher dispatcher = new Dispatcher();
        //Puts 20 outstanding requests per host
        dispatcher.setMaxRequestsPerHost(20);
        builder.dispatcher(dispatcher);
        OkHttpClient client = builder
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(HostOverride.rewrite(chain.request().url().toString())).build()))
                .addNetworkInterceptor(new NetworkInterceptor())
                .build();
        HttpRequestUtil.setOkHttpClient(client);

        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setCompassEnabled(false);

        map.addOnCameraIdleListener(new CameraIdleHandler(this));

        // Zoom is held between 2 and 20 whatever the style allows.
        map.setMinZoomPreference(2);
        map.setMaxZoomPreference(20);

        map.addOnMapClickListener(this);
        map.addOnMapLongClickListener(this);

        this.loadListener = loadListener;
        mapType = initialMapType;
        // The style loads asynchronously. The callback gets flag 1 here and flag 0 from
        // setMapType, so it can tell the first load from a later style switch.
        map.setStyle(new Style.Builder().fromUri(styleUrlForType(mapType)), new StyleLoadCallback(this, 1));
    }

    /**
     * @hide
     *
     * This is an internal method that needs to be public. Please do not call it!
     * @param mapType one of {@link #MAP_TYPE_AUTO}, {@link #MAP_TYPE_LIGHT}, etc
     * @return url String for desired Mapbox map style
     */
    public final String styleUrlForType(int mapType) {
        // AUTO follows the device's current night-mode setting each time a style URL is requested.
        // It does not track later mode changes by itself.
        switch (mapType) {
            case MAP_TYPE_AUTO: {
                int nightModeFlags = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        return BARON_MAPBOX_DARK_STYLE_URL;
                    default:
                        return BARON_MAPBOX_LIGHT_STYLE_URL;
                }
            }

            case MAP_TYPE_LIGHT:
                return BARON_MAPBOX_LIGHT_STYLE_URL;

            case MAP_TYPE_DARK:
                return BARON_MAPBOX_DARK_STYLE_URL;

            case MAP_TYPE_SATELLITE:
                return BARON_MAPBOX_SATELLITE_STYLE_URL;
        }

        // Any value outside the MapType constants falls back to the light style.
        return BARON_MAPBOX_LIGHT_STYLE_URL;
    }

    public final void initLayers(Style style) {

        // All three placeholder layers read the same empty helper source. They only serve as
        // anchors that real layers of each type are stacked above through addLayer.
        GeoJsonSource filledSource = new GeoJsonSource("helper_source");
        FillLayer filledLayer = new FillLayer("filledData", filledSource.getId());
        FillLayer lineLayer = new FillLayer("lineData", filledSource.getId());
        FillLayer pointLayer = new FillLayer("pointData", filledSource.getId());

        Layer lakesLayer = style.getLayer("waterway-lakes");
        Layer waterOffsetLayer = style.getLayer("water-offset");
        // Data fills go under the lakes layer when the style has one, so water stays drawn on top.
        // Otherwise the fill falls back to a fixed position in the layer stack.
        if (lakesLayer != null) {
            style.addLayerBelow(filledLayer, "waterway-lakes");
        } else {
            style.addLayerAt(filledLayer, 17);
        }
        // Water-offset is taken out and added back under the fill layer, so the fill is drawn
        // above it.
        if (waterOffsetLayer != null) {
            style.removeLayer(waterOffsetLayer);
            style.addLayerBelow(waterOffsetLayer, filledLayer.getId());
        }
        Layer pointsLayer = style.getLayer("com.mapbox.annotations.points");
        // Line and point placeholders sit under annotation points when those exist. Otherwise they
        // go near the top of the stack, with points above lines.
        if (pointsLayer != null) {
            style.addLayerBelow(lineLayer, pointsLayer.getId());
            style.addLayerBelow(pointLayer, pointsLayer.getId());
        } else {
            // Index size-1 puts the line layer just under the current topmost style layer.
            style.addLayerAt(lineLayer, style.getLayers().size() - 1);
            style.addLayerAbove(pointLayer, lineLayer.getId());
        }

        List<LayerEntry> filledLayers = new ArrayList<>();
        filledLayers.add(new LayerEntry(filledLayer, MapboxLayerType.FilledData, 0));
        List<LayerEntry> lineLayers = new ArrayList<>();
        lineLayers.add(new LayerEntry(lineLayer, MapboxLayerType.LineData, 0));
        List<LayerEntry> pointLayers = new ArrayList<>();
        pointLayers.add(new LayerEntry(pointLayer, MapboxLayerType.PointData, 0));

        layersByType.put(MapboxLayerType.FilledData, filledLayers);
        layersByType.put(MapboxLayerType.LineData, lineLayers);
        layersByType.put(MapboxLayerType.PointData, pointLayers);

        // create source and layer for info windows
        style.addSource(infoWindowSource = new GeoJsonSource("INFO_WINDOW_SOURCE_ID"));
        // Only features whose "selected" property is true are drawn. Clearing that flag hides a
        // window without removing its feature.
        SymbolLayer layer = new SymbolLayer(INFO_WINDOW_LAYER_ID, "INFO_WINDOW_SOURCE_ID");
        layer.withProperties(
                PropertyFactory.iconImage("{id}"),
                PropertyFactory.iconAnchor(switchCase(
                        toBool(get("LOCATION_PIN_FLAG")),
                        literal("bottom"),
                        literal("bottom-left")
                )),
                PropertyFactory.iconOffset(
                        switchCase(
                                toBool(get("LOCATION_PIN_FLAG")),
                                literal(new Float[]{-5f, -30f}),
                                literal(new Float[]{-20f, -10f})
                        )
                ),
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true)
        ).withFilter(eq(get("selected"), true));

        style.addLayer(layer);

        // The SymbolManager is attached next to the info-window layer, which must already be in
        // the style.
        symbolManager = new SymbolManager(mapView, map, style, INFO_WINDOW_LAYER_ID);
        symbolManager.setIconAllowOverlap(true);
        symbolManager.setIconIgnorePlacement(true);
        symbolManager.addClickListener(new SymbolClickHandler(this));
        symbolManager.addDragListener(new ProvisionKeysListener(this));
    }

    /**
     * Removes only the bookkeeping entries; the style layer itself is untouched. The iterator
     * allows removal while looping. An unknown type is a no-op.
     */
    public final void removeLayerFromType(String layerId, MapboxLayerType type) {
        List<LayerEntry> entries = layersByType.get(type);
        if (entries != null) {
            Iterator<LayerEntry> it = entries.iterator();
            while (it.hasNext()) {
                LayerEntry entry = it.next();
                if (entry.id.equals(layerId)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Drops every entry whose id contains the substring, which may be several, and an empty
     * substring matches all of them.
     */
    public final void removeLayersContainingFromType(String idContains, MapboxLayerType type) {
        List<LayerEntry> entries = layersByType.get(type);
        if (entries != null) {
            Iterator<LayerEntry> it = entries.iterator();
            while (it.hasNext()) {
                LayerEntry entry = it.next();
                if (entry.id.contains(idContains)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Animate the map's camera. Telegraphs new animation to {@link AnimationController} to stop old animation if needed.
     *
     * @param update Update parameters.
     */
    public void animateCamera(CameraUpdate update) {
        // Defaults to 200 ms with no callback.
        this.animateCamera(update, 200, null);
    }

    /**
     * Moves the map according to the update.
     * <p>
     *
     * @param update The change that should be applied to the camera.
     */
    public void moveCamera(CameraUpdate update) {
        // Every camera move or animation first stops the weather animation.
        stopAnimation();
        if (map != null && update != null) {
            map.moveCamera(update);
        }
    }

    /**
     * Animates the center of the screen to a location specified as latitude and longitude co-ordinates.
     *
     * @param location The target location.
     */
    public void animateCamera(LatLng location, float zoom) {
        stopAnimation();
        if (map != null && location != null) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, zoom);
            map.animateCamera(update);
        }
    }

    /**
     * Moves the center of the screen to a latitude and longitude specified by a LatLng object, with the given
     * zoom level.
     * <p>
     *
     * @param location The location towards which the camera should be moved.
     */
    public void moveCamera(LatLng location, float zoom) {
        stopAnimation();
        if (map != null && location != null) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, zoom);
            map.moveCamera(update);
        }
    }

    /**
     * Animates the center of the screen to a location specified as latitude and longitude co-ordinates.
     * <p>
     * Optionally takes a callback to be notified of when the animation has completed or been cancelled.
     */
    public void animateCamera(LatLng location, float zoom, MapboxMap.CancelableCallback callback) {
        // Same 200 ms default as the CameraUpdate overload.
        this.animateCamera(location, zoom, 200, callback);
    }

    /**
     * Animates the center of the screen to a location specified as latitude and longitude co-ordinates.
     * <p>
     * Takes a callback to be notified of when the animation has completed or been cancelled.
     */
    public void animateCamera(LatLng location, float zoom, int duration, MapboxMap.CancelableCallback callback) {
        stopAnimation();
        if (map != null && location != null) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, zoom);
            map.animateCamera(update, duration, callback);
        }
    }

    /**
     * Animate the map's camera. Telegraphs new animation to {@link AnimationController} to stop old animation if needed.
     * <p>
     * Optionally takes a callback to be notified of when the animation has completed or been cancelled.
     *
     * @param update Update parameters.
     * @param duration The duration of the animation in milliseconds.
     * @param callback An optional callback to be notified when the animation stops.
     */
    public void animateCamera(CameraUpdate update, int duration, MapboxMap.CancelableCallback callback) {
        stopAnimation();
        if (map != null && update != null) {
            map.animateCamera(update, duration, callback);
        }
    }

    /**
     * Adds, initializes and calls load method from given weather layer class.
     *
     * @param layerClass the layer class to be loaded to map
     * @param layerOptions custom properties of the layer
     * @param <T> generic type inherited from {@link MapboxLayer}
     * @return loaded weather layer.
     */
    public <T extends MapboxLayer> T addLayer(@NonNull Class<T> layerClass, @NonNull MapboxLayerOptions layerOptions) {
        checkNotNull(layerClass, "layerClass cannot be null");
        checkNotNull(layerOptions, "layerOptions cannot be null");

        Log.v("addLayer - " + layerClass.toString());

        this.stopAnimation();

        float zIndex = layerOptions.getZIndex();
        int indexToAdd = 0;
        // Counts the layers with a strictly lower zIndex to find where the new layer is inserted.
        // Equal zIndex values go before the existing ones. For example, with zIndexes [1, 2, 2, 5]
        // and a new value of 2, indexToAdd is 1.
        for (int i = 0, len = layers.size(); i < len; i++) {
            MapboxLayer layer = layers.get(i);
            if (layer.getZIndex() < zIndex) {
                indexToAdd += 1;
            } else {
                break; // as long as the layers are sorted by ascending zIndex
            }
        }
        // The layer is loaded before it is stored, so a load that throws leaves layers unchanged.
        // The failure is logged and the method returns null instead of rethrowing.
        try {
            // newInstance needs a public no-argument constructor. A missing constructor is
            // reported the same way, as a null return.
            T layer = layerClass.newInstance();
            layer.load(context, this, layerOptions);
            layers.add(indexToAdd, layer);
            return layer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds, initializes and calls load method from given weather layer class.
     *
     * @param layerClass the pin layer class to be loaded to map
     * @param layerOptions custom properties of the layer
     * @param <T> generic type inherited from {@link MapboxLayer}
     * @return loaded weather layer.
     */
    public <T extends MapboxLayer> T addPinLayer(@NonNull Class<T> layerClass, @NonNull MapboxLayerOptions layerOptions) {
        checkNotNull(layerClass, "layerClass cannot be null");
        checkNotNull(layerOptions, "layerOptions cannot be null");

        // Only one pin layer is kept. A new one replaces the reference without unloading the
        // previous one, and it is never added to layers, so opacity updates and animations skip
        // it.
        try {
            T layer = layerClass.newInstance();
            layer.load(context, this, layerOptions);
            pinLayer = layer;
            return layer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns on and displays the map animation.
     *
     * @return weather the animation was started
     */
    public boolean startAnimation() {
        // Only animations that are not DependedAnimation count. A map whose layers only have
        // dependent animations never starts.
        if (this.hasAnimations()) {
            this.animationController.startAnimation();
            return true;
        }

        return false;
    }

    /**
     * Pauses the map animation.
     */
    public void pauseAnimation() {
        this.animationController.pauseAnimation();
    }

    /**
     * Turns off and hides the map animation.
     */
    public void stopAnimation() {
        this.animationController.stopAnimation();
    }

    /**
     * Prepares the map animation i.e. downloads all product instances from all layers and creates their {@link Animation}s
     */
    public void prepareAnimation() {
        this.animationController.prepareAnimation();
    }

    /**
     * Returns the current animation state (i.e. playing, paused, or stopped)
     */
    @AnimationState
    public int getAnimationState() {
        // The controller reports states 0 and 3 as playing and 1 as paused. Every other value,
        // including unknown ones, counts as stopped.
        switch (this.animationController.getAnimationState()) {
            case 0:
            case 3:
                return PLAYING;

            case 1:
                return PAUSED;
        }
        return STOPPED;
    }

    /**
     * Sets progress for the map animation
     *
     * @param progress percent, e.g. 100 for 100%
     */
    public void setAnimationProgress(@IntRange(from = 0, to = 100) int progress) {
        this.animationController.setAnimationProgress(progress);
    }

    /**
     * @hide
     *
     * Use {@link #prepareAnimation()} instead
     *
     * @return a list of animations from weather map layers
     */
    @Override
    public List<Animation> getAnimations(AnimationController animationController) {
        List<Animation> animations = new ArrayList<Animation>();
        for (MapboxLayer layer : this.layers) {
            if (layer instanceof MapboxAnimationLayer) {
                Animation animation = ((MapboxAnimationLayer) layer).getAnimation();
                if (animation != null) {
                    animations.add(animation);
                }
            }
        }
        return animations;
    }

    /**
     * Retrieves the start date associated with the {@link AnimationController}.
     * The value is ONLY valid AFTER all the {@link ProductInstance}s have been downloaded.
     * <p>
     *
     * @return The start date.
     */
    public ZonedDateTime getStartDate() {
        return this.animationController.getStartDate();
    }

    /**
     * Retrieves the end date associated with the {@link AnimationController}.
     * The value is ONLY valid AFTER all the {@link ProductInstance}s have been downloaded.
     * <p>
     *
     * @return The latest end date.
     */
    public ZonedDateTime getEndDate() {
        return this.animationController.getEndDate();
    }

    /**
     * Retrieves the now date associated with the {@link AnimationController}.
     * The value is ONLY valid AFTER all the {@link ProductInstance}s have been downloaded.
     * <p>
     *
     * @return The latest now date.
     */
    public ZonedDateTime getNowDate() {
        return this.animationController.getNowDate();
    }

    /**
     * Set minimum dwell period for a product period before moving on to the next one.
     * <p>
     * @param dwellPeriod integer value of milliseconds to dwell on a frame
     */
    public void setDwellPeriod(int dwellPeriod) {
        this.animationController.dwellPeriod = dwellPeriod;
    }

    /**
     * Set the step by which the animation moves through product instances.
     * <p>
     * @param animationStep integer value of index size to move product instances by
     */
    public void setAnimationStep(int animationStep) {
        this.animationController.animationStep = animationStep;
    }

    /**
     * Set the opacity for all current and future layers. Valid range is 0.0 to 1.0.
     * <p>
     * @param opacity float value between and including 0 and 1, 0 being fully transparent, 1 being fully opaque
     */
    public void setLayersOpacity(@FloatRange(from=0, to=1) float opacity) {
        // Clamps the value even though the annotation declares the range, so out-of-range values
        // become 0 or 1. NaN also ends up as 0. The layers read the stored layersOpacity back in
        // updateOpacity.
        opacity = Math.max(0, opacity);
        opacity = Math.min(1, opacity);
        this.layersOpacity = opacity;
        for (MapboxLayer layer : this.layers) {
            layer.updateOpacity();
        }
    }

    /**
     * @hide
     *
     * INTERNAL METHOD: This is for internal use only, DO NOT USE!
     */
    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * Removes a weather map layer
     *
     * @param layer the layer to be removed from map, must be loaded
     */
    public void removeLayer(@NonNull MapboxLayer layer) {
        checkNotNull(layer, "layer cannot be null");

        Log.v("removeAllLayers - " + layer.toString());

        this.stopAnimation();

        layer.unload();
        this.layers.remove(layer);
    }

    /**
     * Removes all the weather layers of the given class from the map overlay
     *
     * @param layerClass class of the layers to be removed
     */
    public <T extends MapboxLayer> void removeLayersByType(Class<T> layerClass) {
        Log.v("removeAllLayers - " + layerClass.toString());

        this.stopAnimation();

        // Matching is by exact class, so subclasses of layerClass are not removed.
        List<T> layersToRemove = this.getLayersByType(layerClass);
        if (!layersToRemove.isEmpty()) {
            for (T layer : layersToRemove) {
                layer.unload();
                this.layers.remove(layer);
            }
            this.animationController.stopAnimation();
        }
    }

    /**
     * Retrieves all the weather layers of the given class from the map overlay
     *
     * @param layerClass class of the layers
     * @return list of layers of the given class
     */
    public <T extends MapboxLayer> List<T> getLayersByType(Class<T> layerClass) {
        List<T> layers = new ArrayList<T>();
        for (MapboxLayer layer : this.layers) {
            // Uses exact class equality, not instanceof.
            if (layer.getClass() == layerClass) {
                layers.add((T)layer);
            }
        }
        return layers;
    }

    /**
     * clear all layers
     */
    public void clear() {
        Log.v("clear");
        // Resetting the map type reloads the style only if it differs from the default, since
        // setMapType returns early on equal values.
        this.setMapType(defaultMapStyle());
        Log.v("removeAllLayers");
        this.stopAnimation();

        List<MapboxLayer> layersToRemove = new ArrayList<MapboxLayer>();

        // Layers are collected first and removed afterwards, because removing from the list while
        // iterating it with for-each would throw.
        for (MapboxLayer layer : this.layers) {
            layer.unload();
            layersToRemove.add(layer);
        }
        this.layers.removeAll(layersToRemove);
    }

    @Override
    public void onAnimationPrepare(AnimationController animationController) {
    }

    @Override
    public void onAnimationStart(AnimationController animationController) {
        if (this.animationListener != null) {
            this.animationListener.onAnimationStart(this);
        }
    }

    @Override
    public void onAnimationStop(AnimationController animationController) {
        if (this.animationListener != null) {
            this.animationListener.onAnimationStop(this);
        }
    }

    @Override
    public void onAnimationProgressChanged(AnimationController animationController, ZonedDateTime date, int progress) {
        if (this.animationListener != null) {
            this.animationListener.onAnimationProgressChanged(this, date, progress);
        }
    }

    @Override
    public void onAnimationLoadingStart(AnimationController animationController) {
        if (this.animationListener != null) {
            this.animationListener.onAnimationLoadingStart(this);
        }
    }

    @Override
    public void onAnimationLoadingProgressChanged(AnimationController animationController, int loaded, int total) {
        if (this.animationListener != null) {
            this.animationListener.onAnimationLoadingProgressChanged(this, loaded, total);
        }
    }

    @Override
    public void onAnimationLoadingFinish(AnimationController animationController) {
        if (this.animationListener != null) {
            this.animationListener.onAnimationLoadingFinish(this);
        }
    }

    /**
     * Check if the map has any layers that are animation layers
     *
     * @return whether or not there are any animation layers
     */
    public boolean hasAnimations() {
        for (MapboxLayer layer : this.layers) {
            if (layer instanceof MapboxAnimationLayer) {
                Animation animation = ((MapboxAnimationLayer) layer).getAnimation();
                if (animation != null && !(animation instanceof DependedAnimation)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes, once the style is available, the layers with the given id.
     *
     * @param layerId the id of the layer to be removed, e.g. "airsigmets"
     */
    public void removeLayerWithId(String layerId) {
        // Mode 0 means an exact id match and mode 1 a substring match. The same flags are used for
        // sources below.
        this.map.getStyle(new LayerRemovalCallback(this, layerId, 0));
    }

    /**
     * Removes, once the style is available, the layers whose id contains the given substring.
     *
     * @param idSubstring the id substring of the layers to be removed, e.g. "airsigmets"
     */
    public void removeLayerWithSubstringId(String idSubstring) {
        this.map.getStyle(new LayerRemovalCallback(this, idSubstring, 1));
    }

    /**
     * Removes, once the style is available, the source with the given id.
     *
     * @param sourceId the id of the source to be removed, e.g. "airsigmets"
     */
    public void removeSourceWithId(String sourceId) {
        this.map.getStyle(new SourceRemovalCallback(sourceId, 0));
    }

    /**
     * Removes, once the style is available, the sources whose id contains the given substring.
     *
     * @param idSubstring the id substring of the sources to be removed, e.g. "airsigmets"
     */
    public void removeSourceWithSubstringId(String idSubstring) {
        this.map.getStyle(new SourceRemovalCallback(idSubstring, 1));
    }

    /**
     * Retrieve the current position of the camera.
     *
     * @return current camera position
     */
    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    /**
     * Get the current {@link Projection} which contains a snapshot of
     * the camera view bounds, and can be used for converting between
     * screen coordinates and geographic coordinates.
     * <p>
     *
     * @return The current {@link Projection}
     */
    public Projection getProjection() {
        return map.getProjection();
    }

    /**
     * Set the listener for click events on the map.
     *
     * @param listener The {@link OnWeatherMapClickListener} to add.
     */
    public void setOnWeatherMapClickListener(OnWeatherMapClickListener listener) {
        weatherMapClickListener = listener;
    }

    /**
     * Set the long click listener for the map.
     *
     * @param listener The {@link OnWeatherMapLongClickListener} to add.
     */
    public void setOnWeatherMapLongClickListener(OnWeatherMapLongClickListener listener) {
        weatherMapLongClickListener = listener;
    }

    /**
     * Has no effect.
     *
     * @param enabled ignored
     */
    public void setScrollGesturesEnabled(boolean enabled) {
    }

    /**
     * Set the map type of WeatherMapbox manually
     *
     * @param mapType one of {@link #MAP_TYPE_AUTO}, {@link #MAP_TYPE_LIGHT}, etc
     */
    public void setMapType(@MapType int mapType) {
        // Setting the current type again does nothing. This also means AUTO cannot be re-applied
        // this way to pick up a night-mode change.
        if (this.mapType == mapType) {
            return;
        }
        Log.v("setMapType - " + mapType);

        Style.Builder builder = new Style.Builder().fromUri(styleUrlForType(mapType));
        this.map.setStyle(builder, new StyleLoadCallback(this, 0));

        // mapType is updated right away, before the new style has finished loading.
        this.mapType = mapType;
    }

    /**
     * Get the map type of WeatherMapbox manually
     *
     * @return int value of MapType, one of {@link #MAP_TYPE_AUTO}, {@link #MAP_TYPE_LIGHT}, etc.
     */
    public @MapType int getMapType() {
        return this.mapType;
    }

    /**
     * Get the MapBoxMap object so we can manually manipulate it in special cases
     *
     * @return MapBoxMap object
     */
    public MapboxMap getMap() { return this.map; }

    /**
     * Get the MapView object so we can, if necessary, manipulate it
     *
     * @return MapView object
     */
    public MapView getMapView() { return this.mapView; }

    /**
     * A Mapbox-specific SymbolManager, enabling you to add text layers to your map.
     *
     * @return SymbolManager object
     */
    public SymbolManager getSymbolManager() { return this.symbolManager; }

    /**
     * Set the padding for the map
     *
     * @param left padding left pixel value
     * @param top padding top pixel value
     * @param right padding right pixel value
     * @param bottom padding bottom pixel value
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.map.setPadding(left, top, right, bottom);
    }

    /**
     * Clean up and dispose the map when the managing Fragment is going to clean up and dispose.
     */
    public void invalidate() {
        Log.v("invalidate");
        // After this call, any animation or camera method dereferences the null
        // animationController and throws. The instance is meant to be dropped.
        this.animationListener = null;
        if (this.map != null) {
            this.map.clear();
        }
        this.animationController = null;
        this.weatherMapClickListener = null;
        this.weatherMapLongClickListener = null;
        this.context = null;
    }

    @Override
    public boolean onMapClick(@NonNull LatLng point) {
        PointF screenPoint = this.map.getProjection().toScreenLocation(point);
        // Only the info-window layer is queried. Only the first feature hit is used, and its
        // geometry must be a Point or the cast fails.
        List<Feature> features = this.map.queryRenderedFeatures(screenPoint, INFO_WINDOW_LAYER_ID); // INFO_WINDOW_LAYER_ID is being used to query markers
        if (!features.isEmpty()) {
            Feature feature = features.get(0);
            Projection proj = this.map.getProjection();
            Point f = (Point) feature.geometry();
            PointF featureScreenPoint = proj.toScreenLocation(new LatLng(f.latitude(), f.longitude()));
            // An info-window hit goes to every layer and to the pin layer. Map-click handling is
            // skipped for that tap.
            for (MapboxLayer layer : this.layers) layer.onInfoWindowClick(feature, screenPoint, featureScreenPoint);
            if (this.pinLayer != null) this.pinLayer.onInfoWindowClick(feature, screenPoint, featureScreenPoint);
        } else{
            this.deselectMarkers();

            boolean handled = false;
            // The pin layer gets the click only when no weather layer handled it. Every weather
            // layer is still called, because |= does not short-circuit.
            for (MapboxLayer layer : this.layers) handled |= layer.onMapClick(point);
            if(!handled){
                if (this.pinLayer != null) this.pinLayer.onMapClick(point);
            }
        }

        if (this.weatherMapClickListener != null) {
            this.weatherMapClickListener.onWeatherMapClick(point);
        }
        // Returning false leaves the event unconsumed for other Mapbox click listeners.
        return false;
    }

    @Override
    public boolean onMapLongClick(@NonNull LatLng point) {
        // The external listener hears the long click before the layers do, which is the reverse of
        // the click order.
        if (this.weatherMapLongClickListener != null) {
            this.weatherMapLongClickListener.onWeatherMapLongClick(point);
        }

        boolean handled = false;
        for(MapboxLayer layer : this.layers) handled |= layer.onMapLongClick(point);

        if(!handled) {
            if(this.pinLayer != null) this.pinLayer.onMapLongClick(point);
        }
        return false;
    }

    public void showInfoWindow(Feature feature) {
        // Other features are unselected in place, then the given feature replaces an entry with
        // the same id or is appended. Features are matched by id, so ids must be non-null.
        for (Feature f : this.infoWindowFeatures) {
            if (!f.id().equals(feature.id())) {
                f.addBooleanProperty("selected", false);
            }
        }

        for (Feature f : this.infoWindowFeatures) {
            if (f.id().equals(feature.id())) {
                // The passed feature takes the slot as-is, so its own "selected" value decides
                // whether it shows.
                this.infoWindowFeatures.set(this.infoWindowFeatures.indexOf(f), feature);
                this.infoWindowSource.setGeoJson(FeatureCollection.fromFeatures(this.infoWindowFeatures));
                return;
            }
        }

        this.infoWindowFeatures.add(feature);
        this.infoWindowSource.setGeoJson(FeatureCollection.fromFeatures(this.infoWindowFeatures));
    }

    public void hideInfoWindow(Feature feature) {
        for (Feature f : this.infoWindowFeatures) {
            // Matching here uses full Feature equality, not id as in showInfoWindow. The source is
            // left alone when the list is empty.
            if (f.equals(feature)) {
                f.addBooleanProperty("selected", false);
            }
        }
        if (!this.infoWindowFeatures.isEmpty()) {
            this.infoWindowSource.setGeoJson(FeatureCollection.fromFeatures(this.infoWindowFeatures));
        }
    }

    public void deselectMarkers() {
        // Does nothing until initLayers has created the source.
        if (this.infoWindowSource == null) {
            return;
        }
        // removes selection, but doesn't remove from layer
        for (Feature f : this.infoWindowFeatures) {
            f.addBooleanProperty("selected", false);
        }

        if (this.infoWindowSource != null) {
            this.infoWindowSource.setGeoJson(FeatureCollection.fromFeatures(infoWindowFeatures));
        }
    }

    public boolean isInfoWindowVisible(long symbolId) {
        for (Feature feature : this.infoWindowFeatures) {
            // Only the first feature carrying this symbol_id is checked. A missing "selected" flag
            // counts as hidden.
            Number i = feature.getNumberProperty("symbol_id");
            if (i != null && i.longValue() == symbolId) {
                Boolean isSelected = feature.getBooleanProperty("selected");
                return isSelected != null ? isSelected : false;
            }
        }
        return false;
    }

    /**
     * @hide
     *
     * Adds an map layer
     * @param layer the map layer to be added
     * @param layerType the map layer's type, used to manage the layer
     * @param zIndex how high should the layer be displayed, e.g. places layer above roads/lines
     */
    public void addLayer(Layer layer, MapboxLayerType layerType, float zIndex) {
        // layersByType has entries only for FilledData, LineData and PointData, and only after
        // initLayers has run. Any other type, or a call made earlier, gets null here and fails in
        // the loop below.
        List<LayerEntry> entries = layersByType.get(layerType);

        // Ids are unique within a type. A second add with the same id is ignored, even if its
        // zIndex differs, so the first placement stays.
        for (LayerEntry entry: entries) {
            if (entry.id.equals(layer.getId())) {
                // the layer with given id already added, no need to override
                return;
            }
        }

        LayerEntry newEntry = new LayerEntry(layer, layerType, zIndex);
        entries.add(newEntry);

        // Entries are kept sorted with the comparator so the new entry's predecessor is the layer
        // directly beneath it in draw order. The placeholder entry put in by initLayers has zIndex
        // 0, so it normally sorts first and gives every later entry a predecessor.
        Collections.sort(entries, new LayerOrderComparator(6));
        // The new layer is placed directly above its predecessor in the sorted list. If the new
        // entry sorts to index 0, this reads index -1 and throws.
        LayerEntry layerToPlaceBelow = entries.get(entries.indexOf(newEntry) - 1);

        // map.getStyle() is read synchronously, so this expects a loaded style. Unlike the removal
        // helpers, it does not wait for one.
        this.map.getStyle().addLayerAbove(layer, layerToPlaceBelow.id);
    }

    public void removeLayer(Layer layer, MapboxLayerType layerType) {
        Style style = this.map.getStyle();
        Layer currentLayer = style.getLayer(layer.getId());
        if (currentLayer != null) {
            style.removeLayer(currentLayer);
        }
        // The entry is dropped from layersByType even when the style had no such layer.
        removeLayerFromType(layer.getId(), layerType);
    }
}
