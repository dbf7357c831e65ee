/*
 * Shows buoy observations on a Mapbox style as clustered symbols and builds an info-window image
 * for a selected buoy. onCreate starts a BuoysLoader request with this layer as its callback and
 * also waits for the style. The static onBuoysLoaded installs the icon, a clustering GeoJSON
 * source and three symbol layers, and stores the style. Selection needs that stored style, looks
 * the buoy up in buoyMap and caches the rendered callout in the style under a per-feature id.
 * Deselection and removal republish buoyMap's keys as source data, and onDestroy removes the
 * layers, the source and the callout image.
 */
package com.bradanor.velocityweather.Mapbox.Layers.Buoys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.CalloutText;

import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.Layers.Buoys.BuoysLayerContract;
import com.bradanor.velocityweather.Map.Layers.Buoys.BuoysLoader;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.internal.pal.CalloutUnitText;
import com.mapbox.android.telemetry.BuoyIcon;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import map.layers.StyleLoadedDispatcher;
import map.layers.StyleLoadedTask;

import static com.mapbox.mapboxsdk.style.layers.Property.ICON_ANCHOR_CENTER;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAnchor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textField;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textOffset;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textSize;

/**
 * Map layer that loads buoys and draws them as clustered symbols
 */
public final class BuoysLayer extends MapboxLayer implements BuoysLayerContract.LoadBuoysCallback {
    /**
     * Style image id of the plain buoy icon that the cluster layer draws.
     */
    private static final String BUOY_ICON_ID = "BUOY_ICON_ID";
    private static final String BUOY_SOURCE = "buoy_source";
    private static final String UNCLUSTERED_LAYER_ID = "buoy_unclustered_layer";
    private static final String CLUSTERED_LAYER_ID = "buoy_clustered_layer";
    private static final String COUNT_LAYER_ID = "buoy_count_layer";
    /**
     * Callout images are stored as this prefix plus the feature id, e.g. feature id "41001" gives
     * "buoy_callout_image_41001".
     */
    private static final String BUOY_CALLOUT_IMAGE_PREFIX = "buoy_callout_image_";

    public OnBuoyClickListener clickListener;

    /**
     * Null until onBuoysLoaded runs, and getBuoys turns that into an empty list.
     */
    public List<Buoy> buoys;

    /**
     * Set only when the style finishes loading; onSelectMarker dereferences it
     * without a null check.
     */
    public Style style;
    /**
     * Either found in the style under BUOY_SOURCE or created there by the static onBuoysLoaded.
     * onDestroy sets it to null, so the deselect and remove paths check it before pushing data.
     */
    public GeoJsonSource geoJsonSource;
    /**
     * Its keys are what gets published to the source on deselection or removal. As a
     * ConcurrentHashMap it rejects null keys and values.
     */
    public final ConcurrentHashMap<Feature, Buoy> buoyMap = new ConcurrentHashMap<>();
    /**
     * Identifier of the buoy whose callout image onSelectMarker last built. onDestroy uses it to
     * remove that image.
     */
    public String selectedBuoyId;

    public BuoysLayer() {
    }

    public interface OnBuoyClickListener{
        void onClick(Buoy cartoBuoy, boolean isVisible);
    }

    /**
     * The InfoWindow adapter - This method is used to show data on buoy selection
     * @return View to show on map
     */
    public View getInfoContents(Context context, Buoy cartoBuoy) {
        // Inflated without a parent, so the view stays detached and SymbolGenerator can measure it
        // and draw it to a bitmap.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.wm_mapbox_info_window_layout, null);

        TextView title = v.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView text = v.findViewById(R.id.wm_infoWindow_TextView_subtitle);
        ImageView weatherImage = v.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowImage = v.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

        // These defaults remain when no buoy is given, for example when no identifier matches in
        // onSelectMarker. Both images are hidden in every case.
        title.setText("Buoy");
        text.setText("No data");
        weatherImage.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);

