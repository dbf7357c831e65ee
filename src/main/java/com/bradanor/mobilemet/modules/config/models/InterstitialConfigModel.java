/*
 * Reads an interstitial's frequency rule and ad unit from JSON. The frequency type comes from the
 * key "type", and any value other than "time" or "views" makes both checks false.
 */
package com.bradanor.mobilemet.modules.config.models;

import com.google.gson.JsonObject;

/**
 * How often an interstitial may show: every frequencyValue seconds ("time") or every
 * frequencyValue page views ("views").
 */
public class InterstitialConfigModel {
    public final String frequencyType;
    public final int frequencyValue;
    public final String adUnit;

    public InterstitialConfigModel(JsonObject json) {
        frequencyType = json.get("type").getAsString();
        frequencyValue = json.get("frequencyValue").getAsInt();
        adUnit = json.has("adUnit") ? json.get("adUnit").getAsString() : "";
    }

    public boolean isTimeBased() {
        return "time".equals(frequencyType);
    }

    public boolean isViewsBased() {
        return "views".equals(frequencyType);
    }
}
