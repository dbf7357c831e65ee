/*
 * Reads the page's feed name from its JSON and looks it up in the feeds map built from the config;
 * a name missing from that map leaves feed null.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A page showing the articles of one feed.
 */
public class RSSArticlePageModel extends PageModel {
    /**
     * Shared with the feed map passed in, so the page sees the same FeedConfigModel instance as
     * the tiles.
     */
    public final FeedConfigModel feed;

    public RSSArticlePageModel(JsonObject json, Map<String, FeedConfigModel> feeds) {
        super(json);
        feed = feeds.get(json.get("feed").getAsString());
    }
}
