/*
 * Turns a product table loaded from configuration into map layers on a WeatherMapbox, and
 * remembers which primary overlay and secondary products are shown. selectProduct is the main
 * path: it looks up the primary entry by ID, works out its frame step, age and frame limit, swaps
 * in one tile layer (or a paired radar/nowcast layer), then hands the secondary entries to
 * setOtherProduct, which clears every known secondary layer type and adds one layer per entry
 * code. The chosen IDs and transparency are stored in fields, so updateSelectedProduct can redraw
 * the same selection later. updateProductConfig reloads the table at most once per ten-second
 * window.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons.AlertPolygonsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons.AlertPolygonsLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.NWSWatchesWarnings.WatchesWarningsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSWatchesWarnings.WatchesWarningsLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots.SpaghettiPlotLayer;
import com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots.SpaghettiPlotLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.Baron.BaronStormVectorsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.Baron.BaronStormVectorsLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.NWS.NWSStormVectorsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.NWS.NWSStormVectorsLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones.TropicalCycloneLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones.TropicalCycloneLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.bradanor.velocityweather.UI.StormVectors.StormVectorInfoLayout;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.sybemex.forecastsdk.R;

import java.util.Date;
import java.util.HashMap;

public class MapboxProductController {

    /**
     * Codes compared with MapProductEntry.code in removeOtherProduct and setOtherProduct; a code
     * with no case in setOtherProduct, such as ADVANCED_SENSORS or HURRICANE_HUNTER, falls to the
     * default branch and is drawn as a plain tile layer.
     */
    public final static String BARON_STORM_VECTORS = "baron_storm_vectors";
    public final static String NWS_STORM_VECTORS = "nws_storm_vectors";
    public final static String BUOYS = "buoys";
    public final static String LIGHTNING_STRIKES = "lightning_strikes";
    public final static String POLYGON_ALERTS = "alert-poly";
    public final static String WATCHES_AND_WARNINGS = "alert-all";
    public final static String BASIC_SENSORS = "sensor_basic";
    public final static String ADVANCED_SENSORS = "sensor_advanced";
    public final static String NHC_TRACK = "tropical_cyclones";
    public final static String SPAGHETTI_PLOTS = "spaghetti_plots";
    public final static String HURRICANE_HUNTER = "hurricane_hunter";
    public final static String EARTHQUAKES = "earthquakes";

    /**
     * Matched against entry.code in selectProduct, where it selects a one-day default frame step
     * and a one-week max age.
     */
    private final String _365_DAY_DEFICIT_PRODUCT_CODE = "C09-0x0393-0";
    /**
     * Matched against entry.code in selectProduct, where it selects a one-week default frame step;
     * max age is one week only when the entry has future frames, otherwise zero.
     */
    private final String DROUGHT_MONITOR_PRODUCT_CODE = "drought-monitor";

    /**
     * updateSelectedProduct passes resolutionBias and transparencyBias back into selectProduct;
     * transparencyBias is a percentage (0 to 100) and is overwritten with the resolved value on
     * each selection.
     */
    public int resolutionBias = 50;
    public int transparencyBias = 15;
    /**
     * -1 means no primary product has been selected yet, and while it stays -1
     * updateSelectedProduct does nothing.
     */
    protected int displayedOverlay;
    protected int[] displayedSevere;
    protected String selectedProductName;
    protected ProductEntryTable displayProductsTable;
    /**
     * Start of the current throttle window for updateProductConfig; set at construction, so the
     * first reload can only happen more than ten seconds later.
     */
    private Date lastTimeUpdatedProductConfig;

    private Context context;

    /**
     * The table is parsed right away, so lookups work before any product is selected.
     */
    public MapboxProductController(Context context) {
        this.context = context;
        displayedOverlay = -1;
        displayedSevere = new int[0];

        MapProductParser parser = new MapProductParser();
        lastTimeUpdatedProductConfig = new Date();
        displayProductsTable = parser.getProductConfig(context);
    }

    private void removeLayersByType(WeatherMapbox mapBox, Class<? extends MapboxLayer> type) {
        mapBox.removeLayersByType(type);
    }

    private <T extends MapboxLayer> T addLayer(WeatherMapbox mapbox, Class<T> type, MapboxLayerOptions options) {
        return mapbox.addLayer(type, options);
    }

    /**
     * Removes only the layer type tied to one secondary code; BASIC_SENSORS and any unknown code
     * remove nothing.
     */
    private void removeOtherProduct(WeatherMapbox mapbox, @NonNull String product) {
        Preconditions.checkNotNull(product, "product cannot be null");
        switch (product) {
            case LIGHTNING_STRIKES:
                removeLayersByType(mapbox, LightningStrikesLayer.class);
                break;
            case BARON_STORM_VECTORS:
                removeLayersByType(mapbox, BaronStormVectorsLayer.class);
                break;
            case NWS_STORM_VECTORS:
                removeLayersByType(mapbox, NWSStormVectorsLayer.class);
                break;
            case SPAGHETTI_PLOTS:
                removeLayersByType(mapbox, SpaghettiPlotLayer.class);
                break;
            case POLYGON_ALERTS:
                removeLayersByType(mapbox, AlertPolygonsLayer.class);
                break;
            case WATCHES_AND_WARNINGS:
                removeLayersByType(mapbox, WatchesWarningsLayer.class);
                break;
            case BUOYS:
                removeLayersByType(mapbox, BuoysLayer.class);
                break;
            case BASIC_SENSORS:
                break;
            case NHC_TRACK:
                removeLayersByType(mapbox, TropicalCycloneLayer.class);
                break;
            case EARTHQUAKES:
                removeLayersByType(mapbox, EarthquakesLayer.class);
                break;

        }
    }

    /**
     * Clears every secondary layer type that setOtherProduct can add; tile layers created by its
     * default branch are not touched here and go only when selectProduct removes all
     * TileProductLayer instances.
     */
    private void removeOtherProducts(WeatherMapbox mapbox) {
        removeOtherProduct(mapbox, LIGHTNING_STRIKES);
        removeOtherProduct(mapbox, POLYGON_ALERTS);
        removeOtherProduct(mapbox, WATCHES_AND_WARNINGS);
        removeOtherProduct(mapbox, BARON_STORM_VECTORS);
        removeOtherProduct(mapbox, BASIC_SENSORS);
        removeOtherProduct(mapbox, NHC_TRACK);
        removeOtherProduct(mapbox, SPAGHETTI_PLOTS);
        removeOtherProduct(mapbox, NWS_STORM_VECTORS);
        removeOtherProduct(mapbox, EARTHQUAKES);
        removeOtherProduct(mapbox, BUOYS);
    }


    /**
     * Replaces rather than adds: all known secondary layers are removed first, even when products
     * is null, so passing null or an empty array clears the secondary products.
     */
    private void setOtherProduct(WeatherMapbox mapbox, MapProductEntry[] products, boolean enable) {


        removeOtherProducts(mapbox);

        if (products == null) {
            return;
        }

        for (int i = 0; i < products.length; i++) {
            MapProductEntry entry = products[i];
            // Null slots come from IDs with no entry in the table (see selectProduct) and are
            // skipped.
            if (entry != null) {
                switch (entry.code) {
                    case LIGHTNING_STRIKES: {
                        addLayer(mapbox, LightningStrikesLayer.class, new LightningStrikesLayerOptions());
                        break;
                    }
                    case EARTHQUAKES: {
                        // Default minimum magnitude of 3 is kept when the string resource is
                        // empty; a non-numeric resource makes Float.parseFloat throw
                        // NumberFormatException.
                        float minmagnitude = 3;
                        String mag = context.getString(R.string.EarthquakeFilter);
                        if (!mag.isEmpty()) {
                            minmagnitude = Float.parseFloat(mag);
                        }

                        EarthquakesLayer earthquakeLayer = addLayer(mapbox, EarthquakesLayer.class, new EarthquakesLayerOptions());
                        earthquakeLayer.setMaxAge(36);
                        earthquakeLayer.setMinMagnintude(minmagnitude);
                        earthquakeLayer.setUseInfoWindow(true);
                        break;
                    }
                    case BARON_STORM_VECTORS: {
                        addBaronStormVectors(mapbox);
                        break;
                    }
                    case BASIC_SENSORS:
                        break;
                    case NWS_STORM_VECTORS: {
                        addNWSStormVectors(mapbox);
                        break;
                    }
                    case SPAGHETTI_PLOTS: {
                        SpaghettiPlotLayer spaghettiPlotLayer = addLayer(mapbox, SpaghettiPlotLayer.class, new SpaghettiPlotLayerOptions());
                        spaghettiPlotLayer.setUseInfoWindow(true);
                        break;
                    }
                    case WATCHES_AND_WARNINGS: {
                        // This one code adds two layers, so both the POLYGON_ALERTS and
                        // WATCHES_AND_WARNINGS removals in removeOtherProducts are needed to take
                        // it off the map.
                        addLayer(mapbox, AlertPolygonsLayer.class, new AlertPolygonsLayerOptions());
                        addLayer(mapbox, WatchesWarningsLayer.class, new WatchesWarningsLayerOptions());
                        break;
                    }

                    case BUOYS: {
                        addLayer(mapbox, BuoysLayer.class, new BuoysLayerOptions()).setUseInfoWindow(true);
                        break;
                    }

                    case NHC_TRACK: {
                        TropicalCycloneLayer layer = addLayer(mapbox, TropicalCycloneLayer.class, new TropicalCycloneLayerOptions());
                        layer.setUseInfoWindow(true);
                        break;
                    }

                    default: {
                        // Any other code is drawn as a static (non-animated) tile layer with a
                        // one-minute frame step, using the entry's own code and config.
                        TileProductLayerOptions options = new TileProductLayerOptions(entry.code, entry.config, 1f).animated(false);
                        addLayer(mapbox, TileProductLayer.class, options);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The click listener gets this controller so a tapped info window can call back in; the two
     * storm vector layers differ only in layer type and the integer passed to the listener.
     */
    private void addNWSStormVectors(WeatherMapbox mapbox) {
        NWSStormVectorsLayer layer = addLayer(mapbox, NWSStormVectorsLayer.class, new NWSStormVectorsLayerOptions());
        layer.setUseInfoWindow(true);
        layer.setOnStormVectorInfowWindowClickListener(new MapboxProductInfoWindowClickListener(this, 0));
    }

    private void addBaronStormVectors(WeatherMapbox mapbox) {
        BaronStormVectorsLayer layer = addLayer(mapbox, BaronStormVectorsLayer.class, new BaronStormVectorsLayerOptions());
        layer.setUseInfoWindow(true);
        layer.setOnStormVectorInfowWindowClickListener(new MapboxProductInfoWindowClickListener(this, 1));
    }

    /**
     * Shows the storm's details in a full-screen, light-themed dialog without a title bar; the
     * title is taken from the StormVector itself.
     */
    private void showStandardInfo(StormVector storm) {
        StormVectorInfoLayout info = new StormVectorInfoLayout(context);
        info.setStormVector(storm);
        String title = storm.getTitle();
        info.setTitle(title);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(info);
        DialogDismissListener listener = new DialogDismissListener(1);
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    /**
     * Packs the overlay and secondary options plus the current selection under fixed keys; a
     * receiving screen must read the same key strings.
     */
    public Bundle buildBundleForMapLayersActivity() {

        Bundle bundle = new Bundle();
        bundle.putParcelableArray("overlays", displayProductsTable.getOverlayOptions());
        bundle.putInt("selectedOverlay", displayedOverlay);
        bundle.putParcelableArray("severe", displayProductsTable.getSevereOptions());
        bundle.putIntArray("selectedSevereArray", displayedSevere);
        bundle.putIntArray("notSwitchableSevereArray", displayProductsTable.getNotSwitchableSevere());
        return bundle;
    }

    /**
     * Returns true only when the table was actually reparsed, so callers can tell whether to
     * redraw.
     */
    public boolean updateProductConfig() {
        int timeInterval = 10; // 10 Seconds
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        long lastUpdateTime = lastTimeUpdatedProductConfig.getTime();
        double secondsBetweenChecks = (currentTime - lastUpdateTime) / 1000.0;
        // The cast truncates, so 10.9 elapsed seconds becomes 10, which is not greater than 10; a
        // reload needs at least 11 whole seconds since the last one.
        int timeBetweenChecks = (int)secondsBetweenChecks;
        if (timeBetweenChecks > timeInterval) {
            lastTimeUpdatedProductConfig = new Date();

            MapProductParser parser = new MapProductParser();
            displayProductsTable = parser.getProductConfig(context);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Redraws the stored selection with updatePan false, so the camera moves only when the entry
     * has a configured pan position.
     */
    public void updateSelectedProduct(MapboxController mapboxController, boolean enableOtherProducts) {
        if (displayedOverlay != -1) {
            selectProduct(mapboxController, displayedOverlay, displayedSevere, transparencyBias, resolutionBias, false, enableOtherProducts);
        }
    }

    /**
     * Returns null while displayedOverlay is -1 or when the ID is no longer in a reloaded table,
     * since SparseArray.get returns null for a missing key.
     */
    public MapProductEntry getDisplayedProduct() {
        MapProductEntry entry = displayProductsTable.get(displayedOverlay);
        return entry;
    }

    /**
     * Returns the selected IDs joined with every enabled secondary product that cannot be switched
     * off.
     */
    public int[] getEnabledAndNotSwitchableSevere(int[] severe) {
        return displayProductsTable.getEnabledAndNotSwitchableSevere(severe);
    }

    public int[] getEnabledSevere() {
        return displayProductsTable.getEnabledSevere();
    }

    /**
     * Case-insensitive lookup by overlay text; an unknown name gives the table's default product
     * ID, not -1.
     */
    public int getPrimaryProductIDForName(String productName) {
        return (displayProductsTable.findOverlay(productName));
    }

    /**
     * Returns -1 when no secondary option matches.
     */
    public int getSecondaryProductIDForName(String secondaryProductName) {
        return (displayProductsTable.findSevere(secondaryProductName));
    }

    /**
     * An ID with no entry yields an empty string, not null.
     */
    public String getProductCodeForID(int productID) {
        return displayProductsTable.getProductCode(productID);
    }

    public String getProductNameForID(int productID) {
        return displayProductsTable.getProductName(productID);
    }

    /**
     * Does nothing until the map is available; transparency -1 means use the entry's own value,
     * and the resolved value is stored in transparencyBias together with productID and severe once
     * the layers are built.
     */
    public void selectProduct(MapboxController mapboxController, int productID, int[] severe, int transparency, int resolution, boolean updatePan, boolean enableOtherProducts) {
        if (!mapboxController.isMapAvailable()) {
            return;
        }

        WeatherMapbox mapBox = mapboxController.getMap();
        // Runs before the null-entry check, so an unknown productID still clears the current tile
        // overlay and leaves the other state unchanged.
        mapBox.removeLayersByType(TileProductLayer.class);

        MapProductEntry entry = displayProductsTable.get(productID);

        MapProductEntry[] severeProductsDetailArray = null;
        // A null severe array is turned into an empty one, which still makes setOtherProduct clear
        // all secondary layers.
        if (severe != null) {
            severeProductsDetailArray = new MapProductEntry[severe.length];
            for (int i = 0; i < severe.length; i++) {
                severeProductsDetailArray[i] = displayProductsTable.get(severe[i]);
            }
        } else {
            severeProductsDetailArray = new MapProductEntry[0];
        }

        if (entry == null) {
            return;
        }

        if (transparency == -1) {
            transparency = entry.transparency;
        }

        // Percent transparency becomes layer opacity, for example 15 gives 1 - 0.15 = 0.85.
        float opacity = 1.0f - transparency / 100.0f;

        float defaultDeltaMinutes = 5;
        int defaultInstances = 100;

        // Max ages are in hours and frame steps in minutes, which is why both forms of one week
        // are kept.
        float ONE_WEEK_IN_MINUTES = 7 * 24 * 60;
        int ONE_WEEK_IN_HOURS = 7 * 24;
        float _24_HOURS_IN_MINUTES = 24 * 60;

        // Max age in hours, reused by the nowcast layer of the radar product
        int maxAge = ONE_WEEK_IN_HOURS;

        TileProductLayerOptions options;
        // Drought monitor: with future frames the age is one week; otherwise the age is zero and
        // frames are capped by pastFrames, or 7 when none are given.
        if (DROUGHT_MONITOR_PRODUCT_CODE.equals(entry.code)) {
            // deltaSeconds 0 or less falls back to one week, 7 * 24 * 60 = 10080 minutes; 604800
            // seconds would give the same 10080.
            defaultDeltaMinutes = entry.deltaSeconds > 0 ? entry.deltaSeconds / 60.0f : ONE_WEEK_IN_MINUTES; // one week
            if (entry.futureFrames > 0) {
                options = new TileProductLayerOptions(entry.code, entry.config, defaultDeltaMinutes)
                        .opacity(opacity)
                        .zIndex(0.8f)
                        .maxAge(ONE_WEEK_IN_HOURS);
            } else {
                if (entry.pastFrames > 0) {
                    options = new TileProductLayerOptions(entry.code, entry.config, defaultDeltaMinutes)
                            .opacity(opacity)
                            .zIndex(0.8f)
                            .maxAge(0)
                            .instancesLimit(entry.pastFrames);
                } else {
                    options = new TileProductLayerOptions(entry.code, entry.config, defaultDeltaMinutes)
                            .opacity(opacity)
                            .zIndex(0.8f)
                            .maxAge(0)
                            .instancesLimit(7);
                }
                // Zero is also carried into the radar branch below, although that branch applies
                // only to north-american-radar.
                maxAge = 0;
            }
        } else if (_365_DAY_DEFICIT_PRODUCT_CODE.equals(entry.code)) {
            // Without a positive deltaSeconds the step is one day (1440 minutes); every branch
            // here keeps the one-week max age and differs only in the frame limit.
            defaultDeltaMinutes = entry.deltaSeconds > 0 ? entry.deltaSeconds / 60.0f : _24_HOURS_IN_MINUTES;
            if (entry.futureFrames > 0) {
                options = new TileProductLayerOptions(entry.code, entry.config, defaultDeltaMinutes)
                        .opacity(opacity)
                        .zIndex(0.8f)
                        .maxAge(ONE_WEEK_IN_HOURS);
            } else if (entry.pastFrames > 0) {
                options = new TileProductLayerOptions(entry.code, entry.config, defaultDeltaMinutes)
                        .opacity(opacity)
                        .zIndex(0.8f)
                        .maxAge(ONE_WEEK_IN_HOURS)
                        .instancesLimit(entry.pastFrames);
            } else {
                options = new TileProductLayerOptions(entry.code, entry.config, defaultDeltaMinutes)
                        .opacity(opacity)
                        .zIndex(0.8f)
                        .maxAge(ONE_WEEK_IN_HOURS)
                        .instancesLimit(7); // One week
            }
        } else {
            // Generic products default to a five-minute step, for example deltaSeconds 600 gives
            // 10 minutes.
            defaultDeltaMinutes = entry.deltaSeconds > 0 ? entry.deltaSeconds / 60.0f : 5.0f;
            // futureFrames is used directly as the max age in hours; the branches below overwrite
            // it when there are no future frames.
            maxAge = entry.futureFrames;
            if (entry.futureFrames > 0) {
                options = new TileProductLayerOptions(entry.code, entry.config, defaultDeltaMinutes)
                        .opacity(opacity)
                        .zIndex(0.8f)
                        .maxAge(entry.futureFrames);
            } else if (entry.pastFrames > 0) {
                // Age in hours covers the past frames: 12 frames at 5 minutes is 60 / 60 = 1; 6
                // frames at 5 minutes is 0.5, which rounds up to 1; 2 frames at 5 minutes is about
                // 0.17, which rounds to 0 and is raised to the floor of 1.
                long _maxAge = Math.round((entry.pastFrames * defaultDeltaMinutes) / 60);
                if (_maxAge < 1) {
                    _maxAge = 1;
                }
                maxAge = (int) _maxAge;
                options = new TileProductLayerOptions(entry.code, entry.config, defaultDeltaMinutes)
                        .opacity(opacity)
                        .zIndex(0.8f)
                        .maxAge((int) _maxAge)
                        .instancesLimit(defaultInstances);

            } else {
                // With neither past nor future frames the tile layer still gets a one-hour age,
                // but the maxAge handed to the radar pairing is 0.
                options = new TileProductLayerOptions(entry.code, entry.config, defaultDeltaMinutes)
                        .opacity(opacity)
                        .zIndex(0.8f)
                        .maxAge(1)
                        .instancesLimit(defaultInstances);
                maxAge = 0;
            }
        }

        // The radar product is paired with a fixed nowcast product in one combined past-and-future
        // layer; the nowcast uses the same step, opacity, age and frame limit as the radar.
        if ("north-american-radar".equals(options.productCode)) {
            // Both primary layer types are removed before adding, so switching between the paired
            // layer and a plain tile layer never leaves both on the map.
            mapBox.removeLayersByType(TileProductLayer.class);
            mapBox.removeLayersByType(PastAndFutureTileProductLayer.class);

            String mapRadarCode = "north-american-nowcast";
            String mapRadarConfig = "Mask1-Mercator";
            TileProductLayerOptions mapRadarOptions = new TileProductLayerOptions(mapRadarCode, mapRadarConfig, defaultDeltaMinutes)
                    .opacity(opacity)
                    .zIndex(0.8f)
                    .maxAge(maxAge)
                    .instancesLimit(entry.pastFrames);
            mapBox.addLayer(PastAndFutureTileProductLayer.class, new PastAndFutureTileProductLayerOptions(options, mapRadarOptions)
                    .opacity(opacity)
                    .zIndex(0.8f)
                    .maxAge(maxAge)
                    .instancesLimit(entry.pastFrames)
            );
        } else {
            mapBox.removeLayersByType(TileProductLayer.class);
            mapBox.removeLayersByType(PastAndFutureTileProductLayer.class);
            mapBox.addLayer(TileProductLayer.class, options);
        }
        // Secondary products are added after the primary layer, so setOtherProduct's
        // default-branch tile layers sit alongside it until the next selectProduct removes all
        // TileProductLayer instances.
        setOtherProduct(mapBox, severeProductsDetailArray, enableOtherProducts);
        // An explicit pan request always moves the camera; otherwise the camera moves only when
        // neither panLat nor panLon holds the -1000 marker.
        if (updatePan == true) {
            mapboxController.panToLocation(entry.panLat, entry.panLon, entry.zoomLevel);
        } else if (entry.panLat == -1000 || entry.panLon == -1000) {
            // No pan location configured: keep the current camera position.
        } else {
            mapboxController.panToLocation(entry.panLat, entry.panLon, entry.zoomLevel);
        }
        selectedProductName = entry.displayName;
        HashMap<String, String> networkParams = new HashMap<String, String>();
        networkParams.put("displayName", entry.displayName);

        // Saved last, after the layers are built, so updateSelectedProduct redraws exactly this
        // selection; an unknown productID returned earlier and left the previous values in place.
        displayedOverlay = productID;
        displayedSevere = severe;
        this.transparencyBias = transparency;
    }

    /**
     * Static entry point that lets code outside this class open the storm vector dialog through a
     * given controller.
     */
    public static void showStandardVectorInfo(MapboxProductController mbProductController, StormVector storm) {
        mbProductController.showStandardInfo(storm);
    }

}
