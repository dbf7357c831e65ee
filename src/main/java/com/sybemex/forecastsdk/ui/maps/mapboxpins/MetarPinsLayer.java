/*
 * Draws location pins on a Mapbox map through a SymbolManager and passes map taps, long presses,
 * marker selections and info-window clicks on to a listener. The markers map records each symbol
 * this layer creates, and membership in it decides which symbols get info windows or marker
 * callbacks. A symbol can later be paired with a GeoJSON feature through addSymbolFeature.
 * setSymbolManager and setMapFragment must be called before creating, removing or tapping pins or
 * building info windows, because those paths use the fields without null checks. onCreate
 * registers the three pin images with the style so that symbol options can refer to them by ID.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import static com.mapbox.mapboxsdk.style.layers.Property.ICON_ANCHOR_BOTTOM;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.ui.maps.AdvancedMapboxFragment;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetarPinsLayer extends MapboxLayer {

    public static final String METAR_LOCATION_PINS_LAYER_ID = "METAR_LOCATION_PINS_LAYER_ID";
    public static final String METAR_LOCATION_PINS_BITMAP_ID_PREFIX = "METAR_LOCATION_PINS_BITMAP_";

    /**
     * Side length, in screen pixels, of the square tap area centred on a click, so a tap up to 25
     * px from a rendered pin along either axis still finds it.
     */
    private static final float PIN_TAP_BOUND_SIZE = 50f;

    private static final String STANDARD_PIN_ICON_ID = "STANDARD_PIN_ICON_ID";
    private static final String DEVICE_LOC_PIN_ICON_ID = "DEVICE_LOC_PIN_ICON_ID";
    private static final String TEMPORARY_PIN_ICON_ID = "TEMPORARY_PIN_ICON_ID";

    private AdvancedMapboxFragment mapFragment;
    private MetarPinsLayerListener listener = null;
    private SymbolManager symbolManager;

    /**
     * Created symbols start out mapped to null until addSymbolFeature supplies a feature;
     * hideAllInfoWindows and onInfoWindowClick skip null entries.
     */
    private final Map<Symbol, Feature> markers = new HashMap<>();

    @Override
    public String getLayerId() {
        return METAR_LOCATION_PINS_LAYER_ID;
    }

    @Override
    public void onCreate(MapboxLayerOptions mapboxLayerOptions) {
        // getStyle runs the callback once the style has loaded, so the pin images are added even
        // if onCreate runs before loading finishes.
        getMapboxMap().getStyle(style -> addPinIcons(style));
    }

    @Override
    public void onDestroy() {
        // copy the keys, since removeMarker modifies the map
        List<Symbol> symbolsForRemoval = new ArrayList<>(markers.keySet());
        for(Symbol symbol : symbolsForRemoval) {
            removeMarker(symbol);
        }
    }

    @Override
    public boolean onMapClick(LatLng latLng) {
        // Returns true only when no listener is set; after forwarding the click to the listener it
        // returns false.
        if(listener != null) {
            Feature markerFeature = getMarkerFeature(latLng);
            if (markerFeature != null)
                listener.metarPinsLayerOnFeatureClick(markerFeature);
            else listener.metarPinsLayerOnMapClick(latLng);
        } else return true;
        return false;
    }

    @Override
    public boolean onMapLongClick(LatLng latLng) {
        if(listener != null) {
            listener.metarPinsLayerOnMapLongClick(latLng);
        } else return true;
        return false;
    }

    @Override
    public boolean onSelectMarker(@NonNull Symbol marker) {
        if(listener != null && markers.containsKey(marker)) {
            listener.metarPinsLayerOnMarkerClick(marker);
        }
        return true;
    }

    /**
     * The tap is projected to screen space, and rendered features of the symbol manager's layer
     * are queried in a 50 by 50 px box around it. For example, a tap at (200, 300) queries the
     * rectangle from (175, 275) to (225, 325) and returns the first hit, or null.
     */
    private Feature getMarkerFeature(LatLng latLng) {
        PointF screenLoc = weatherMap.getMap().getProjection().toScreenLocation(latLng);

        // get feature matching map click
        float halfBound = PIN_TAP_BOUND_SIZE / 2;
        RectF clickRect = new RectF(screenLoc.x - halfBound, screenLoc.y - halfBound, screenLoc.x + halfBound, screenLoc.y + halfBound);
        List<Feature> mapFeatures = weatherMap.getMap().queryRenderedFeatures(clickRect, symbolManager.getLayerId());
        if (mapFeatures != null && !mapFeatures.isEmpty())
            return mapFeatures.get(0);

        return null;
    }

    public void addPinIcons(Style style) {
        Context context = getContext();
        // Converts 35 dp to whole pixels; at density 2.0 this gives 70 px, and the cast drops any
        // fraction.
        int markerSideLengthPx = (int)(35f * context.getResources().getDisplayMetrics().density);
        style.addImage(STANDARD_PIN_ICON_ID, MediaManager.getInstance().getBitmap(context, R.drawable.wxmap_pin_red, markerSideLengthPx));
        style.addImage(DEVICE_LOC_PIN_ICON_ID, MediaManager.getInstance().getBitmap(context, R.drawable.wxmap_pin_blue, markerSideLengthPx));
        style.addImage(TEMPORARY_PIN_ICON_ID, MediaManager.getInstance().getBitmap(context, R.drawable.wxmap_pin_yellow, markerSideLengthPx));
    }

    public void addSymbolFeature(Symbol symbol, Feature feature) {
        markers.put(symbol, feature);
    }

    /**
     * True only when the fragment has a pin for the marker, that pin has a location, and the
     * location's nickname equals pinName; Objects.equals also counts two nulls as a match.
     */
    public boolean checkPushPinOnMap(Symbol marker, String pinName) {
        PlacePin dataViewPin = mapFragment.getPinForMarker(marker);

        return dataViewPin != null && dataViewPin.loc != null && Objects.equals(dataViewPin.loc.getNickName(), pinName);
    }

    public Symbol createMarker(Context context, MetarPinsLayer layer, PlacePin placePin) {
        Symbol symbol;
        SymbolOptions options = new SymbolOptions()
                .withLatLng(new LatLng(placePin.loc.getLatitude(), placePin.loc.getLongitude()))
                .withIconAnchor(ICON_ANCHOR_BOTTOM);
        // DEVICE_LOC pins get the blue image, TEMPORARY and PUSH pins the yellow one, and every
        // other style the red one; no pin is draggable.
        switch (placePin.style) {
            case DEVICE_LOC:
                options = options.withIconImage(DEVICE_LOC_PIN_ICON_ID).withDraggable(false);
                break;
            case TEMPORARY:
            case PUSH:
                options = options.withIconImage(TEMPORARY_PIN_ICON_ID).withDraggable(false);
                break;
            default:
                options = options.withIconImage(STANDARD_PIN_ICON_ID).withDraggable(false);
                break;
        }
        symbol = symbolManager.create(options);
        // The new symbol is tracked with no feature yet, so it qualifies for info windows and
        // marker callbacks straight away.
        markers.put(symbol, null);
        return symbol;
    }

    public View getInfoWindow(Context context, Symbol symbol) {
        // Returns null for symbols this layer does not track.
        if (markers.containsKey(symbol)) {
            MyInfoWindow infoWindow = new MyInfoWindow(context, mapFragment.getActivity(), mapFragment);
            infoWindow.setBackgroundColor(Color.BLACK);
            return infoWindow.getInfoWindow(symbol);
        } else return null;
    }

    public View getPushInfoWindow(Context context, Symbol symbol, String clickedPointName) {
        // Same tracking check as getInfoWindow, but the view shows only the given point name.
        if(markers.containsKey(symbol)) {
            PushInfoWindow infoWindow = new PushInfoWindow(context);
            infoWindow.setBackgroundColor(Color.BLACK);
            infoWindow.updatePushInfoWindow(clickedPointName);
            return infoWindow;
        } else return null;
    }

    public void hideAllInfoWindows() {
        for(Feature feature : markers.values()) {
            if(feature != null) hideInfoWindow(feature);
        }
    }

    public void hideInfoWindow(Feature feature) {
        weatherMap.hideInfoWindow(feature);
    }

    public MetarPinsLayerListener getListener() {
        return listener;
    }

    public void setListener(MetarPinsLayerListener listener) {
        this.listener = listener;
    }

    public void removeMarker(Symbol symbol) {
        if (markers.containsKey(symbol)) {
            markers.remove(symbol);
            symbolManager.delete(symbol);
        }
        // The source is refreshed even when the symbol was not tracked here and nothing was
        // deleted.
        symbolManager.updateSource();
    }

    @Override
    public void onInfoWindowClick(Feature markerFeature, PointF screenPoint, PointF symbolCorner) {
        if(listener != null) {
            for (Map.Entry<Symbol, Feature> entry : markers.entrySet()) {
                if (entry.getValue() != null && entry.getValue().id().equals(markerFeature.id())) {
                    listener.metarPinsLayerOnInfoWindowClick(entry.getKey());
                    break;
                }
            }
        }
    }

    public void setMapFragment(AdvancedMapboxFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public void setSymbolManager(SymbolManager symbolManager) {
        this.symbolManager = symbolManager;
    }
}
