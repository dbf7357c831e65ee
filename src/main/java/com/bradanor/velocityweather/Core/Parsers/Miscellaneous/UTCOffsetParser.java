/*
 * Reads a location's UTC offset, time zone and daylight saving flag into a UTCOffset.
 */
package com.bradanor.velocityweather.Core.Parsers.Miscellaneous;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.UTCOffset;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONObject;

public class UTCOffsetParser extends Parser {

    @Nullable
    @Override
    public UTCOffset parseDataItem(@NonNull JSONObject jsonObject) {
        // Presence is tested with has, because optInt returns 0 for a missing key and 0 is also a
        // real offset.
        if (!jsonObject.has("utc_offset_seconds")) {
            return null;
        }
        UTCOffset offset = new UTCOffset();
        offset.offsetSeconds = jsonObject.optInt("utc_offset_seconds");
        offset.timeZone = Values.string(jsonObject, "time_zone");
        // A missing dst flag reads as false.
        offset.dst = jsonObject.optBoolean("dst");
        return offset;
    }
}