        if (cartoBuoy != null){
            // Locale.US keeps a dot as the decimal separator, and %.2f rounds, so 41.1278 becomes
            // 41.13.
            String buoyData = String.format(Locale.US, "Coordinate [%.2f, %.2f]", cartoBuoy.coordinate.latitude, cartoBuoy.coordinate.longitude);

            // Each reading that is present adds a labelled line, in this fixed order. Temperature,
            // wind, wave height and water temperature also get a metric and an imperial unit.
            if (cartoBuoy.temperature != null)
                buoyData = CalloutUnitText.withValue(cartoBuoy.temperature, Units.Celsius, Units.Fahrenheit, CalloutUnitText.concat(buoyData, "\nTemperature "));

            if (cartoBuoy.windSpeed != null)
                buoyData = CalloutUnitText.withValue(cartoBuoy.windSpeed, Units.MeterPerSecond, Units.MilePerHour, CalloutUnitText.concat(buoyData, "\nWind "));

            if (cartoBuoy.waveHeight != null)
                buoyData = CalloutUnitText.withValue(cartoBuoy.waveHeight, Units.Meter, Units.Foot, CalloutUnitText.concat(buoyData, "\nWaves height "));

            if (cartoBuoy.waveDomPeriod != null)
                buoyData = CalloutText.withValue(cartoBuoy.waveDomPeriod, CalloutUnitText.concat(buoyData, "\nWawe Dom Period "));

            if (cartoBuoy.waterTemperature != null)
                buoyData = CalloutUnitText.withValue(cartoBuoy.waterTemperature, Units.Celsius, Units.Fahrenheit, CalloutUnitText.concat(buoyData, "\nWater Temperature "));

            if (cartoBuoy.pressure != null)
                buoyData = CalloutText.withValue(cartoBuoy.pressure, CalloutUnitText.concat(buoyData, "\nPressure "));

            text.setText(buoyData);
        }

