/*
 * Adds an ad unit and an ad size to the common tile fields; HomeTileModel.fromJson builds it for
 * tiles whose type is ads.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

import com.bradanor.mobilemet.Util;
import com.google.gson.JsonObject;

/**
 * An ad tile of the home page: its ad unit and the ad size it asks for.
 */
public class AdTileModel extends HomeTileModel {
    /**
     * The ad size a tile asks for.
     */
    public enum AdTileSize {STANDARD, DOUBLE, FULL}

    public final String adUnit;
    public final AdTileSize adSize;

    public AdTileModel(JsonObject json) {
        super(json);
        adUnit = Util.Json.get_required_string(json, "ad_unit");
        adSize = Util.Json.get_required_ad_size(json, "ad_size");
    }
}
