/*
 * Keeps the map's location pins in step with the host's location list and with the user's taps.
 * Each PlacePin is held in two maps: one keyed by location ID and one keyed by its current map
 * Symbol. The rebuild methods and the temporary-pin methods must keep both maps in step as markers
 * are destroyed and recreated. Tap, long-press, marker and feature events arrive from
 * MetarPinsLayer through the listener methods and change which pin is selected and which info
 * window is open. Only the selected pin's location has the weather listener attached, so its info
 * window redraws when its data changes. setupPinsLayer and a delegate must be in place before the
 * pin methods can touch the layer or the map.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModelListener;
import com.sybemex.forecastsdk.models.BaseLocationModel;
import com.sybemex.forecastsdk.ui.maps.AdvancedMapboxFragment;
import com.sybemex.forecastsdk.ui.maps.BSMapLocation;
import com.sybemex.forecastsdk.utils.Logger;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapboxPinController implements MetarPinsLayerListener {
    protected static final String TAG = "BaronWx:Pins";
    /**
     * Source of the map, the location lists, the pin factory and camera moves; most public methods
     * log and return early while it is null.
     */
    public PinControllerDelegate delegate;
    /**
     * Key under which the device-location pin is stored in pinMap, independent of that location's
     * own ID.
     */
    public static final String DEVICE_LOCATION_PIN_ID = "device";
    /**
     * Prefix of every temporary pin's ID; removeAllTemporaryPins and the favorites sweep find
     * temporary pins by checking whether an ID contains this text.
     */
    public static final String TEMPORARY_LOCATION_PIN_ID = "tempDevice";
    protected MetarPinsLayer pinsLayer;

    // Maps location IDs to their PlacePin
    protected HashMap<String, PlacePin> pinMap;
    /**
     * Marker of the most recent temporary pin; handleMapClick checks whether it is on screen to
     * decide between removing it and dropping a new one.
     */
    protected Symbol temporaryMarker;
    /**
     * The one pin whose location carries the weather listener; it should be changed only through
     * setLastSelectedPin and clearLastSelectedPin so that the listener moves with it.
     */
    protected PlacePin lastSelectedPin;
    /**
     * Pin whose location UUID matches the UUID passed in the fragment arguments; rebuildPins
     * centers on it and opens its info window.
     */
    protected PlacePin openPushPin;
    /**
     * ID of the location drawn in the selected style; rebuildMarkerForPin compares each pin's UUID
     * against it.
     */
    protected String selectedLocationID;
    private BSWeatherLocationModelListener locListener;
    public static final String PUSH_INFO_UUID = "pushLocationUuid";
    /**
     * UUID read from the fragment arguments under PUSH_INFO_UUID in setupPinsLayer, and compared
     * in isOpenPush.
     */
    private String pushMarkerUuid;
    /**
     * Set by destroy; the two select methods do nothing once it is true.
     */
    private boolean isDestroyed;
    /**
     * Reverse index from map Symbol to pin, used to resolve marker taps; entries must be replaced
     * whenever a pin's marker is recreated.
     */
    public final HashMap<Symbol, PlacePin> markerToPinMap;
    private Context context;

    public MapboxPinController(Context context) {
        pinMap = new HashMap<>();
        pinsLayer = null;
        temporaryMarker = null;
        lastSelectedPin = null;
        openPushPin = null;
        selectedLocationID = "";
        pushMarkerUuid = "";
        isDestroyed = false;
        markerToPinMap = new HashMap<>();
        this.context = context;
    }

    /**
     * Resets each pin's marker and window flag, empties both maps, then drops the layer and the
     * context and marks the controller destroyed. After this only calls that check isDestroyed or
     * the delegate stay harmless, because pinsLayer is null.
     */
    public void destroy() {
        for (PlacePin placePin : this.pinMap.values()) {
            placePin.marker = null;
            placePin.infoWindowShown = false;
        }
        this.removeAllPins();
        this.markerToPinMap.clear();
        this.pinsLayer = null;
        this.isDestroyed = true;
        context = null;
    }

    /**
     * Closes the selected pin's info window and detaches the weather listener; the marker is
     * removed from the layer only when the pin is temporary. Callers must check that
     * lastSelectedPin is not null, since it is dereferenced directly.
     */
    public void clearTemporaryPin() {
        this.hideInfoWindow(this.lastSelectedPin.marker);
        if (this.lastSelectedPin.isTemporary()) {
            this.pinsLayer.removeMarker(this.lastSelectedPin.marker);
        }
        this.clearLastSelectedPin();
        this.temporaryMarker = null;
    }

    /**
     * With long-press query on, a tap only clears the current selection. Otherwise the first
     * branch that applies wins: a tap clears a selected pin, then removes a temporary marker that
     * is on screen, and only otherwise drops a new temporary marker at the tap. A temporary marker
     * that has been panned off screen is replaced rather than removed.
     */
    public void handleMapClick(LatLng latLng) {
        if (this.delegate != null && this.delegate.shouldUseLongPressQuery()) {
            if (this.lastSelectedPin != null && this.lastSelectedPin.marker != null) {
                this.clearTemporaryPin();
            }
            return;
        }
        if (this.lastSelectedPin != null && this.lastSelectedPin.marker != null) {
            this.clearTemporaryPin();
            return;
        }
        if (this.temporaryMarker != null && this.isVisible(this.temporaryMarker)) {
            // Passing null removes the temporary pins and clears the selection without placing a
            // new pin.
            this.updateTemporaryMarker((LatLng) null);
            return;
        }
        this.updateTemporaryMarker(latLng);
    }

    /**
     * Long-press does anything only in long-press query mode, where it follows the same clear,
     * remove or drop order that a tap follows in the other mode.
     */
    public void handleMapLongClick(LatLng latLng) {
        if (this.delegate == null) {
            Logger.iLog(TAG, "Please connect PinControllerDelegate to controller before attempting handleMapLongClick.", context);
            return;
        }
        if (this.delegate.shouldUseLongPressQuery()) {
            if (this.lastSelectedPin != null && this.lastSelectedPin.marker != null) {
                this.clearTemporaryPin();
                return;
            }
            if (this.temporaryMarker != null && this.isVisible(this.temporaryMarker)) {
                this.updateTemporaryMarker((LatLng) null);
                return;
            }
            this.updateTemporaryMarker(latLng);
        }
    }

    public PlacePin getPin(String s) {
        return this.pinMap.get(s);
    }

    /**
     * Looks up by Symbol identity, so a Symbol from before the last marker rebuild no longer
     * resolves.
     */
    public PlacePin getPin(Symbol symbol) {
        return this.markerToPinMap.get(symbol);
    }

    public boolean hasCurrentLocationPin() {
        // Checks only the fixed device key, not the device location's own ID.
        return this.pinMap.get(DEVICE_LOCATION_PIN_ID) != null;
    }

    public void hideAllInfoWindows() {
        if (this.pinsLayer != null) {
            this.pinsLayer.hideAllInfoWindows();
        }
    }

    /**
     * True when the symbol's position lies inside the camera's current visible bounds; false
     * whenever there is no delegate or no map.
     */
    public boolean isVisible(Symbol symbol) {
        if (this.delegate != null && this.delegate.getMap() != null) {
            return this.delegate.getMap().getProjection().getVisibleRegion().latLngBounds.contains(symbol.getLatLng());
        }
        return false;
    }

    /**
     * Matches the tapped feature's numeric "id" property against the marker ID of each pin in
     * pinMap, then selects and opens the first match. Any previous selection is cleared first, so
     * a tap on a pin that matches nothing still closes the old window.
     */
    public void metarPinsLayerOnFeatureClick(Feature feature) {
        if (this.lastSelectedPin != null && this.lastSelectedPin.marker != null) {
            this.clearTemporaryPin();
        }
        long longValue = feature.getNumberProperty("id").longValue();
        for (PlacePin placePin : this.pinMap.values()) {
            if (longValue == placePin.marker.getId()) {
                this.setLastSelectedPin(placePin);
                this.showInfoWindow(placePin.marker);
                return;
            }
        }
    }

    public void metarPinsLayerOnInfoWindowClick(Symbol symbol) {
        this.handleInfoWindowClick(symbol);
    }

    public void metarPinsLayerOnMapClick(LatLng latLng) {
        this.handleMapClick(latLng);
    }

    public void metarPinsLayerOnMapLongClick(LatLng latLng) {
        this.handleMapLongClick(latLng);
    }

    /**
     * Toggles the tapped marker's info window. The window state is read before clearTemporaryPin
     * runs, because that call hides the window. Tapping the selected temporary pin removes it and
     * stops there. A tap on any other marker selects its pin and then closes or opens its window,
     * centering the map on open when the delegate asks for it.
     */
    public void metarPinsLayerOnMarkerClick(Symbol symbol) {
        boolean wasShown = this.isInfoWindowShown(symbol);
        if (this.lastSelectedPin != null && this.lastSelectedPin.marker != null) {
            // Identity comparison: true only when the tapped Symbol is the very marker of the
            // selected temporary pin.
            boolean removesTapped = this.lastSelectedPin.marker == symbol && this.lastSelectedPin.isTemporary();
            this.clearTemporaryPin();
            if (removesTapped) {
                return;
            }
        }
        PlacePin placePin = this.markerToPinMap.get(symbol);
        if (placePin != null) {
            this.setLastSelectedPin(placePin);
        }
        if (wasShown) {
            this.hideInfoWindow(symbol);
            return;
        }
        this.showInfoWindow(symbol);
        if (this.delegate != null && this.delegate.shouldUseViewCentering()) {
            this.delegate.centerMapLocation(symbol.getLatLng().getLatitude(), symbol.getLatLng().getLongitude(), -1.0f);
        }
    }

    /**
     * Places the device pin only when the delegate gives a location with both coordinates non-zero
     * and the map is not lapsing. For example, a fix at latitude 0.0 is skipped even though it is
     * a real position.
     */
    public void placeCurrentLocationPin() {
        if (this.delegate == null) {
            Logger.iLog(TAG, "Please connect PinControllerDelegate to controller before attempting to place current location.", context);
            return;
        }
        BSMapLocation myLocationData = this.delegate.getDeviceLocation();
        if (myLocationData == null) {
            return;
        }
        if (myLocationData.location == null || myLocationData.location.getLatitude() == 0.0d || myLocationData.location.getLongitude() == 0.0d) {
            return;
        }
        if (this.delegate.isMapLapsing()) {
            return;
        }
        this.placeCurrentLocationPin(myLocationData);
    }

    /**
     * Mark-and-sweep against the delegate's non-current locations. Every pin with a non-empty UUID
     * that is not temporary is first marked absent, listed locations are marked present or newly
     * created, and then absent pins are removed. For example, with pins for A and B and a list of
     * B and C, A is removed, B is kept and C is added.
     */
    public void rebuildFavoritePlacePins() {
        if (this.delegate == null) {
            Logger.iLog(TAG, "Please connect PinControllerDelegate to controller before attempting to update saved pins.", context);
            return;
        }
        this.temporaryMarker = null;
        // A live view of markerToPinMap, so pins added by addPlacePin during the loop below are
        // also seen by the sweep.
        Set<Map.Entry<Symbol, PlacePin>> entrySet = this.markerToPinMap.entrySet();
        for (Map.Entry<Symbol, PlacePin> placePinEntry : entrySet) {
            PlacePin placePin = placePinEntry.getValue();
            if (placePin.loc.getUuid() != null && placePin.loc.getUuid().length() > 0 && !placePin.loc.getUuid().contains(TEMPORARY_LOCATION_PIN_ID)) {
                placePinEntry.getValue().stillPresent = false;
            }
        }

        List<BSMapLocation> listLocations = this.delegate.getLocationList();
        ArrayList<BSMapLocation> favoriteLocations = new ArrayList<>();
        for (BSMapLocation location : listLocations) {
            if (!location.isCurrent) {
                favoriteLocations.add(location);
            }
        }

        for (BSMapLocation loc : favoriteLocations) {
            PlacePin placePin = this.pinMap.get(loc.getID());
            if (placePin == null) {
                // addPlacePin also registers the new marker in markerToPinMap through
                // rebuildMarkerForPin; only pinMap needs the explicit put here.
                placePin = addPlacePin(loc, true);
                this.pinMap.put(loc.getID(), placePin);
            }

            placePin.stillPresent = true;
            if (this.isOpenPush(loc.location)) {
                this.openPushPin = placePin;
            }
        }

        Iterator<Map.Entry<Symbol, PlacePin>> entrySetIterator = entrySet.iterator();
        while (entrySetIterator.hasNext()) {
            PlacePin placePin = entrySetIterator.next().getValue();
            // Pins with no UUID, the device pin and pins still listed are kept. Only pins present
            // in markerToPinMap, that is pins that have a marker, are considered at all.
            if (placePin.loc == null || placePin.loc.getUuid() == null || placePin.loc.getUuid().length() <= 0 || placePin.style.name().equals("DEVICE_LOC") || placePin.stillPresent) {
                continue;
            }
            if (placePin == this.lastSelectedPin) {
                this.clearLastSelectedPin();
            }
            pinsLayer.removeMarker(placePin.marker);
            this.pinMap.remove(placePin.loc.getUuid());
            // Removes through the iterator, because a plain remove on the map during iteration
            // would throw ConcurrentModificationException.
            entrySetIterator.remove();
        }
    }

    /**
     * Replaces a pin's marker with a fresh one, so that style changes such as the selected flag
     * are drawn. The old marker's window state is read before it is removed. The window is
     * reopened, and the pin selected, only if it was showing and the caller passes true. Needs
     * setupPinsLayer to have run, since pinsLayer is used without a check.
     */
    public void rebuildMarkerForPin(PlacePin placePin, boolean shouldShowInfoWindow) {
        if (this.delegate == null) {
            Logger.iLog(TAG, "Please connect PinControllerDelegate to controller before attempting to update markers.", context);
            return;
        }
        placePin.selected = placePin.loc.getUuid().equals(this.selectedLocationID);
        Symbol marker = placePin.marker;
        boolean showInfoWindow = false;
        if (marker != null) {
            showInfoWindow = this.isInfoWindowShown(marker);
            this.markerToPinMap.remove(marker);
            this.pinsLayer.removeMarker(marker);
        }

        MetarPinsLayer mbPinsLayer = this.pinsLayer;
        // The new Symbol is a different key, so it is entered into markerToPinMap afresh.
        marker = mbPinsLayer.createMarker(context, mbPinsLayer, placePin);
        placePin.marker = marker;
        if (marker != null) {
            this.markerToPinMap.put(marker, placePin);
            if (showInfoWindow && shouldShowInfoWindow) {
                this.showInfoWindow(placePin.marker);
                this.setLastSelectedPin(placePin);
            }
        }
    }

    /**
     * Clearing markerToPinMap first drops all stale Symbol keys before each pin's marker is
     * recreated. Pins whose infoWindowShown flag is set are then reselected and their windows
     * reopened.
     */
    public void rebuildMarkersForPins() {
        this.markerToPinMap.clear();
        for (PlacePin placePin : this.pinMap.values()) {
            this.rebuildMarkerForPin(placePin, false);
            if (placePin.infoWindowShown) {
                this.setLastSelectedPin(placePin);
                this.showInfoWindow(placePin.marker);
            }
        }
    }

    public void rebuildPins() {
        this.rebuildPins(true, true, true, true, true);
    }

    public void rebuildPins(boolean clearMap) {
        this.rebuildPins(true, true, true, true, clearMap);
    }

    /**
     * Order matters. The optional clear runs first, then the device pin, then the
     * selected-location restyle, then the favorites sweep. Alert-location handling comes next,
     * then every marker is rebuilt, and the camera moves last so that it targets markers that
     * exist. Returns early, with a log, when there is no delegate or the map has not loaded.
     */
    public void rebuildPins(boolean shouldClearMap, boolean shouldPinCurrentLocation, boolean shouldPinFavoriteLocations, boolean shouldCenterOnSavedData, boolean shouldSetSelectedLocationPin) {
        if (this.delegate == null || !this.delegate.isMapLoaded()) {
            Logger.iLog(TAG, "Please connect PinControllerDelegate to controller before attempting to rebuildPins.", context);
            return;
        }
        WeatherMapbox mbMap = this.delegate.getMap();
        if (mbMap == null) {
            return;
        }
        if (shouldClearMap) {
            this.removeAllPins();
        }
        if (shouldPinCurrentLocation) {
            this.placeCurrentLocationPin();
        }
        if (shouldSetSelectedLocationPin) {
            BSMapLocation loc = this.delegate.getLocationForID(this.selectedLocationID);
            if (loc != null) {
                this.setSelectedLocationPin(loc.location.getUuid());
            }
        }
        if (shouldPinFavoriteLocations) {
            this.rebuildFavoritePlacePins();
        }


        // When a single alert coordinate is set (no alert list), the camera animates to it at the
        // current zoom converted from the GMS camera. In both cases the alert location is then
        // cleared so the move happens once.
        if (shouldCenterOnSavedData && BaronForecast.getInstance().isAlertLocationSet() && this.delegate.isMapLoaded()) {
            if (BaronForecast.getInstance().getAlertLocations() != null) {
                BaronForecast.getInstance().clearAlertLocation();
            } else {
                mbMap.animateCamera(new LatLng(BaronForecast.getInstance().getAlertLat(), BaronForecast.getInstance().getAlertLon()), MbUtil.fromGm(mbMap.getCameraPosition().zoom));
                BaronForecast.getInstance().clearAlertLocation();
            }
        }
        this.rebuildMarkersForPins();

        // "tempDevice1" is the key updateTemporaryMarkers gives its first coordinate (1 - 0), so
        // its presence means a batch of alert pins was placed. For example, two coordinates
        // produce "tempDevice1" and "tempDevice0".
        if (this.pinMap.get(TEMPORARY_LOCATION_PIN_ID + 1) != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            com.google.android.gms.maps.model.LatLng[] alertLocations = BaronForecast.getInstance().getAlertLocations();
            for (com.google.android.gms.maps.model.LatLng coordinate : alertLocations) {
                builder.include(MbUtil.fromGm(coordinate));
            }

            // This moves to the center of the bounds of all alert coordinates (a single one is its
            // own center, as bounds need two) at a fixed zoom of 7, and does not fit the bounds.
            mbMap.moveCamera(alertLocations.length == 1 ? MbUtil.fromGm(alertLocations[0]) : builder.build().getCenter(), 7.0f);
            // The first alert pin becomes the selected pin when it has a marker; no info window is
            // opened for it here.
            PlacePin placePin = this.pinMap.get(TEMPORARY_LOCATION_PIN_ID + 1);
            if (placePin.marker != null) {
                this.setLastSelectedPin(placePin);
            }
        } else {
            // Without alert pins, the camera goes to the push-notification pin if there is one,
            // otherwise to the delegate's saved view.
            if (this.openPushPin != null) {
                this.delegate.centerMapLocation(this.openPushPin.marker.getLatLng().getLatitude(), this.openPushPin.marker.getLatLng().getLongitude());
            } else {
                this.delegate.centerMapOnSavedData();
            }
        }

        // Runs after every marker has been rebuilt, so the push pin's current marker is the one
        // opened.
        if (this.openPushPin != null) {
            this.showInfoWindow(this.openPushPin.marker);
            this.setLastSelectedPin(this.openPushPin);
        }
    }

    public void redisplayWeatherInfo(PlacePin placePin) {
        this.redisplayInfoWindow(placePin);
    }

    /**
     * Walks markerToPinMap so that each marker can be taken off the layer, detaching the weather
     * listener if that pin was selected. pinMap is then cleared, so pins that had no marker are
     * dropped without a layer call.
     */
    public void removeAllPins() {
        Iterator<Map.Entry<Symbol, PlacePin>> entrySetIterator = this.markerToPinMap.entrySet().iterator();
        while (entrySetIterator.hasNext()) {
            PlacePin placePin = entrySetIterator.next().getValue();
            if (placePin == this.lastSelectedPin) {
                this.clearLastSelectedPin();
            }

            this.pinsLayer.removeMarker(placePin.marker);
            entrySetIterator.remove();
        }

        this.pinMap.clear();
    }

    /**
     * Selects and opens the pin of the delegate's active location, optionally centering on it.
     * Does nothing after destroy, or when that location has no pin or no marker yet.
     */
    public void selectActiveLocationPin(boolean shouldCenter) {
        if (this.delegate == null) {
            Logger.iLog( TAG, "Please connect PinControllerDelegate to controller before attempting to select active location pin.", context);
            return;
        }

        if (!this.isDestroyed) {
            BSMapLocation location = this.delegate.getActiveLocation();
            if (location == null) {
                return;
            }

            PlacePin placePin = this.pinMap.get(location.getID());
            if (placePin == null || placePin.marker == null) {
                return;
            }
            this.setLastSelectedPin(placePin);
            this.showInfoWindow(placePin.marker);

            if (shouldCenter) {
                this.delegate.centerMapOnPin(placePin);
            }
        }
    }

    /**
     * Same as selectActiveLocationPin, but for the delegate's device location, looked up by that
     * location's own ID.
     */
    public void selectCurrentLocationPin(boolean shouldCenter) {
        if (this.delegate == null) {
            Logger.iLog(TAG, "Please connect PinControllerDelegate to controller before attempting to select current location pin.", context);
            return;
        }

        if (!this.isDestroyed) {
            BSMapLocation location = this.delegate.getDeviceLocation();
            if (location == null) {
                return;
            }

            PlacePin placePin = this.pinMap.get(location.getID());
            if (placePin == null || placePin.marker == null) {
                return;
            }
            this.setLastSelectedPin(placePin);
            this.showInfoWindow(placePin.marker);

            if (shouldCenter) {
                this.delegate.centerMapOnPin(placePin);
            }
        }
    }

    public void setLastSelectedPin(Symbol symbol) {

    }

    /**
     * Compares IDs ignoring case, and only on a change rebuilds both the previously and the newly
     * selected pins so each redraws its style. For example, moving from "A" to "B" rebuilds A with
     * selected false and B with selected true; either pin may be absent.
     */
    public void setSelectedLocationPin(String selectedLocationID) {
        if (!selectedLocationID.equalsIgnoreCase(this.selectedLocationID)) {
            String oldLocationID = this.selectedLocationID;
            this.selectedLocationID = selectedLocationID;
            PlacePin pin = this.pinMap.get(oldLocationID);
            if (pin != null) {
                this.rebuildMarkerForPin(pin, true);
            }
            pin = this.pinMap.get(selectedLocationID);
            if (pin != null) {
                this.rebuildMarkerForPin(pin, true);
            }
        }
    }

    /**
     * Must run before any method that touches pinsLayer. It reads the push UUID from the fragment
     * arguments, creates the pin layer on the delegate's map, and routes the layer's events back
     * to this controller.
     */
    public void setupPinsLayer(AdvancedMapboxFragment mapFragment) {
        if (this.delegate == null) {
            return;
        }
        BaseBundle args = mapFragment.getArguments();
        if (args != null) {
            this.pushMarkerUuid = args.getString(PUSH_INFO_UUID, "");
        }
        this.pinsLayer = this.delegate.getMap().addPinLayer(MetarPinsLayer.class, new MetarPinsLayerOptions());
        this.pinsLayer.setMapFragment(mapFragment);
        this.pinsLayer.setSymbolManager(this.delegate.getMap().getSymbolManager());
        this.pinsLayer.setListener(this);
    }

    /**
     * Renders the pin layer's info-window view into a bitmap, adds it to the map style, and shows
     * a feature carrying that image at the symbol's position. The work happens in the style
     * callback, so it may finish after this method returns. Nothing is shown when the layer gives
     * no view.
     */
    public void showInfoWindow(Symbol symbol) {
        // The image name carries the symbol ID, so each marker's window bitmap has its own style
        // entry.
        String id = "METAR_LOCATION_PINS_BITMAP_" + symbol.getId();
        this.delegate.getMap().getMap().getStyle(style -> {
            View infoWindowInflaterView = pinsLayer.getInfoWindow(context, symbol);
            if(infoWindowInflaterView != null) {
                style.addImage(id, MapboxLayer.SymbolGenerator.generate(infoWindowInflaterView));

                // Create the info window feature, using the symbol id as its id
                Feature windowFeature = Feature.fromGeometry(symbol.getGeometry(), null, String.valueOf(symbol.getId()));
                windowFeature.addBooleanProperty("selected", true);
                windowFeature.addStringProperty("id", id);
                windowFeature.addBooleanProperty("LOCATION_PIN_FLAG", Boolean.TRUE);
                windowFeature.addNumberProperty("symbol_id", symbol.getId());

                pinsLayer.addSymbolFeature(symbol, windowFeature);
                delegate.getMap().showInfoWindow(windowFeature);
            }
        });
    }

    /**
     * Hiding and then showing again forces the window bitmap to be re-rendered with the location's
     * current data; nothing happens if the window is closed.
     */
    public void showLastSelectedPinInfoWindow() {
        if (this.lastSelectedPin != null && this.lastSelectedPin.marker != null && this.isInfoWindowShown(this.lastSelectedPin.marker)) {
            this.hideInfoWindow(this.lastSelectedPin.marker);
            this.showInfoWindow(this.lastSelectedPin.marker);
        }
    }

    /**
     * Closes every pin's window and clears each pin's infoWindowShown flag, so a later
     * rebuildMarkersForPins reopens none.
     */
    public void updateInfoWindowState() {
        for (PlacePin placePin : this.pinMap.values()) {
            this.hideInfoWindow(placePin.marker);
            placePin.infoWindowShown = false;
        }
    }

    public void updateTemporaryMarker(LatLng latLng) {
        this.updateTemporaryMarker(latLng, null, true, false);
    }

    /**
     * Replaces any temporary pins with one at latLng, or with none when latLng is null, and clears
     * the selection first. Without a title the pin starts with an empty nickname and is named by
     * reverse geocoding when the result arrives. The pin is selected, and its window opened, only
     * when showInfoWindow is true, and centering happens only in that case.
     */
    public void updateTemporaryMarker(LatLng latLng, String contextualTitle, boolean showInfoWindow, boolean centerMap) {
        if (this.delegate == null) {
            Logger.iLog(TAG, "Please connect PinControllerDelegate to controller before attempting to update temp markers.", context);
            return;
        }
        this.removeAllTemporaryPins();
        this.temporaryMarker = null;
        this.clearLastSelectedPin();
        if (latLng != null) {
            boolean useGeocode = false;
            String nickName = contextualTitle;
            if (nickName == null) {
                nickName = String.format("");
                useGeocode = true;
            }

            // The pin is built here but is not put into pinMap; rebuildMarkerForPin registers it
            // only in markerToPinMap.
            PlacePin placePin = this.delegate.getPinFactory().createPlacePin(TEMPORARY_LOCATION_PIN_ID, nickName, PlacePin.PinStyle.TEMPORARY, latLng, this);
            this.rebuildMarkerForPin(placePin, false);
            BSLocationModel location = placePin.loc;
            if (useGeocode) {
                Geocoder.reverseGeocodeCoordinate(MbUtil.toGm(latLng), new Geocoder.OnGeocodeCompletionCallback() {
                    public void onComplete(@NonNull PlacemarkArray placemarks) {
                        // The nickname comes from the first placemark: "city, state short name"
                        // when both exist, then "city, state", then the city alone. For example,
                        // city Springfield with short name IL gives "Springfield, IL".
                        Placemark placemark = placemarks.get(0);
                        if (placemark.state != null && placemark.state.getShortName() != null) {
                            location.setNickName(placemark.city + ", " + placemark.state.getShortName());
                        } else if (placemark.state != null) {
                            location.setNickName(placemark.city + ", " + placemark.state);
                        } else {
                            location.setNickName(placemark.city);
                        }

                        // The window is redrawn only if the currently selected pin's window is
                        // showing, so a result that arrives late refreshes whichever pin is
                        // selected at that time.
                        if (lastSelectedPin != null) {
                            if (lastSelectedPin.marker != null && isInfoWindowShown(lastSelectedPin.marker)) {
                                hideInfoWindow(lastSelectedPin.marker);
                                showInfoWindow(lastSelectedPin.marker);
                            }
                        }

                    }

                    public void onDataNotAvailable() {
                    }
                });
            }

            this.temporaryMarker = placePin.marker;
            if (showInfoWindow) {
                this.setLastSelectedPin(placePin);
                this.showInfoWindow(placePin.marker);
                if (centerMap) {
                    this.delegate.centerMapLocation(latLng.getLatitude(), latLng.getLongitude());
                }
            }
        }
    }

    /**
     * Batch form used for alert coordinates. Each coordinate gets its own temporary pin, but none
     * is selected or opened. temporaryMarker ends as the last pin's marker.
     */
    public void updateTemporaryMarkers(com.google.android.gms.maps.model.LatLng[] latLngs, String contextualTitle, boolean showInfoWindow, boolean centerMap) {
        if (this.delegate == null) {
            Logger.iLog(TAG, "Please connect PinControllerDelegate to controller before attempting to update temp markers.", context);
            return;
        }
        this.removeAllTemporaryPins();
        this.temporaryMarker = null;
        this.clearLastSelectedPin();
        if (latLngs != null) {
            for (int i = 0; i < latLngs.length; i++) {
                com.google.android.gms.maps.model.LatLng latLng = latLngs[i];
                boolean useGeocode = false;
                String nickName = contextualTitle;
                if (nickName == null) {
                    nickName = String.format("");
                    useGeocode = true;
                }

                // IDs count down from "tempDevice1": index 0 gives "tempDevice1", 1 gives
                // "tempDevice0", 2 gives "tempDevice-1". All of them contain the prefix, so
                // removeAllTemporaryPins finds them.
                PlacePin placePin = this.delegate.getPinFactory().createPlacePin(TEMPORARY_LOCATION_PIN_ID + (1 - i), nickName, PlacePin.PinStyle.TEMPORARY, MbUtil.fromGm(latLng), this);
                this.rebuildMarkerForPin(placePin, false);
                BSLocationModel location = placePin.loc;
                if (useGeocode) {
                    Geocoder.reverseGeocodeCoordinate(latLng, new Geocoder.OnGeocodeCompletionCallback() {
                        public void onComplete(@NonNull PlacemarkArray placemarks) {
                            Placemark placemark = placemarks.get(0);
                            if (placemark.state != null && placemark.state.getShortName() != null) {
                                location.setNickName(placemark.city + ", " + placemark.state.getShortName());
                            } else if (placemark.state != null) {
                                location.setNickName(placemark.city + ", " + placemark.state);
                            } else {
                                location.setNickName(placemark.city);
                            }

                            if (lastSelectedPin != null) {
                                if (lastSelectedPin.marker != null && isInfoWindowShown(lastSelectedPin.marker)) {
                                    hideInfoWindow(lastSelectedPin.marker);
                                    showInfoWindow(lastSelectedPin.marker);
                                }
                            }

                        }

                        public void onDataNotAvailable() {
                        }
                    });
                }

                this.temporaryMarker = placePin.marker;
                // Centering runs once per coordinate, so the last coordinate determines where the
                // camera ends up.
                if (showInfoWindow && centerMap) {
                    this.delegate.centerMapLocation(latLng.latitude, latLng.longitude);
                }
            }
        }

    }

    /**
     * Recreates a favorite's pin with the standard style. Any existing pin for the same ID has its
     * marker removed first, and its open window is reopened on the new marker. It passes the
     * negation of hide to the factory, and returns null only when there is no delegate.
     */
    private PlacePin addPlacePin(BSMapLocation loc, boolean hide) {
        if (this.delegate == null) {
            Logger.iLog(TAG, "Please connect PinControllerDelegate to controller before attempting to add a place pin.", context);
            return null;
        }
        PlacePin removedPin = this.pinMap.get(loc.getID());
        boolean showInfoWindow = false;
        if (removedPin != null && removedPin.marker != null) {
            showInfoWindow = this.isInfoWindowShown(removedPin.marker);
            this.markerToPinMap.remove(removedPin.marker);
            this.pinMap.remove(loc.getID());

            this.pinsLayer.removeMarker(removedPin.marker);
        }

        PlacePin addedPin = this.delegate.getPinFactory().createPlacePin(loc, PlacePin.PinStyle.STANDARD, !hide, this);
        this.rebuildMarkerForPin(addedPin, false);
        if (showInfoWindow) {
            this.showInfoWindow(addedPin.marker);
            this.setLastSelectedPin(addedPin);
        }

        return addedPin;
    }

    /**
     * Detaches the weather listener before dropping the reference, so the old location stops
     * triggering window redraws.
     */
    private void clearLastSelectedPin() {
        if (this.lastSelectedPin != null) {
            this.lastSelectedPin.loc.removeWeatherListener(this.getLocListener());
            this.lastSelectedPin = null;
        }

    }

    /**
     * Built once and reused, so that removeWeatherListener receives the same object that
     * addWeatherListener registered.
     */
    private BSWeatherLocationModelListener getLocListener() {
        if (this.locListener == null) {
            this.locListener = new BSWeatherLocationModelListener() {
                public void didUpdateAlerts(BSWeatherLocationModel sender) {
                    // Only alert and current-condition updates redraw the open window. The other
                    // callbacks are intentionally empty. Alert updates may arrive off the main thread,
                    // so the window is redrawn on the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (lastSelectedPin != null
                                && lastSelectedPin.marker != null && isInfoWindowShown(lastSelectedPin.marker)) {
                            hideInfoWindow(lastSelectedPin.marker);
                            showInfoWindow(lastSelectedPin.marker);
                        }
                    });
                }

                public void didUpdateCurrentConditions() {
                    if (lastSelectedPin != null
                            && lastSelectedPin.marker != null && isInfoWindowShown(lastSelectedPin.marker)) {
                        hideInfoWindow(lastSelectedPin.marker);
                        showInfoWindow(lastSelectedPin.marker);
                    }
                }

                public void didUpdateDailyForecast() {
                }

                public void didUpdateHourlyForecast() {
                }

                public void didUpdateMoonPhases() {
                }

                public void didUpdateSunEvents() {
                }

                public void didUpdateTodayForecast() {
                }

                public void willUpdateAlerts() {
                }

                public void willUpdateCurrentConditions() {
                }

                public void willUpdateDailyForecast() {
                }

                public void willUpdateHourlyForecast() {
                }

                public void willUpdateMoonPhases() {
                }

                public void willUpdateSunEvents() {
                }

                public void willUpdateTodayForecast() {
                }
            };
        }

        return this.locListener;
    }

    /**
     * Selects the pin behind the tapped window. The conditions dialog opens only when the alert
     * list exists and the pin is either temporary or has at least one alert.
     */
    private void handleInfoWindowClick(Symbol symbol) {
        PlacePin infoPin = this.markerToPinMap.get(symbol);
        if (infoPin != null) {
            this.setLastSelectedPin(infoPin);
            if (infoPin.loc.getAlerts() != null && (infoPin.loc.getUuid().contains("tempDevice") || infoPin.loc.getAlerts().size() > 0) && this.delegate != null) {
                this.delegate.showLocationConditionsDialog(infoPin);
            }
        }
    }

    /**
     * Calls the map's deselectMarkers without using the symbol.
     */
    private void hideInfoWindow(Symbol symbol) {
        this.delegate.getMap().deselectMarkers();
    }

    private boolean isInfoWindowShown(Symbol symbol) {
        return this.delegate.getMap().isInfoWindowVisible(symbol.getId());
    }

    /**
     * Null-safe comparison of a location's UUID with the UUID from the fragment arguments.
     */
    private boolean isOpenPush(BSLocationModel loc) {
        return loc != null && Objects.equals(loc.getUuid(), this.pushMarkerUuid);
    }

    /**
     * Swaps the device pin for one built from loc, stored under the fixed device key. If the old
     * pin's window was open, it is reopened on the new marker and the pin selected. Does nothing
     * until setupPinsLayer has created the layer.
     */
    private void placeCurrentLocationPin(BSMapLocation loc) {
        if (this.delegate != null && this.delegate.getMap() != null) {
            if (this.pinsLayer == null) {
                return;
            }

            PlacePin removedPin = this.pinMap.get(DEVICE_LOCATION_PIN_ID);
            boolean showInfoWindow = false;
            if (removedPin != null && removedPin.marker != null) {
                showInfoWindow = this.isInfoWindowShown(removedPin.marker);
                this.markerToPinMap.remove(removedPin.marker);
                this.pinMap.remove(DEVICE_LOCATION_PIN_ID);

                this.pinsLayer.removeMarker(removedPin.marker);
            }

            if (loc != null) {
                PlacePin addedPin = this.delegate.getPinFactory().createPlacePin(loc, PlacePin.PinStyle.DEVICE_LOC, true, this);
                this.pinMap.put(DEVICE_LOCATION_PIN_ID, addedPin);
                this.rebuildMarkerForPin(addedPin, false);
                if (this.isOpenPush(loc.location)) {
                    this.openPushPin = addedPin;
                }

                if (showInfoWindow) {
                    this.showInfoWindow(addedPin.marker);
                    this.setLastSelectedPin(addedPin);
                }
            }
        }
    }

    private void removeAllTemporaryPins() {
        // A copy of the keys, since pinMap shrinks during the walk.
        for (String key : new ArrayList<>(this.pinMap.keySet())) {
            if (key.contains(TEMPORARY_LOCATION_PIN_ID)) {
                PlacePin placePin = this.pinMap.get(key);
                this.markerToPinMap.remove(placePin.marker);

                this.pinsLayer.removeMarker(placePin.marker);
                this.pinMap.remove(key);
            }
        }
    }

    /**
     * Re-renders the pin's window only when it has a marker and its window is currently showing.
     */
    public final void redisplayInfoWindow(PlacePin placePin) {
        if (placePin.marker != null && this.isInfoWindowShown(placePin.marker)) {
            this.hideInfoWindow(placePin.marker);
            this.showInfoWindow(placePin.marker);
        }
    }

    /**
     * Moves the weather listener from the previous selection to this pin's location; placePin must
     * not be null.
     */
    private void setLastSelectedPin(PlacePin placePin) {
        if (this.lastSelectedPin != null) {
            this.clearLastSelectedPin();
        }

        this.lastSelectedPin = placePin;
        placePin.loc.addWeatherListener(this.getLocListener());
    }

    public boolean hasPushPin() {
        return openPushPin != null;
    }

    /**
     * Sets the ID without rebuilding any marker, unlike setSelectedLocationPin; the new style
     * appears on the next rebuild.
     */
    public void setSelectedLocationID(String selectedLocationID) {
        this.selectedLocationID = selectedLocationID;
    }

    public void handleClickCallout(Feature feature, PointF tapPoint, PointF clickPoint) {
        // Create the layout but don't attach it to anything
        View customLayout = new View(context);
        // Calculate the final layout variables
        View parent = new View(context);
        Rect parentBounds = new Rect();
        parent.getHitRect(parentBounds);
        // Moves the hit rectangle to the click point, then up by the layout's measured height,
        // before testing whether the tap falls inside it.
        parentBounds.offset((int)clickPoint.x, (int)clickPoint.y);
        parentBounds.offset(0, -customLayout.getMeasuredHeight());

        // Is the click inside the final layout bounds
        if (parentBounds.contains((int)tapPoint.x, (int)tapPoint.y)) {
            feature.getStringProperty("call-out");
        }
    }
}
