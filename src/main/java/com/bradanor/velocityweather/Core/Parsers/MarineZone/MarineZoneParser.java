/*
 * Reads marine zone entries: every object with an "id" becomes a MarineZone holding its name and
 * office, and parse wraps the base list in a MarineZoneArray.
 */
package com.bradanor.velocityweather.Core.Parsers.MarineZone;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.MarineZone.MarineZone;
import com.bradanor.velocityweather.Core.Models.MarineZone.MarineZoneArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarineZoneParser extends Parser {

    @Nullable
    @Override
    public MarineZone parseDataItem(@NonNull JSONObject jsonObject) {
        // The id is the only required key.
        if (!jsonObject.has("id")) {
            return null;
        }
        MarineZone zone = new MarineZone();
        zone.identifier = jsonObject.optString("id");
        zone.name = Values.string(jsonObject, "name");
        zone.office = Values.string(jsonObject, "office");
        return zone;
    }

    @NonNull
    @Override
    public MarineZoneArray parse(@NonNull JSONArray jsonArray) {
        return new MarineZoneArray(super.parse(jsonArray));
    }
}
