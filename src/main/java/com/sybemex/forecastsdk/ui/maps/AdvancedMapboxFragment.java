/*
 * Hosts a Mapbox weather map as a child fragment and ties it to a MapboxController, a pin
 * controller and the layer picker. onCreate makes the controller with this fragment as its
 * delegate. A subclass sets topView and its views and then calls init, which fetches the map
 * asynchronously. onWeatherMapLoaded hands the map to the controller, whose initMap selects the
 * default product and calls back mapLoaded; that builds the pins, applies alert pins, the legend
 * and any requested auto-pan. Picker choices go out and come back through startActivityForResult
 * and are saved to the preferences that updateLegend reads.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.bradanor.velocityweather.Mapbox.WeatherMapboxFragment;
import com.bradanor.velocityweather.UI.LegendsBar.LegendsBar;
import com.bradanor.velocityweather.UI.LegendsBar.LegendsBarView;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.MapboxPinController;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.PlacePin;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSLocationManager;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.PinControllerDelegate;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A full Mapbox map page: the weather map with the selected product centred on the selected
 * location, the layer picker, the legend and the animation bar (the subclass wires the views).
 * The picker's style, product and legend choices are kept in the "MapsConfiguration" preferences.
 */
public class AdvancedMapboxFragment extends Fragment implements MapControllerDelegate, PinControllerDelegate {
    public static final int MAP_LAYER_SELECTION_REQUEST = 101;

