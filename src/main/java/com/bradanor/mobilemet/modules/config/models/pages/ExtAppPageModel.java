/*
 * Adds the required "package" key to the common page fields; PageModel.fromJson picks this class
 * whenever that key is present.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import com.google.gson.JsonObject;

/**
 * A page that opens another app, by package name.
 */
public class ExtAppPageModel extends PageModel {
    public final String _package;

    public ExtAppPageModel(JsonObject json) {
        super(json);
        _package = json.get("package").getAsString();
    }
}
