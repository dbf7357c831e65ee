package com.bradanor.mobilemet.modules.config.models.tiles;

import com.bradanor.mobilemet.Util;
import com.google.gson.JsonObject;

/**
 * An ad tile of the home page: its ad unit and the ad size it asks for.
 */
public class AdTileModel implements HomeTile {
    public enum AdTileSize {STANDARD, DOUBLE, FULL}

    public final String label;
    public final String adUnit;
    public final TileSize size;
    public final AdTileSize adSize;

    public AdTileModel(JsonObject json) {
        label = Util.Json.get_optional_string(json, "label", "");
        adUnit = Util.Json.get_required_string(json, "ad_unit");
        size = Util.Json.get_optional_size(json);
        adSize = Util.Json.get_required_ad_size(json, "ad_size");
    }

    @Override
    public TileSize getSize() {
        return size;
    }

    @Override
    public String getSizeString() {
        return size.name();
    }

    @Override
    public Type getType() {
        return Type.STD_ADS;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
