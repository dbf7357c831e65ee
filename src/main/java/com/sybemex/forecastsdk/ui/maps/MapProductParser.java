/*
 * getProductConfig reads the whole JSON file and parses the required overlays array and the
 * optional severe array into menu options. Every entry from both arrays goes into one id-keyed
 * table. Any read or parse failure yields an empty table instead of a partial one.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.content.Context;
import android.util.SparseArray;

import com.sybemex.forecastsdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the product configuration the config download saved (productConfig.json in the app's
 * files): the primary overlays and the severe layers with their menu options.
 */
public class MapProductParser {
    public static final String PRODUCT_FILE = "productConfig.json";

    /**
     * @return the table, or an empty one when the file is missing or can't be read
     */
    public ProductEntryTable getProductConfig(Context context) {
        File file = context.getFileStreamPath(PRODUCT_FILE);
        try {
            // Files.readAllBytes throws when the file does not exist, so a missing config lands in
            // the catch below.
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            SparseArray<MapProductEntry> products = new SparseArray<>();
            // overlays is required: getJSONArray throws when it is absent.
            MapLayerSelectionDialog.MapOverlayOption[] overlays = parse(json.getJSONArray("overlays"), products);
            // severe may be absent; optJSONArray then gives null, which parse turns into an empty
            // option array.
            MapLayerSelectionDialog.MapOverlayOption[] severe = parse(json.optJSONArray("severe"), products);
            // revision and defaultProduct become 0 when they are absent.
            return new ProductEntryTable(json.optInt("revision"), products, overlays, severe, json.optInt("defaultProduct"));
        } catch (IOException | JSONException e) {
            Logger.wLog("MapProductParser", "no product config: " + e, context);
            return new ProductEntryTable();
        }
    }

    private static MapLayerSelectionDialog.MapOverlayOption[] parse(JSONArray items, SparseArray<MapProductEntry> products) throws JSONException {
        int count = items == null ? 0 : items.length();
        MapLayerSelectionDialog.MapOverlayOption[] options = new MapLayerSelectionDialog.MapOverlayOption[count];
        for (int i = 0; i < count; i++) {
            JSONObject item = items.getJSONObject(i);
            MapProductEntry entry = new MapProductEntry();
            // id, code and displayName are required; a missing one fails the whole file.
            entry.id = item.getInt("id");
            entry.code = item.getString("code");
            entry.displayName = item.getString("displayName");
            entry.config = item.optString("config", "Standard-Mercator");
            entry.transparency = item.optInt("transparency");
            entry.deltaSeconds = item.optInt("deltaSeconds");
            entry.pastFrames = item.optInt("pastFrames");
            entry.futureFrames = item.optInt("futureFrames");
            // Absent pan coordinates and zoom keep the defaults, -1000 and -1.
            entry.panLat = item.optDouble("panLat", entry.panLat);
            entry.panLon = item.optDouble("panLon", entry.panLon);
            entry.zoomLevel = (float) item.optDouble("zoomLevel", entry.zoomLevel);
            // Both arrays share this table, so an id that appears twice keeps the later entry, the
            // severe one if both arrays have it.
            products.put(entry.id, entry);
            options[i] = new MapLayerSelectionDialog.MapOverlayOption(entry.displayName, entry.id, entry.transparency);
        }
        return options;
    }
}
