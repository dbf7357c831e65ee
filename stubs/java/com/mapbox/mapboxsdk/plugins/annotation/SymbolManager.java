// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.plugins.annotation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its symbols in a GeoJSON source drawn by a symbol layer of its own in the style; a map
 * click on a symbol goes to the click listeners. Symbols are not dragged (no drag gesture).
 */
public class SymbolManager {
    private static long managers;

    private final MapboxMap mapboxMap;
    private final GeoJsonSource source;
    private final SymbolLayer layer;
    private final Map<Long, Symbol> symbols = new LinkedHashMap<>();
    private final List<OnSymbolClickListener> clickListeners = new ArrayList<>();
    private final List<OnSymbolDragListener> dragListeners = new ArrayList<>();
    private long nextId;

    public SymbolManager(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap, @NonNull Style style, @Nullable String belowLayerId) {
        this(mapView, mapboxMap, style, belowLayerId, null);
    }

    public SymbolManager(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap, @NonNull Style style,
                         @Nullable String belowLayerId, @Nullable GeoJsonOptions geoJsonOptions) {
        this.mapboxMap = mapboxMap;
        long n = managers++;
        source = new GeoJsonSource("mapbox-android-symbol-source-" + n, geoJsonOptions);
        layer = new SymbolLayer("mapbox-android-symbol-layer-" + n, source.getId());
        style.addSource(source);
        if (belowLayerId != null) {
            style.addLayerBelow(layer, belowLayerId);
        } else {
            style.addLayer(layer);
        }
        mapboxMap.addOnMapClickListener(this::onMapClick);
    }

    private boolean onMapClick(LatLng point) {
        List<Feature> features = mapboxMap.queryRenderedFeatures(mapboxMap.getProjection().toScreenLocation(point), layer.getId());
        Symbol symbol = features.isEmpty() ? null : symbols.get(features.get(0).getNumberProperty("id").longValue());
        if (symbol != null) {
            for (OnSymbolClickListener listener : clickListeners) {
                if (listener.onAnnotationClick(symbol)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getLayerId() {
        return layer.getId();
    }

    public Symbol create(@NonNull SymbolOptions options) {
        Symbol symbol = new Symbol(nextId++, options);
        symbols.put(symbol.getId(), symbol);
        updateSource();
        return symbol;
    }

    public void delete(@NonNull Symbol symbol) {
        symbols.remove(symbol.getId());
        updateSource();
    }

    /** Writes the symbols into the source. */
    public void updateSource() {
        // Only the source is rewritten. The SDK also binds each symbol property in use, such as
        // icon-image, to the layer with a get expression, which this stub never does.
        List<Feature> features = new ArrayList<>();
        for (Symbol symbol : symbols.values()) {
            features.add(symbol.feature());
        }
        source.setGeoJson(FeatureCollection.fromFeatures(features));
    }

    public void addClickListener(@NonNull OnSymbolClickListener listener) {
        clickListeners.add(listener);
    }

    /**
     * Drag listeners are only stored and never called here; the SDK calls them while a draggable
     * symbol is dragged.
     */
    public void addDragListener(@NonNull OnSymbolDragListener listener) {
        dragListeners.add(listener);
    }

    public void setIconAllowOverlap(Boolean value) {
        layer.setProperties(PropertyFactory.iconAllowOverlap(value));
    }

    public void setIconIgnorePlacement(Boolean value) {
        layer.setProperties(PropertyFactory.iconIgnorePlacement(value));
    }

    public void setTextAllowOverlap(Boolean value) {
        layer.setProperties(PropertyFactory.textAllowOverlap(value));
    }
}
