/*
 * Turns a JSONObject into request body text, changing only the escaped slash and keeping every
 * other character.
 */
package com.sybemex.forecastsdk.controllers;

import org.json.JSONObject;

/**
 * Request bodies: org.json escapes "/" as "\/", which the servers take literally, so it is undone.
 */
class JsonConversion {
    static String jsonObjectToString(JSONObject json) {
        return json.toString().replace("\\/", "/");
    }
}
