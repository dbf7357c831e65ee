/*
 * Reads the required "url" key; if the key is missing, get returns null and getAsString throws.
 */
package com.bradanor.mobilemet.modules.config.models;

import com.google.gson.JsonObject;

/**
 * A web address a page shows.
 */
public class WebConfigModel {
    public final String url;

    public WebConfigModel(JsonObject json) {
        url = json.get("url").getAsString();
    }
}
