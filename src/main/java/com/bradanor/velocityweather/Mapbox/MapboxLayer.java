package com.bradanor.velocityweather.Mapbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The main class used to set the layers on map
 */
public abstract class MapboxLayer {
    public static final int MIN_ZINDEX = 0;
    public static final int MAX_ZINDEX = 1000;
    public static final String SYMBOL_ID_PROPERTY = "symbol_id";
    public static final String FEATURE_ID_PROPERTY = "id";
    public static final String LAYER_ID_PROPERTY = "LAYER_ID_PROPERTY";
    public static final String SELECTED_PROPERTY = "selected";

    private Context context;

    //Mapbox
    private MapboxMap mapboxMap;

    //WeatherMaps
    protected WeatherMapbox weatherMap;

    @NonNull
    protected MapboxLayerType layerType;
    /**
     * Lifecycle marker: 0 before load, 1 after load completes, 2 after unload; only the value 2 is
     * checked, to reject a second unload.
     */
    int layerState = 0; //0 - no load, 1 - load, 2 - unload
    /**
     * Default stacking position, replaced by the options value in load before onCreate runs.
     */
    protected float zIndex = 0.5f;
    protected HashMap<String, View> viewMap;
    private float opacity = 1f;
    private boolean useInfoWindow = false;
    private Feature selectedFeature = null;
    private List markers = new ArrayList<>();
    

    /**
     * Renders an Android view into a bitmap so it can be registered as a map style image.
     */
    public static class SymbolGenerator {
        public static Bitmap generate(@NonNull final View view)
        {
            // UNSPECIFIED specs let the view take its natural wrap-content size; the view must be
            // measured and laid out before draw or it renders at zero size.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            view.layout(0, 0, measuredWidth, measuredHeight);
            // A view that measures to zero width or height makes createBitmap throw, so the view
            // must have visible content.
            Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
            // Cleared to transparent so areas the view does not paint stay see-through on the map.
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
    }

    // region - get/set
    /**
     * Get the layer id
     * @return the layer id string
     */
    public abstract String getLayerId ();

    /**
     * Get the current layer type
     * @return current layer type
     */
    public @NonNull  MapboxLayerType getLayerType(){
        return layerType;
    }

    /**
     * Get mapbox used by current layer
     * @return mapbox map
     */
    @Nullable
    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /**
     * Get context used by current layer
     * @return context
     */
    @Nullable
    public Context getContext() {
        return context;
    }

    /**
     * Get the layer opacity
     * @return layer opacity
     */
    public float getOpacity() {return opacity;}

    /**
     * Get the opacity of the map layers
     * @return the map layers opacity, 1 if the layer is not loaded
     */
    public float getMapLayersOpacity() {
        // Falls back to fully opaque when the layer is not loaded, since unload sets weatherMap to
        // null.
        if (weatherMap != null) {
            return weatherMap.layersOpacity;
        }
        return 1f;
    }

    /**
     * Get the layer zindex
     * @return layer zindex
     */
    public float getZIndex() {return zIndex;}

    /**
     * Set the layer opacity
     * Allowed values - [0:1]
     * @param opacity layer opacity
     */
    public void setOpacity(@FloatRange(from=0,to=1)float opacity) {
        // Clamps the value, so 1.5 becomes 1 and -0.2 becomes 0, even though the annotation only
        // documents the range; the subclass hook runs on every call, even when the value is
        // unchanged.
        this.opacity = Math.max(0f, Math.min(1f, opacity));;
        onUpdateOpacity();
    }

    /**
     * Set if to use map default InfoWindow on marker selection
     * @param useInfoWindow InfoWindow selection
     */
    public void setUseInfoWindow(boolean useInfoWindow) {
        this.useInfoWindow = useInfoWindow;
    }

    /**
     * This method returns if InfoWindow is used on marker selection
     * @return is InfoWindow used
     */
    public boolean isUseInfoWindow() {
        return useInfoWindow;
    }

    /**
     * Get current selected feature
     * @return currently selected feature
     */
    @Nullable public Feature getSelectedFeature() {
        return selectedFeature;
    }

    // endregion

    // region - Map navigation
    /**
     * This method is used for camera navigation to specific location with specific zoom
     * @param latLng the map location
     * @param zIndex the map zoom level
     */
    public void animateCamera(LatLng latLng, float zIndex) {
        if (weatherMap != null) {
            weatherMap.animateCamera(latLng, zIndex);
        }
    }

