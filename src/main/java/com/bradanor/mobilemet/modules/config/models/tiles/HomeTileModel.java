/*
 * Reads the fields every home tile shares, and fromJson picks the subclass for the tile's type
 * string, passing the feeds map only to feed tiles. Every subclass runs this constructor first, so
 * every tile's type string must name a Type constant once prefixed.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/**
 * A tile of the home page config: its type, size and label. fromJson picks the model the type
 * needs.
 */
public class HomeTileModel implements HomeTile {
    public final Type type;
    public final TileSize size;
    public final String label;

    public HomeTileModel(JsonObject json) {
        // Example: type map becomes STD_MAP. Locale.US keeps the upper-casing independent of the
        // device language; a type with no matching constant makes valueOf throw
        // IllegalArgumentException.
        type = Type.valueOf("STD_" + json.get("type").getAsString().toUpperCase(Locale.US));
        size = Util.Json.get_optional_size(json);
        label = Util.Json.get_optional_string(json, "label", "");
    }

    public static HomeTile fromJson(JsonObject json, Map<String, FeedConfigModel> feeds) {
        // Matching is exact and lower-case, unlike the constructor's upper-casing: a type written
        // RSS skips FeedTileModel and becomes a plain HomeTileModel of type STD_RSS.
        switch (json.get("type").getAsString()) {
            case "ads":
                return new AdTileModel(json);
            case "rss":
                return new FeedTileModel(json, feeds);
            case "livestream":
                return new LivestreamTileModel(json);
            case "map":
                return new MapTileModel(json);
            // Every other type gets only the common fields.
            default:
                return new HomeTileModel(json);
        }
    }

    @Override
    public TileSize getSize() {
        return size;
    }

    @Override
    public String getSizeString() {
        // The size constant's name, such as the text of whatever TileSize was read.
        return size.name();
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
