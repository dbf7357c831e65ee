/*
 * Adds an optional cover image name to the common tile fields; a tile without cover returns null
 * from getCover.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

import com.google.gson.JsonObject;

/**
 * The live stream tile; its cover image stands for the stream.
 */
public class LivestreamTileModel extends HomeTileModel {
    private final String cover;

    public LivestreamTileModel(JsonObject json) {
        super(json);
        cover = json.has("cover") ? json.get("cover").getAsString() : null;
    }

    public String getCover() {
        return cover;
    }
}
