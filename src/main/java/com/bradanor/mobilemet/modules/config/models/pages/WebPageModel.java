/*
 * Wraps the page JSON's www object in a WebConfigModel and adds its url to the page's fragment
 * arguments, so the web fragment can read it back from its bundle.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import android.os.Bundle;

import com.bradanor.mobilemet.modules.config.models.WebConfigModel;
import com.google.gson.JsonObject;

public class WebPageModel extends PageModel {
    public final WebConfigModel www;

    public WebPageModel(JsonObject json) {
        super(json);
        www = new WebConfigModel(json.getAsJsonObject("www"));
    }

    @Override
    public void addToBundle(Bundle args) {
        super.addToBundle(args);
        // Put after the base page's arguments, under the key url.
        args.putString("url", www.url);
    }
}
