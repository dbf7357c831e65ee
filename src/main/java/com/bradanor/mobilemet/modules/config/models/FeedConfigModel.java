/*
 * Reads one feed entry from JSON. id and url are required, the title defaults to empty and the
 * placeholder icon to null.
 */
package com.bradanor.mobilemet.modules.config.models;

import com.google.gson.JsonObject;

/**
 * A news feed of the UI configuration. _id is the feed's row in FeedProvider.
 */
public class FeedConfigModel {
    public final String id;
    public final String url;
    public final String title;
    public final String placeholder_icon;
    /**
     * Stays -1 until a FeedProvider row is assigned; CategoriesPageModel passes this value on as
     * the "feed" argument.
     */
    public long _id = -1;

    public FeedConfigModel(JsonObject json) {
        id = json.get("id").getAsString();
        url = json.get("url").getAsString();
        title = json.has("title") ? json.get("title").getAsString() : "";
        placeholder_icon = json.has("placeholder_icon") ? json.get("placeholder_icon").getAsString() : null;
    }
}