    /**
     * Root view searched by findViewById; it has to be set before findViewById is first called.
     */
    protected View topView;
    /**
     * Set last in onDestroy; onWeatherMapLoaded checks it so a map delivered after destruction is
     * never passed to the controller.
     */
    protected boolean destroyed = false;
    protected MapboxController mapController;
    protected WeatherMapboxFragment mapFragment;
    protected LegendsBar mLegendsBar;
    protected LegendsBarView legendsBarView;
    /**
     * Map padding: the top is always mapPaddingTop, the bottom is mapPaddingBottom while the
     * legend is hidden and mapPaddingWithLegend while it shows; all three start at 0.
     */
    protected int mapPaddingTop = 0;
    protected int mapPaddingBottom = 0;
    protected int mapPaddingWithLegend = 0;
    /**
     * Created on the first mapLoaded and reused afterwards; null until then, which getPinForMarker
     * and onDestroy allow for.
     */
    protected MapboxPinController pinController;
    protected final PlacePin.Factory pinFactory = new PlacePin.Factory();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // simple is false, so the controller owns a product controller, which
        // showMapLayersActivity, updateLegend and the picker result rely on.
        mapController = new MapboxController(getContext(), false);
        // The delegate is set before any map exists, so the mapLoaded call made from initMap
        // always reaches this fragment.
        mapController.delegate = this;
        setHasOptionsMenu(true);
    }

    public final SharedPreferences mapsConfiguration() {
        return requireContext().getSharedPreferences("MapsConfiguration", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked: a view of the wrong type fails with ClassCastException where the
        // result is assigned, not here.
        return (T) topView.findViewById(id);
    }

    /**
     * Puts the map fragment in its container and asks for its weather map.
     */
    public void init() {
        // After a configuration change the child manager restores the earlier map fragment, so it
        // is looked up first and a new one is only created when none exists.
        mapFragment = (WeatherMapboxFragment) getChildFragmentManager().findFragmentById(R.id.weather_map_fragment);
        if (mapFragment == null) {
            mapFragment = new WeatherMapboxFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.weather_map_fragment, mapFragment).commit();
        }
        // Requested even while the transaction above may still be pending; the map arrives later
        // through onWeatherMapLoaded.
        mapFragment.getWeatherMapAsync(this::onWeatherMapLoaded);
    }

    public final void onWeatherMapLoaded(WeatherMapbox map) {
        if (destroyed) return;
        // The first padding leaves no room for a legend; updateLegend switches the bottom padding
        // once the legend state is known.
        map.setPadding(0, mapPaddingTop, 0, mapPaddingBottom);
        mapController.initMap(map);
    }

    /**
     * Opens the layer picker with the current product, severe layers, style and settings.
     */
    public void showMapLayersActivity(int page) {
        if (mapController.productController == null) return;
        Bundle args = mapController.productController.buildBundleForMapLayersActivity();
        args.putInt(MapLayerSelectionV2.MAP_TYPE_KEY, mapController.isMapAvailable() ? mapController.getMap().getMapType() : WeatherMapbox.defaultMapStyle());
        args.putInt("transparencyBias", mapController.productController.transparencyBias);
        // Defaults to true when the legend choice was never saved, matching onActivityResult and
        // updateLegend.
        args.putBoolean("showLegend", mapsConfiguration().getBoolean("showLegend", true));
        Intent intent = new Intent(getActivity(), MapLayerSelectionV2.class);
        intent.putExtra("args", args);
        startActivityForResult(intent, MAP_LAYER_SELECTION_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code or a missing intent leaves the settings and the
        // map as they are.
        if (requestCode != MAP_LAYER_SELECTION_REQUEST || resultCode != Activity.RESULT_OK || data == null) return;
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // updateLegend below already reads the new showLegend.
        mapsConfiguration().edit()
                .putInt("mapType", data.getIntExtra(MapLayerSelectionV2.MAP_TYPE_KEY, WeatherMapbox.defaultMapStyle()))
                .putBoolean("showLegend", data.getBooleanExtra("showLegend", true))
                .apply();
        // Applied before updateLegend so the legend describes the newly selected product rather
        // than the old one.
        mapController.applyLayerSelection(data.getExtras());
        updateLegend();
    }

    /**
     * Shows the displayed product's legend when the legend is on, and makes room for it.
     */
    public void updateLegend() {
        MapProductEntry entry = mapController.getDisplayedProduct();
        // With no displayed product or no legend bar nothing changes, including the padding.
        if (entry == null || mLegendsBar == null) return;
        mapsConfiguration().edit().putString("primaryProductCode", entry.code).apply();
        // All legends are removed first so at most one product legend is shown.
        mLegendsBar.removeLegends();
        boolean showLegend = mapsConfiguration().getBoolean("showLegend", true);
        if (showLegend) mLegendsBar.addLegend(entry.displayName, entry.code, entry.config);
        // For example, with mapPaddingBottom 0 and mapPaddingWithLegend 120 the bottom padding
        // becomes 120 while the legend shows and 0 when it is off.
        mapController.getMap().setPadding(0, mapPaddingTop, 0, showLegend ? mapPaddingWithLegend : mapPaddingBottom);
        legendLoaded();
    }

    public void checkPlaces() {
        // Pans only when the map exists and an auto-pan was requested; zoom -1 keeps the current
        // zoom.
        if (mapController.isMapAvailable() && BaronForecast.getInstance().isMapAutoPanRequested()) {
            mapController.panToLocation(BaronForecast.getInstance().getMapAutoPanLat(), BaronForecast.getInstance().getMapAutoPanLon(), -1.0f);
        }
    }

    /**
     * The pin of a marker; null when the page shows no pins or the marker has none.
     */
    public PlacePin getPinForMarker(Symbol marker) {
        return pinController == null ? null : pinController.getPin(marker);
    }

    /**
     * The base page never animates; subclasses with an animation bar override this, and
     * isMapLapsing passes it on to the pin controller.
     */
    public boolean isLapsing() {
        return false;
    }

    /**
     * Hooks for subclasses that show product text, legend images or a location name; the base page
     * ignores them.
     */
    public void setProductText(String text, int sourceIndex, int time) {
    }

    public void setSecondaryProductText(String text) {
    }

    public void setLegendImage(int imageID) {
    }

    public void updateLocationName() {
    }

    @Override
    public void mapLoaded() {
        if (pinController == null) {
            pinController = new MapboxPinController(getContext());
            pinController.delegate = this;
            pinController.setupPinsLayer(this);
        }
        // An alert's map button: its points are pinned before the rebuild, which then centres on them.
        LatLng[] alert = BaronForecast.getInstance().isAlertLocationSet() ? BaronForecast.getInstance().getAlertLocations() : null;
        if (alert != null) pinController.updateTemporaryMarkers(alert, null, false, false);
        pinController.rebuildPins(alert == null, true, true, true, true);
        // Legend first, then any auto-pan, then mapUpdated, which is only sent when a product is
        // actually displayed.
        updateLegend();
        checkPlaces();
        if (mapController.getDisplayedProduct() != null) mapUpdated();
    }

    @Override
    public void centerMapOnCurrentLocation() {
        BSCoreLocationModel location = BSActiveLocationManager.getInstance().getSelectedLocation();
        if (location != null) {
            mapController.panToLocation(location.getLatitude(), location.getLongitude(), 8);
        }
    }

    // region PinControllerDelegate: the favourites and the device as pins; a long press queries a point

    @Override
    public WeatherMapbox getMap() {
        return mapController.isMapAvailable() ? mapController.getMap() : null;
    }

    @Override
    public boolean isMapLoaded() {
        return mapController.isMapAvailable();
    }

    @Override
    public boolean isMapLapsing() {
        return isLapsing();
    }

    @Override
    public boolean shouldUseLongPressQuery() {
        return true;
    }

    @Override
    public boolean shouldUseViewCentering() {
        return false;
    }

    @Override
    public BSMapLocation getDeviceLocation() {
        // Only a valid location that the user has enabled becomes a pin, and it is marked as
        // current.
        BSDeviceLocationModel device = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
        return device == null ? null : new BSMapLocation(device, true);
    }

    @Override
    public BSMapLocation getActiveLocation() {
        BSCoreLocationModel selected = BSActiveLocationManager.getInstance().getSelectedLocation();
        // Resolved through the location list by uuid, so a selection that is not in that list
        // yields null.
        return selected == null ? null : getLocationForID(selected.getUuid());
    }

    @Override
    public List<BSMapLocation> getLocationList() {
        List<BSMapLocation> list = new ArrayList<>();
        // A fresh manager and list on every call; device entries are marked current by their type.
        for (BSLocationModel location : new BSLocationManager().getOrderedLocationList(true)) {
            list.add(new BSMapLocation(location, location instanceof BSDeviceLocationModel));
        }
        return list;
    }

    @Override
    public BSMapLocation getLocationForID(String id) {
        // A linear scan that rebuilds the list each time; the first uuid match wins, and a null id
        // matches nothing.
        for (BSMapLocation location : getLocationList()) {
            if (location.getID() != null && location.getID().equals(id)) return location;
        }
        return null;
    }

    @Override
    public void centerMapLocation(double latitude, double longitude) {
        mapController.panToLocation(latitude, longitude, -1f);
    }

    @Override
    public void centerMapLocation(double latitude, double longitude, float zoom) {
        mapController.panToLocation(latitude, longitude, zoom);
    }

    @Override
    public void centerMapOnSavedData() {
        centerMapOnCurrentLocation();
    }

    @Override
    public void centerMapOnPin(PlacePin pin) {
        mapController.panToLocation(pin.loc.getLatitude(), pin.loc.getLongitude(), -1f);
    }

    @Override
    public PlacePin.Factory getPinFactory() {
        return pinFactory;
    }

    /**
     * The pin's weather and alerts; a dropped pin can be saved as a favourite, a saved one opened.
     */
    @Override
    public void showLocationConditionsDialog(PlacePin pin) {
        ArrayList<LocationConditionsDialog.Entry> entries = new ArrayList<>();
        if (pin.loc.getAlerts() != null) {
            for (Alert alert : pin.loc.getAlerts()) entries.add(new LocationConditionsDialog.AlertEntry(alert.type, alert.headline, alert.headline));
        }
        String id = pin.style == PlacePin.PinStyle.DEVICE_LOC ? "" : pin.loc.getUuid();
        // A temporary, dropped pin gets a save entry with no id; any other pin gets a conditions
        // entry that carries its id, which is empty for the device pin.
        entries.add(pin.isTemporary()
                ? new LocationConditionsDialog.LocationDetailsEntry("Save this place", null, pin.loc.getNickName(), pin.loc.getLatitude(), pin.loc.getLongitude(), LocationConditionsDialog.LocationDetailsEntry.SAVE_PLACE)
                : new LocationConditionsDialog.LocationDetailsEntry("More conditions", id, pin.loc.getNickName(), pin.loc.getLatitude(), pin.loc.getLongitude(), LocationConditionsDialog.LocationDetailsEntry.MORE_CONDITIONS));
        Condition condition = pin.loc.getCondition();
        // For example, a condition with a temperature and the text Sunny gives the temperature
        // text, a space and Sunny; without a temperature it is only Sunny; with no condition at
        // all the subtitle is null.
        String weather = condition == null ? null : (condition.temperature == null ? "" : condition.temperature.toString(Units.Celsius, Units.Fahrenheit) + " ")
                + (condition.weatherCodeText == null ? "" : condition.weatherCodeText);
        LocationConditionsDialog.newInstance(pin.loc.getNickName(), weather, entries).show(getChildFragmentManager(), "location_conditions");
    }
    // endregion

    @Override
    public void onPause() {
        super.onPause();
        mapController.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapController.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pins are torn down while the controller still holds the map; then the map is released
        // and the flag is set.
        if (pinController != null) pinController.destroy();
        mapController.destroy();
        destroyed = true;
    }
}