    /**
     * This method is used for camera navigation to specific location with specific zoom
     * @param update the map location and zoom
     */
    public void animateCamera(CameraUpdate update) {
        if (weatherMap != null) {
            weatherMap.animateCamera(update);
        }
    }

    /**
     * This method is used for camera navigation to specific location with specific zoom
     * @param update the camera update
     * @param durationMs the time for moving
     * @param callback the result callback
     */
    public void animateCamera(CameraUpdate update, int durationMs, MapboxMap.CancelableCallback callback) {
        if (weatherMap != null) {
            weatherMap.animateCamera(update, durationMs, callback);
        }
    }

    /**
     * This method is used for camera navigation to specific location with specific zoom
     * @param latLng the map location
     * @param zIndex the map zoom level
     */
    public void moveCamera(LatLng latLng, float zIndex) {
        if (weatherMap != null) {
            weatherMap.moveCamera(latLng, zIndex);
        }
    }

    /**
     * This method is used for camera navigation to specific location with specific zoom
     * @param update the camera update
     */
    public void moveCamera(CameraUpdate update) {
        if (weatherMap != null) {
            weatherMap.moveCamera(update);
        }
    }

    /**
     * Get map CameraPosition
     * @return CameraPosition
     */
    public CameraPosition getCameraPosition() {
        // Uses mapboxMap directly, so this throws before load and after unload.
        return mapboxMap.getCameraPosition();
    }

    /**
     * Get Projection for the map.
     * @return the map projection
     */
    public Projection getProjection() {
        return mapboxMap.getProjection();
    }

    /**
     * This method generate the VisibleRegion for projection
     * @return the visible region
     */
    public VisibleRegion getVisibleRegion() {
        return getProjection().getVisibleRegion();
    }

    /**
     * This method generate the LatLngBounds for projection VisibleRegion
     * @return the visible bounds
     */
    public LatLngBounds getVisibleRegionBounds() {
        return getVisibleRegion().latLngBounds;
    }

    /**
     * This method get the LatLngBounds rounded to the current zoom level
     * @return the rounded visible bounds
     */
    public LatLngBounds getAlignedVisibleRegion() {
        // The zoom is truncated to a whole level, so 7.9 rounds the bounds as level 7.
        return MapboxHelper.getRoundedVisibleRegion(getVisibleRegionBounds(), (int)getCameraPosition().zoom);
    }

    /**
     * This method generate the WMS map rect aligned to the current zoom level
     * @return the aligned WMS map rect
     */
    public MapHelper.WMSMapRect getAlignedWMSMapRect() {
        return MapboxHelper.getRoundedVisibleWMSMapRect(getProjection(), (int)getCameraPosition().zoom);
    }

