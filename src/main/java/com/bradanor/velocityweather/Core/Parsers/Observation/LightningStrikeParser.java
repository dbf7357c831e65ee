package com.bradanor.velocityweather.Core.Parsers.Observation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrikeArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.google.android.gms.maps.model.LatLng;

import formats.DateFormatHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LightningStrikeParser extends Parser {

    /**
     * A shared holder for the strike time format; its result is cast to SimpleDateFormat in
     * parseDataItem.
     */
    public static final DateFormatHolder timeFormatHolder = new DateFormatHolder(6);

    @Override
    @Nullable
    public LightningStrike parseDataItem(@NonNull final JSONObject jsonObject) {
        // Without a coordinates array there is no position, so the item is rejected; the base list
        // parse then leaves it out.
        final JSONArray coordinatesArray = jsonObject.optJSONArray("coordinates");
        if (coordinatesArray == null)
            return null;

        // The array is read with longitude at index 0 and latitude at index 1, so [lon, lat] is
        // swapped into LatLng(lat, lon). In org.json, a missing entry reads as NaN rather than
        // throwing.
        final LatLng coordinate = new LatLng(coordinatesArray.optDouble(1), coordinatesArray.optDouble(0));
        final LightningStrike.Builder builder = LightningStrike.builder(coordinate);
        // A missing intensity reads as 0 through optInt.
        builder.intensity(jsonObject.optInt("intensity"));
        // A missing or unparseable time is ignored, so the strike is still built, just without a
        // date.
        try {
            final String time = jsonObject.optString("time");
            final Date date = ((SimpleDateFormat) timeFormatHolder.get()).parse(time);
            builder.date(date);
        } catch (ParseException e) {
        }

        return builder.build();
    }

    @Nullable
    @Override
    public LightningStrike parse(@NonNull JSONObject jsonObject) {
        // Overridden to narrow the return type; it calls parseDataItem directly, skipping the base
        // class null check.
        return parseDataItem(jsonObject);
    }

    @NonNull
    @Override
    public LightningStrikeArray parse(@NonNull JSONArray jsonArray) {
        // The base loop already drops non-object entries and items without coordinates, so the
        // wrapped list holds only built strikes.
        final APIList apiList = super.parse(jsonArray);
        return new LightningStrikeArray(apiList);
    }
}
