/*
 * Shows recent earthquakes on a Mapbox map as icon symbols. A loader fetches quakes for the last
 * maxAge hours and reports back through onEarthquakesLoaded, which stores the list and hands it
 * with an age cutoff to a style callback once the map style is available. Features kept in
 * quakesByFeature are pushed as a snapshot into one GeoJSON source that a single symbol layer
 * draws. Changing the magnitude or age filter clears the drawn features and reruns the refresh
 * from the stored list. onCreate creates the loader and must run before onDestroy or setMaxAge can
 * reach it.
 */
package com.bradanor.velocityweather.Mapbox.Layers.Earthquakes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.Earthquake;
import com.bradanor.velocityweather.Map.Layers.Earthquakes.EarthquakesLayerContract;
import com.bradanor.velocityweather.Map.Layers.Earthquakes.EarthquakesLoader;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.concurrent.ConcurrentHashMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import map.layers.StyleLoadedDispatcher;
import p5.StyleReadyCallback;

public final class EarthquakesLayer extends MapboxLayer implements EarthquakesLayerContract.LoadEarthquakesCallback {
    public static final String EARTHQUAKES_SOURCE_ID = "EARTHQUAKES_SOURCE_ID";
    /**
     * Keys are used as GeoJSON Features by updateSource and removeMarkerFromLayer; it is
     * concurrent, so adds and removes from different threads do not corrupt it.
     */
    public final ConcurrentHashMap quakesByFeature = new ConcurrentHashMap<>();
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, h:mm aa", Locale.US);
    public static final String DESCRIPTION_PROPERTY = "DESCRIPTION_PROPERTY";
    public EarthquakesLoader loader;
    public Style style;
    public GeoJsonSource source;
    public float minMagnitude = 4.0f;
    /**
     * Hours; refreshEarthquakes converts it to milliseconds for the cutoff.
     */
    public int maxAge = 72;
    public OnEarthquakeClickListener clickListener;
    public List<Earthquake> earthquakes;

