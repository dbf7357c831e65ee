/*
 * Builds a Ship observation from one object, taking its position as the only required field, and
 * wraps the base list in a ShipArray.
 */
package com.bradanor.velocityweather.Core.Parsers.Observation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Observation.Ship;
import com.bradanor.velocityweather.Core.Models.Observation.ShipArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShipParser extends Parser {

    @Nullable
    @Override
    public Ship parseDataItem(@NonNull JSONObject jsonObject) {
        Ship ship = new Ship();
        ship.coordinate = Values.coordinate(jsonObject);
        if (ship.coordinate == null) {
            // A ship with no coordinate gives null before any other field is read.
            return null;
        }
        // optString turns a missing id into an empty string rather than null.
        ship.identifier = jsonObject.optString("id");
        ship.time = Values.time(jsonObject, "time");
        // Each reading is read on its own, so a missing value never rejects the ship.
        ship.temperature = Values.dataValue(jsonObject, "temperature");
        ship.windSpeed = Values.dataValue(jsonObject, "wind_speed");
        ship.windDirection = Values.dataValue(jsonObject, "wind_direction");
        ship.pressure = Values.dataValue(jsonObject, "pressure");
        return ship;
    }

    @NonNull
    @Override
    public ShipArray parse(@NonNull JSONArray jsonArray) {
        return new ShipArray(super.parse(jsonArray));
    }
}