    /**
     * This method should return the device screen scale
     * @return the scale
     */
    public float getScale() {
        // Reads the system display density, not the layer context, so it works before load.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Query the layer data for a point; by default no data is available
     */
    public void getPointQuery(@NonNull LatLng point, @NonNull PointQueryContract.Callback callback) {
        // Subclasses with queryable data override this; the base always reports no data.
        callback.onDataNotAvailable();
    }
    // endregion

    // region - Mapbox add components
    /**
     * This method is used to add a polyline on the current map
     * @param options the polyline renderer options
     * @return the polyline
     */
    public Polyline addPolyline(PolylineOptions options) {
        return mapboxMap.addPolyline(options);
    }
    // endregion

    /**
     * Get the rendered features of this layer at a screen point
     * @param point the screen point
     */
    public List<Feature> getFeaturesForPoint(PointF point) {
        // Only features rendered by the style layer named by getLayerId are returned.
        return mapboxMap.queryRenderedFeatures(point, getLayerId());
    }

    /**
     * Shows a plain callout (title and text) over the feature; its image is kept in the style under
     * the id, which also names the callout.
     */
    protected void showCallout(@NonNull Feature feature, String id, String title, String subtitle) {
        Style style = mapboxMap.getStyle();
        if (style.getImage(id) == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.wm_mapbox_info_window_layout, null);
            ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_title)).setText(title);
            ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle)).setText(subtitle);
            view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage).setVisibility(View.GONE);
            view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage).setVisibility(View.GONE);
            style.addImage(id, SymbolGenerator.generate(view));
        }
        Feature infoFeature = Feature.fromGeometry(feature.geometry(), null, id);
        infoFeature.addBooleanProperty(SELECTED_PROPERTY, true);
        infoFeature.addStringProperty(FEATURE_ID_PROPERTY, id);
        weatherMap.showInfoWindow(infoFeature);
    }

    // region - Lifecycle
    public void load(Context context, WeatherMapbox weatherMap, MapboxLayerOptions options){
        Log.v("load");
        this.context = context;
        this.weatherMap = weatherMap;
        mapboxMap = weatherMap.map;
        this.zIndex = options.getZIndex();
        this.opacity = options.getOpacity();
        this.layerType = options.getLayerType();
        onCreate(options);
        layerState = 1;
    }

    /**
     * Refresh the map layer
     */
    public void refresh() {
        Log.v("refresh");
        onRefresh();
    }

    public void unload(){
        Log.v("unload");
        // A second unload is rejected, because onDestroy would run against a map that is already
        // released.
        if (layerState == 2) throw new RuntimeException("You can't remove layer again.");
        layerState = 2;

        // Deselection runs first, while the map and weatherMap still exist for onDeselectMarker
        // and onDestroy to use.
        clearSelectedMarker();
        onDestroy();
        mapboxMap = null;
        context = null;
        weatherMap = null;
    }

    //region - Selection mechanism
    public boolean isSelected(Feature feature){
        Feature selected = getSelectedFeature();
        return selected != null && selected.equals(feature);
    }

    public boolean hasSelectedMarker(){
        return selectedFeature != null;
    }

    /**
     * The selection is stored before the hook runs, so getSelectedFeature already returns the new
     * feature inside onSelectMarker.
     */
    public boolean selectFeature(Feature feature) {
        selectedFeature = feature;
        return onSelectMarker(feature);
    }

    public void clearSelectedMarker(){
        if (hasSelectedMarker()) {
            onDeselectMarker(selectedFeature);
            selectedFeature = null;
        }
    }

    /**
     * Unlike selectFeature, this only records the feature and calls no hook.
     */
    public void selectMarker(@NonNull Feature feature){
        Log.v("selectMarker");
        selectedFeature = feature;
    }

    /**
     * Clears the selection without calling onDeselectMarker.
     */
    public void deselectMarker(){
        Log.v("deselectMarker");
        if (hasSelectedMarker()) {
            selectedFeature = null;
        }
    }

    public void removeMarker(@NonNull Feature symbol) {
        // Deselection happens before removal, so onDeselectMarker still sees the feature in the
        // layer.
        if (isSelected(symbol)) clearSelectedMarker();

        removeMarkerFromLayer(symbol);

        markers.remove(symbol);
    }

    public void updateOpacity() {
        onUpdateOpacity();
    }
    //endregion

    // region - Callbacks
    public void onUpdateOpacity() {}

    public void onRefresh() {}

    public void onCameraChange(CameraPosition cameraPosition, Projection projection) {}

    public void onSelectPolyline(Polyline polyline) {}

    public void onSelectPolygon(Polygon polygon) {}

    public boolean onSelectMarker(@NonNull Symbol symbol) {
        return false;
    }

    /**
     * Mapbox infoWindow override method
     * @param feature
     * @param anchorPoint
     * @param clickPoint
     */
    public void onInfoWindowClick(Feature feature, PointF anchorPoint, PointF clickPoint) {}

    public boolean onSelectMarker(@NonNull Feature feature) {
        return false;
    }

    /**
     * Converts the tap to screen space and selects only the first rendered feature; a tap on empty
     * map clears the current selection. getMapboxMap is null after unload, so this throws if
     * called then.
     */
    public boolean onMapClick(LatLng latLng) {
        List<Feature> features = getFeaturesForPoint(getMapboxMap().getProjection().toScreenLocation(latLng));
        if (!features.isEmpty()) return selectFeature(features.get(0));
        else clearSelectedMarker();
        return false;
    }



    public boolean onMapLongClick(LatLng latLng) {
        return false;
    }

    public void onDeselectMarker(@NonNull Feature feature) {}

    public void removeMarkerFromLayer(@NonNull Feature feature) {};

    public void onMarkerDragEnd(Symbol symbol) {}
    //endregion

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    //region - must implement
    public abstract void onCreate(MapboxLayerOptions options);
    public abstract void onDestroy();
    //endregion


}