    /**
     * Callers get a read-only view of the last loaded list, or an empty list before the first
     * load.
     */
    public List<Earthquake> getEarthquakes() {
        if (earthquakes != null) {
            return Collections.unmodifiableList(earthquakes);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public void onCreate(MapboxLayerOptions mOptions) {
        Preconditions.checkInstanceOf(mOptions, EarthquakesLayerOptions.class);
        this.loader = new EarthquakesLoader();
        this.loader.getEarthquakes(maxAge, this);

        this.getMapboxMap().getStyle(new StyleLoadedDispatcher(this, 1));
    }

    /**
     * Reuses a source with the same id if the style already has one, so adding the layer again
     * does not register a second source.
     */
    public static void addLayerToStyle(EarthquakesLayer layer, Style style) {
        layer.style = style;
        layer.source = style.getSourceAs(EARTHQUAKES_SOURCE_ID);
        if (layer.source == null) {
            layer.source = new GeoJsonSource(EARTHQUAKES_SOURCE_ID);
            style.addSource(layer.source);
        }

        final Layer earthquakeLayer = new SymbolLayer("EARTHQUAKES_LAYER_ID", EARTHQUAKES_SOURCE_ID)
                .withProperties(
                        PropertyFactory.iconImage("{EARTHQUAKE_MAGNITUDE_ICON_ID_PROPERTY}"),
                        PropertyFactory.iconAnchor("center"),
                        PropertyFactory.iconIgnorePlacement(true),
                        PropertyFactory.iconAllowOverlap(true)
                );

        layer.weatherMap.addLayer(earthquakeLayer, layer.layerType, layer.zIndex);
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops a late result from repopulating a layer that is being torn down.
        loader.cancel();
        loader = null;
        weatherMap.removeLayerWithId("EARTHQUAKES_LAYER_ID");
        weatherMap.removeSourceWithId(EARTHQUAKES_SOURCE_ID);
        source = null;
        quakesByFeature.clear();
    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public void onEarthquakesLoaded(@NonNull List<Earthquake> earthquakes) {
        // Keeps the unfiltered list so the filter setters can reapply it without a new fetch.
        this.earthquakes = earthquakes;
        refreshEarthquakes(earthquakes);
    }

    public final void refreshEarthquakes(List<Earthquake> earthquakes) {
        // Does nothing without a map; the stored list is still applied by a later setter call.
        if (getMapboxMap() == null)
            return;

        // The 1000L makes the product long: maxAge 72 gives 259,200,000 ms, but 720 hours gives
        // 2,592,000,000 ms, which is past the int limit.
        Date maxAgeDate = new Date(new Date().getTime() - (maxAge * 60 * 60 * 1000L));
        getMapboxMap().getStyle(new StyleReadyCallback(this, 0, earthquakes, maxAgeDate));
    }

    public View getInfoContents(Context context, final String title) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view is only drawn into a bitmap by onSelectMarker,
        // never attached.
        final View v = inflater.inflate(R.layout.wm_mapbox_info_window_layout, null);

        TextView titleView = v.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView subtitleView = v.findViewById(R.id.wm_infoWindow_TextView_subtitle);
        ImageView weatherIconView = v.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowIconView = v.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

        titleView.setText("Earthquake");
        subtitleView.setText(title);
        weatherIconView.setVisibility(View.GONE);
        arrowIconView.setVisibility(View.GONE);

        return v;
    }

    @Override
    public boolean onSelectMarker(@NonNull Feature feature) {
        // Always returns true, with or without an info window.
        boolean result = true;
        if (isUseInfoWindow()) {
            String id = "EARTHQUAKE_BMP_" + feature.id();
            String description = feature.getStringProperty(DESCRIPTION_PROPERTY);

            // The bitmap is built once per feature id and then reused from the style's image
            // cache.
            Bitmap image = style.getImage(id);
            if (image == null) {
                View markerView = getInfoContents(getContext(), description);
                Bitmap markerBmp = MapboxLayer.SymbolGenerator.generate(markerView);
                style.addImage(id, markerBmp);
            }

            // The copy keeps only geometry and id; its "id" property names the cached bitmap for
            // the info window.
            Feature f = Feature.fromGeometry(feature.geometry(), null, feature.id());
            f.addBooleanProperty("selected", Boolean.TRUE);
            f.addStringProperty("id", id);
            weatherMap.showInfoWindow(f);

        }
        return result;
    }

    @Override
    public void onDeselectMarker(@NonNull Feature feature) {
        // Republishing the current features redraws the map after the info window closes.
        updateSource();
    }

    public final void updateSource() {
        if (source != null && quakesByFeature != null) {
            // Copies the keys into a new list, so the source gets a snapshot rather than a live
            // view. Before the style is ready, or after onDestroy, source is null and nothing is
            // sent.
            source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(quakesByFeature.keySet())));
        }
    }

    public void setOnEarthquakeClickListener(OnEarthquakeClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnEarthquakeClickListener {
        void onClick(Earthquake quake, boolean isData);
    }

    @Override
    public String getLayerId() {
        return "EARTHQUAKES_LAYER_ID";
    }

    @Override
    public void removeMarkerFromLayer(@NonNull Feature feature) {
        // Republishes only when something was actually removed, matching on Feature equality.
        if (quakesByFeature.containsKey(feature)) {
            quakesByFeature.remove(feature);
            updateSource();
        }
    }

    public void setMinMagnintude(float mMagnitude) {
        this.minMagnitude = mMagnitude;

        // Clears right away so quakes outside the new filter vanish even before the refresh
        // finishes; if nothing has loaded yet, only this clearing happens.
        quakesByFeature.clear();
        updateSource();

        if (this.earthquakes == null)
            return;

        refreshEarthquakes(this.earthquakes);
    }

    public void setMaxAge(int maxAge) {
        // Fetches again only when the window grows: going from 24 to 72 hours refetches, while 72
        // to 24 reuses the stored list with a later cutoff.
        boolean widened = maxAge > this.maxAge;
        this.maxAge = maxAge;
        if (widened && loader != null)
            loader.getEarthquakes(maxAge, this);

        quakesByFeature.clear();
        updateSource();

        if (this.earthquakes == null)
            return;

        // Runs with the old list at once; a refetch started above replaces it when
        // onEarthquakesLoaded fires.
        refreshEarthquakes(this.earthquakes);
    }

    public float getMinMagnintude() {
        return minMagnitude;
    }

    public int getMaxAge() {
        return maxAge;
    }
}
