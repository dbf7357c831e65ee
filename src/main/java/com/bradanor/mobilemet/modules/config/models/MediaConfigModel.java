/*
 * Reads a stream's required url and its notification title and subtitle. The title and subtitle
 * default to empty strings, so callers never get null texts for missing keys.
 */
package com.bradanor.mobilemet.modules.config.models;

import com.google.gson.JsonObject;

/**
 * An audio stream and the texts of its playback notification.
 */
public class MediaConfigModel {
    public final String url;
    public final String notify_title;
    public final String notify_subtitle;

    public MediaConfigModel(JsonObject json) {
        url = json.get("url").getAsString();
        notify_title = json.has("notify_title") ? json.get("notify_title").getAsString() : "";
        notify_subtitle = json.has("notify_subtitle") ? json.get("notify_subtitle").getAsString() : "";
    }
}