        return v;
    }

    @Override
    public void onBuoysLoaded(@NonNull List<Buoy> buoys) {
        // Stored first, so getBuoys returns the new list even before the style task runs.
        this.buoys = buoys;

        // Mapbox runs the task once the style is loaded, or at once if it already is.
        getMapboxMap().getStyle(new StyleLoadedTask(this, buoys, 0));
    }

    @Override
    public void onCreate(MapboxLayerOptions options) {
        Preconditions.checkInstanceOf(options, BuoysLayerOptions.class);

        // The loader answers through this layer's LoadBuoysCallback methods, onBuoysLoaded or
        // onDataNotAvailable.
        new BuoysLoader().getBuoys(this);

        getMapboxMap().getStyle(new StyleLoadedDispatcher(this, 0));
    }

    @Override
    public boolean onSelectMarker(@NonNull Feature feature) {
        if (isUseInfoWindow()) {
            // Cleared first, and set again only when a new callout image is built for a matching
            // buoy.
            selectedBuoyId = null;

            String id = String.format("%s%s", BUOY_CALLOUT_IMAGE_PREFIX, feature.id());
            // The image is rendered once per feature id and reused on later selections. The style
            // field is set only by the static onBuoysLoaded, so selection must come after the
            // style has loaded.
            if (style.getImage(id) == null) {

                Buoy buoy = null;
                // Matches the feature id against each buoy identifier. With no match, buoy stays
                // null and the callout shows "No data".
                for (Buoy b : buoyMap.values()) {
                    if (feature.id().equals(b.identifier)){
                        buoy = b;
                        selectedBuoyId = b.identifier;
                        break;
                    }
                }
                Bitmap bitmap = SymbolGenerator.generate(getInfoContents(getContext(), buoy));
                style.addImage(id, bitmap);
            }

            // The info feature copies the geometry and id, is marked selected, and carries the
            // callout image id in FEATURE_ID_PROPERTY.
            Feature infoFeature = Feature.fromGeometry(feature.geometry(), null, feature.id());
            infoFeature.addBooleanProperty(SELECTED_PROPERTY, true);
            infoFeature.addStringProperty(FEATURE_ID_PROPERTY, id);

            weatherMap.showInfoWindow(infoFeature);

            return true;
        }
        // Reported as handled even when info windows are off; in that case nothing is shown.
        return true;
    }

    @Override
    public void onDeselectMarker(@NonNull Feature feature) {
        // Rebuilds the source from all buoyMap keys, copied into a list because the key set is a
        // live view of the map.
        if (geoJsonSource != null) geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(buoyMap.keySet())));
    }

    @Override
    public void removeMarkerFromLayer(@NonNull Feature feature) {
        // Only a feature present in buoyMap causes a removal and a source refresh.
        if (buoyMap.containsKey(feature)) {

            buoyMap.remove(feature);

            if (geoJsonSource != null) geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(buoyMap.keySet())));
        }
    }

    @Override
    public void onDestroy() {
        // The layers go first because Mapbox will not remove a source that layers still use.
        weatherMap.removeLayerWithId(UNCLUSTERED_LAYER_ID);
        weatherMap.removeLayerWithId(CLUSTERED_LAYER_ID);
        weatherMap.removeLayerWithId(COUNT_LAYER_ID);

        weatherMap.removeSourceWithId(BUOY_SOURCE);

        geoJsonSource = null;
        buoyMap.clear();

        String id = String.format("%s%s", BUOY_CALLOUT_IMAGE_PREFIX, selectedBuoyId);
        if (style != null && style.getImage(id) != null) style.removeImage(id);
    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public String getLayerId() {
        // Base-class click handling queries rendered features by this id, so only features of the
        // unclustered layer are picked.
        return UNCLUSTERED_LAYER_ID;
    }

    /**
     * Adds the buoy icon, source and symbol layers to the loaded style
     */
    public static void onBuoysLoaded(BuoysLayer layer, Style style) {
        style.addImage(BUOY_ICON_ID, BuoyIcon.create(1, layer.getContext()));

        // Stored so onSelectMarker and onDestroy can add and remove callout images.
        layer.style = style;

        layer.geoJsonSource = style.getSourceAs(BUOY_SOURCE);
        // An existing source is reused, so the style keeps a single buoy source. A new source
        // clusters points within 50 pixels at zoom 14 and below.
        if (layer.geoJsonSource == null) {
            layer.geoJsonSource = new GeoJsonSource(
                    BUOY_SOURCE,
                    new GeoJsonOptions()
                            .withCluster(true)
                            .withClusterMaxZoom(14)
                            .withClusterRadius(50)
            );
            style.addSource(layer.geoJsonSource);
        }

        Layer unclusteredLayer = new SymbolLayer(UNCLUSTERED_LAYER_ID, BUOY_SOURCE)
                .withProperties(
                        iconImage("{BUOY_ICON_ID_PROPERTY}"),
                        iconSize(1.1f),
                        iconAnchor(ICON_ANCHOR_CENTER),
                        iconIgnorePlacement(true),
                        iconAllowOverlap(true)
                );
        SymbolLayer clusterLayer = new SymbolLayer(CLUSTERED_LAYER_ID, BUOY_SOURCE)
                .withProperties(
                        iconImage(BUOY_ICON_ID),
                        iconAllowOverlap(true),
                        iconIgnorePlacement(true),
                        iconSize(1.1f)
                );

        // Mapbox adds point_count only to cluster features, so this layer draws only clusters.
        clusterLayer.setFilter(Expression.has("point_count"));

        // The count text is offset in ems, 0.5 to the right and 0.9 down from the point.
        Layer countLayer = new SymbolLayer(COUNT_LAYER_ID, BUOY_SOURCE)
                .withProperties(
                        textField(Expression.toString(Expression.get("point_count"))),
                        textSize(16f),
                        textOffset(new Float[]{0.5f,0.9f}),
                        textColor(Color.BLACK),
                        textIgnorePlacement(true),
                        textAllowOverlap(true)
                );

        // The z values rise from zIndex through zIndex + 0.1 to zIndex + 0.11, e.g. 0.5, 0.6 and
        // 0.61, so the count text gets the highest of the three.
        layer.weatherMap.addLayer(unclusteredLayer, layer.layerType, layer.zIndex);
        layer.weatherMap.addLayer(clusterLayer, layer.layerType, layer.zIndex + 0.1f);
        layer.weatherMap.addLayer(countLayer, layer.layerType, layer.zIndex + 0.11f);
    }

    /**
     * Get the buoy list
     * @return the list of buoys
     */
    public List<Buoy> getBuoys() {
        if (buoys != null) {
            // Callers get a read-only view.
            return Collections.unmodifiableList(buoys);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Set the listener for buoy clicks
     * @param collection Listener
     */
    public void setOnBuoyClickListener(OnBuoyClickListener collection) {
        this.clickListener = collection;
    }
}
