/*
 * Builds a Placemark from a geocoding-style object, using the coordinate as the one required
 * field, then wraps the base list in a PlacemarkArray.
 */
package com.bradanor.velocityweather.Core.Parsers.Miscellaneous;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacemarkParser extends Parser {

    @Nullable
    @Override
    public Placemark parseDataItem(@NonNull JSONObject jsonObject) {
        Placemark placemark = new Placemark();
        placemark.coordinate = Values.coordinate(jsonObject);
        // A place with no coordinate gives null before any name is read.
        if (placemark.coordinate == null) {
            return null;
        }
        // The "name" key is stored as the city, separate from the longer "full_name".
        placemark.city = Values.string(jsonObject, "name");
        placemark.fullName = Values.string(jsonObject, "full_name");
        placemark.country = Values.string(jsonObject, "country");
        JSONObject state = jsonObject.optJSONObject("state");
        // State is optional; its name is read with optString, so a missing name becomes an empty
        // string, while the short name goes through Values.string.
        if (state != null) {
            placemark.state = new Placemark.State(state.optString("name"), Values.string(state, "short_name"));
        }
        return placemark;
    }

    @NonNull
    @Override
    public PlacemarkArray parse(@NonNull JSONArray jsonArray) {
        return new PlacemarkArray(super.parse(jsonArray));
    }
}
