/*
 * Extends SimpleMapFragment with the full map page's choosers. The layer dialog is opened on the
 * current overlay, map type and transparency, with this fragment as its target; the places chooser
 * is started for a result. onActivityResult handles both replies, and the text and legend hooks
 * are left empty for a subclass to fill.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Map.WeatherMap;
import com.bradanor.velocityweather.UI.LegendsBar.LegendsBar;
import com.google.android.gms.maps.GoogleMap;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.ui.locations.addLocation.BSAddLocationActivity;

/**
 * A full Google map page: the radar map the user moves, the layer picker (MapLayerSelectionDialog)
 * whose product and map type it shows, and the places chooser; the subclass wires the legend, the
 * animation bar and the product and place names.
 */
public class AdvancedMapFragment extends SimpleMapFragment {
    protected LegendsBar mLegendsBar;
    protected ProductEntryTable products = new ProductEntryTable();
    /**
     * Id of the overlay on the map, or -1 while none has been chosen; passed to the dialog as its
     * current selection.
     */
    protected int displayedOverlay = -1;
    /**
     * Percent transparency of the radar layer; 15 gives an opacity of 1 - 15/100 = 0.85.
     */
    protected int transparencyBias = 15;

    public AdvancedMapFragment() {
        super(true, false);
    }

    @Override
    public boolean isSimple() {
        return false;
    }

    /**
     * Opens the layer picker on the shown product, map type and transparency.
     */
    public void showMapLayersActivity(int page) {
        // Reloads the products each time, so the id the dialog returns is looked up in the same
        // table that listed the choices.
        products = new MapProductParser().getProductConfig(requireContext());
        Bundle args = new Bundle();
        args.putParcelableArray("overlays", products.getOverlayOptions());
        args.putInt("selectedOverlay", displayedOverlay);
        args.putParcelableArray("severe", products.getSevereOptions());
        args.putInt("selectedSevere", -1);
        // Without an available map, the dialog is offered the normal map type.
        args.putInt("mapType", mapController.isMapAvailable() ? mapController.getMap().map.getMapType() : GoogleMap.MAP_TYPE_NORMAL);
        args.putInt("transparencyBias", transparencyBias);
        MapLayerSelectionDialog dialog = MapLayerSelectionDialog.newInstance(args);
        dialog.setTargetFragment(this, MAP_LAYER_SELECTION_REQUEST);
        dialog.show(getParentFragmentManager(), "map_layers");
    }

    public void showPlacesChooser() {
        startActivityForResult(new Intent(getContext(), PlacesChooserActivity.class), PLACES_CHOOSER_REQUEST);
    }

    /**
     * The picker's choice: the map type, and the picked product as the radar layer; the chooser's
     * place becomes the selected one, and the map centres on it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chooser reply is handled first and returns, so it never reaches the layer branch; a
        // selected place that is not a BSWeatherLocationModel does not move the map.
        if (requestCode == PLACES_CHOOSER_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            BSActiveLocationManager.getInstance().setSelectedLocation(data.getStringExtra(BSAddLocationActivity.EXTRA_UUID));
            BSCoreLocationModel place = BSActiveLocationManager.getInstance().getSelectedLocation();
            if (place instanceof BSWeatherLocationModel) setLocation((BSWeatherLocationModel) place);
            checkPlaces();
            return;
        }
        // Layer replies are ignored when they are cancelled or when the map is not available.
        if (requestCode != MAP_LAYER_SELECTION_REQUEST || resultCode != Activity.RESULT_OK || !mapController.isMapAvailable()) {
            return;
        }
        WeatherMap map = mapController.getMap();
        map.map.setMapType(data.getIntExtra("mapType", GoogleMap.MAP_TYPE_NORMAL));
        // A reply without a value keeps the current transparency.
        transparencyBias = data.getIntExtra("transparencyBias", transparencyBias);
        MapProductEntry entry = products.get(data.getIntExtra("selectedOverlay", -1));
        // When no product matches the returned id, the new map type and transparency are kept but
        // the radar layer stays as it was.
        if (entry == null) {
            return;
        }
        displayedOverlay = entry.id;
        // Removing every tile product layer first leaves a single radar layer on the map.
        map.removeLayersByType(TileProductLayer.class);
        // E.g. transparencyBias 40 gives an opacity of 0.6; the float division keeps 40/100 from
        // truncating to 0, which would give an opacity of 1.
        map.addLayer(TileProductLayer.class, new TileProductLayerOptions(entry.code, entry.config, entry.deltaSeconds)
                .opacity(1 - transparencyBias / 100f)
                .zIndex(0.4f));
        setProductText(entry.displayName, 0, 0);
    }

    public void setProductText(String text, int sourceIndex, int time) {
    }

    public void setSecondaryProductText(String text) {
    }

    public void setLegendImage(int imageID) {
    }

    public void updateLocationName() {
    }
}
