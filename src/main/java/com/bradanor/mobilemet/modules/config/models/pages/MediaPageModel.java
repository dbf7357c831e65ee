/*
 * A page whose required "media" object holds its stream; MediaView casts the page it looks up to
 * this type.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import com.bradanor.mobilemet.modules.config.models.MediaConfigModel;
import com.google.gson.JsonObject;

public class MediaPageModel extends PageModel {
    public final MediaConfigModel media;

    public MediaPageModel(JsonObject json) {
        super(json);
        media = new MediaConfigModel(json.getAsJsonObject("media"));
    }
}
