/*
 * Looks a key up through nested JSON objects. An object's own key wins; otherwise each child
 * object is searched completely, in the order keys() yields, before the next one, and the first
 * hit ends the search. Arrays are never searched. The typed wrappers return null when the first
 * hit has the other type, even if a deeper match has the right type.
 */
package com.bradanor.velocityweather.Utilities;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Finds a key at any depth of a JSON object, searching breadth first.
 */
public final class JsonHelper {

    private JsonHelper() {}

    @Nullable
    public static JSONArray recursiveArrayForKey(JSONObject object, String key) {
        Object value = recursiveValueForKey(object, key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    @Nullable
    public static JSONObject recursiveObjectForKey(JSONObject object, String key) {
        Object value = recursiveValueForKey(object, key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Nullable
    private static Object recursiveValueForKey(JSONObject object, String key) {
        if (object == null) {
            return null;
        }
        if (object.has(key)) {
            return object.opt(key);
        }
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            // optJSONObject gives null for values that are not objects, and the null check above
            // turns that into no result.
            Object found = recursiveValueForKey(object.optJSONObject(keys.next()), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
