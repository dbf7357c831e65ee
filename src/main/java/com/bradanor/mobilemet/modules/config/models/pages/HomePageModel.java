/*
 * Builds the home page's tiles from the optional "tiles" array, each through
 * HomeTileModel.fromJson with the feed map passed along.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTileModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home page: its tiles in the order they are laid out.
 */
public class HomePageModel extends PageModel {
    public final List<HomeTile> tiles = new ArrayList<>();

    public HomePageModel(JsonObject json, Map<String, FeedConfigModel> feeds) {
        super(json);
        // Without a "tiles" key the page simply has no tiles instead of failing.
        if (json.has("tiles")) {
            for (JsonElement tile : json.getAsJsonArray("tiles")) tiles.add(HomeTileModel.fromJson(tile.getAsJsonObject(), feeds));
        }
    }
}
