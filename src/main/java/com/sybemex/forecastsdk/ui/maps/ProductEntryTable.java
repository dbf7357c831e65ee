/*
 * Holds one parsed product configuration: entries by integer ID, the overlay and secondary option
 * lists shown to the user, and a default overlay ID. On construction it matches each entry's code
 * with the default secondary overlays from BaronForecast to find which secondary options start
 * enabled and which cannot be switched off. Name lookups compare option text case-insensitively.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.util.SparseArray;
import java.util.Arrays;

import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.DefaultSecondaryOverlay;

import java.util.stream.Collectors;

import java.util.HashSet;
import java.util.Set;

public class ProductEntryTable {

    private final int revision;
    /**
     * Keyed by product ID; the IDs in the overlay and secondary options are looked up here with
     * get.
     */
    private final SparseArray<MapProductEntry> products;
    private final MapLayerSelectionDialog.MapOverlayOption[] overlays;
    private final MapLayerSelectionDialog.MapOverlayOption[] severe;
    private final int defaultProduct;
    /**
     * Both stay empty arrays unless the full constructor computes them.
     */
    private int[] notSwitchableSevere = new int[0];
    private int[] enabledSevere = new int[0];

    /**
     * Linear search by code; returns null when no default secondary overlay has that code.
     */
    private DefaultSecondaryOverlay getDefaultSecondaryOverlay(String code) {
        for (DefaultSecondaryOverlay defaultSecondaryOverlay : BaronForecast.getInstance().getDefaultSecondaryOverlay()) {
            if (defaultSecondaryOverlay.getCode().equals(code)) {
                return defaultSecondaryOverlay;
            }
        }
        return null;
    }

    /**
     * An entry counts only if its code is a default secondary overlay and its display name matches
     * a secondary option; non-switchable IDs are always a subset of the enabled IDs. Sets drop
     * duplicates, and the resulting array order is not defined.
     */
    private void initEnabledAndSwitchableSevere() {
        Set<Integer> enabledSet = new HashSet<>();
        Set<Integer> disabledSet = new HashSet<>();
        for (int i = 0; i < products.size(); i++) {
            MapProductEntry entry = products.valueAt(i);
            DefaultSecondaryOverlay defaultSecondaryOverlay = getDefaultSecondaryOverlay(entry.code);
            if (defaultSecondaryOverlay != null) {
                int id = findSevere(entry.displayName);
                if (id != -1) {
                    enabledSet.add(id);
                    if (!defaultSecondaryOverlay.isSwitchable()) {
                        disabledSet.add(id);
                    }
                }
            }
        }
        enabledSevere = enabledSet.stream().mapToInt(Integer::intValue).toArray();
        notSwitchableSevere = disabledSet.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * severe must be assigned before initEnabledAndSwitchableSevere runs, because that method
     * resolves IDs through findSevere.
     */
    public ProductEntryTable( int revision, SparseArray<MapProductEntry> products, MapLayerSelectionDialog.MapOverlayOption[] overlays, MapLayerSelectionDialog.MapOverlayOption[] severe, int defaultProduct) {
        this.revision = revision;
        this.products = products;
        this.overlays = overlays;
        this.severe = severe;
        this.defaultProduct = defaultProduct;
        initEnabledAndSwitchableSevere();
    }

    /**
     * Empty table with default product 0; the enabled and non-switchable lists stay empty.
     */
    public ProductEntryTable() {
        this.revision = 0;
        this.products = new SparseArray<MapProductEntry>();
        this.overlays = new MapLayerSelectionDialog.MapOverlayOption[0];
        this.severe = new MapLayerSelectionDialog.MapOverlayOption[0];
        this.defaultProduct = 0;
    }



    /**
     * The first case-insensitive match wins; with no match the default product ID is returned.
     */
    public int findOverlay(String product) {
        int newProduct = defaultProduct;
        int length = overlays.length;
        MapLayerSelectionDialog.MapOverlayOption[] overlays = this.overlays;
        MapLayerSelectionDialog.MapOverlayOption overlay;
        for (int i = 0; i < length; ++i ) {
            overlay = overlays[i];
            if (product.compareToIgnoreCase(overlay.text) == 0) {
                newProduct = overlay.id;
                break;
            }
        }

        return newProduct;
    }

    public int findSevere(String product) {
        int length = severe.length;
        MapLayerSelectionDialog.MapOverlayOption[] severe = this.severe;
        MapLayerSelectionDialog.MapOverlayOption severeOption;
        for (int i = 0; i < length; ++i) {
             severeOption = severe[i];
            if (product.compareToIgnoreCase(severeOption.text) == 0) {
                return severeOption.id;
            }
        }

        // "All Alerts" is accepted as another name for the "NWS Alerts" option, and is tried only
        // after no exact match.
        if (product.compareToIgnoreCase("All Alerts") == 0) {
             MapLayerSelectionDialog.MapOverlayOption[] severeAlternative = this.severe;
            for (MapLayerSelectionDialog.MapOverlayOption mapOverlayOption : severeAlternative) {
                if ("NWS Alerts".compareToIgnoreCase(mapOverlayOption.text) == 0) {
                    return mapOverlayOption.id;
                }
            }
        }

        return -1;
    }

    /**
     * Returns null for an ID with no entry.
     */
    public MapProductEntry get(int key) {
        return this.products.get(key);
    }

    /**
     * Returns the union of the selected IDs with the enabled IDs that are not switchable; for
     * example, enabled {3, 5}, not switchable {5} and selected {2} give {2, 5}, in no fixed order
     * and with no duplicates.
     */
    public int[] getEnabledAndNotSwitchableSevere(int[] selectedSevere) {
        Set<Integer> setIds = Arrays.stream(selectedSevere).boxed().collect(Collectors.toSet());
        Set<Integer> disabledIds = new HashSet<>();
        for (int enabledId : enabledSevere) {
            for (int id : notSwitchableSevere) {
                if (enabledId == id) {
                    disabledIds.add(id);
                    break;
                }
            }
        }
        disabledIds.addAll(setIds);
        return disabledIds.stream().mapToInt(i -> i).toArray();
    }

    /**
     * Missing IDs give an empty string, as in getProductName below.
     */
    public String getProductCode(int id) {
        MapProductEntry entry = this.products.get(id);
        return entry != null ? entry.code : "";
    }

    public String getProductName(int id) {
        MapProductEntry entry = this.products.get(id);
        return entry != null ? entry.displayName : "";
    }

    public MapLayerSelectionDialog.MapOverlayOption[] getOverlayOptions() {
        return this.overlays;
    }

    public MapLayerSelectionDialog.MapOverlayOption[] getSevereOptions() {
        return this.severe;
    }

    public int getDefaultProduct() {
        return this.defaultProduct;
    }

    public int[] getEnabledSevere() {
        return this.enabledSevere;
    }

    public int[] getNotSwitchableSevere() {
        return this.notSwitchableSevere;
    }

}
