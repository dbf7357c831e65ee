/*
 * Reads alert summaries into Alert models, requiring only the alert type, and wraps the base list
 * in an AlertArray.
 */
package com.bradanor.velocityweather.Core.Parsers.NWS;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertParser extends Parser {

    @Nullable
    @Override
    public Alert parseDataItem(@NonNull JSONObject jsonObject) {
        // The type is the only required key; an alert without an id is still kept.
        if (!jsonObject.has("type")) {
            return null;
        }
        Alert alert = new Alert();
        alert.identifier = Values.string(jsonObject, "id");
        // optString is safe to use here because the has check above ensures the key exists.
        alert.type = jsonObject.optString("type");
        alert.headline = Values.string(jsonObject, "headline");
        alert.expires = Values.time(jsonObject, "expires");
        return alert;
    }

    @NonNull
    @Override
    public AlertArray parse(@NonNull JSONArray jsonArray) {
        return new AlertArray(super.parse(jsonArray));
    }
}
