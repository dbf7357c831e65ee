/*
 * Decodes the body with the default charset and parses it as a JSON array; a body that is a JSON
 * object, or not JSON at all, yields null.
 */
package com.bradanor.velocityweather.Core.Client.Operations;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Operation whose response body is parsed as a JSON array.
 */
public class JSONArrayOperation extends AbstractOperation<JSONArray> {

    @Nullable
    @Override
    public JSONArray parseResponse(byte[] response) {
        try {
            return new JSONArray(new String(response));
        } catch (JSONException e) {
            return null;
        }
    }
}
