/*
 * Reads response bodies as JSON objects, and can POST a JSON body with Volley's JsonObjectRequest,
 * reporting back through StyleLoadCallback wrappers around the caller's callback.
 */
package com.bradanor.velocityweather.Core.Client.Operations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.toolbox.JsonObjectRequest;
import com.bradanor.velocityweather.Core.APICallback;

import org.json.JSONException;
import org.json.JSONObject;

import listeners.StyleLoadCallback;

public class JSONObjectOperation extends AbstractOperation<JSONObject>
{
    public void postJsonRequestAsync(@NonNull String url, @NonNull JSONObject jsonObject, @NonNull APICallback<JSONObject> callback)
    {
        StyleLoadCallback successListener = new StyleLoadCallback(callback);
        StyleLoadCallback errorListener = new StyleLoadCallback(callback);

        // Volley sends a JsonObjectRequest built with a non-null body as a POST.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, jsonObject, successListener, errorListener);

        // The returned request is not stored in currentRequest, so cancel does not reach this
        // POST.
        performRequest(jsonRequest);
    }

    @Nullable
    @Override
    public JSONObject parseResponse(byte[] response)
    {
        try
        {
            // The bytes are decoded with the platform's default charset.
            String json = new String(response);

            return new JSONObject(json);
        }
        catch (JSONException e)
        {
            // Malformed JSON yields null rather than an exception.
            return null;
        }

    }

}
