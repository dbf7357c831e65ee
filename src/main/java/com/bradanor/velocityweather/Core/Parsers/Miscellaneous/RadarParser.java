/*
 * Turns one radar site object into a Radar built in a single constructor call from its id and
 * coordinate.
 */
package com.bradanor.velocityweather.Core.Parsers.Miscellaneous;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Radar;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

/**
 * Reads a NEXRAD site: "id" and "coordinates".
 */
public class RadarParser extends Parser {

    @Nullable
    @Override
    public Radar parseDataItem(@NonNull JSONObject json) {
        LatLng coordinate = Values.coordinate(json);
        String id = Values.string(json, "id");
        // Both values are required, so a site missing either one gives null.
        return coordinate == null || id == null ? null : new Radar(id, coordinate);
    }
}
