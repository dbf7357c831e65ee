/*
 * Has only the common tile fields; fromJson builds it for tiles whose type is map.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

import com.google.gson.JsonObject;

/**
 * The radar map tile.
 */
public class MapTileModel extends HomeTileModel {
    public MapTileModel(JsonObject json) {
        super(json);
    }
}
