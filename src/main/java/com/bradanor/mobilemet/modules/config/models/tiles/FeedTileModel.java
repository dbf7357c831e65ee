/*
 * Built by HomeTileModel.fromJson for rss tiles; the feed name in the JSON is looked up in the
 * feeds map built from the config, so a name that map lacks gives a null feed.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A news feed tile: its feed, the page it opens (-1: the feed's articles) and the placeholder
 * icon shown until an item loads.
 */
public class FeedTileModel extends HomeTileModel {
    public final FeedConfigModel feed;
    public final int page_index;
    public final String placeholder_icon;

    public FeedTileModel(JsonObject json, Map<String, FeedConfigModel> feeds) {
        super(json);
        // A missing feed member makes json.get return null, and getAsString then throws.
        feed = feeds.get(json.get("feed").getAsString());
        page_index = json.has("page_index") ? json.get("page_index").getAsInt() : -1;
        // An absent placeholder_icon leaves null.
        placeholder_icon = json.has("placeholder_icon") ? json.get("placeholder_icon").getAsString() : null;
    }
}
