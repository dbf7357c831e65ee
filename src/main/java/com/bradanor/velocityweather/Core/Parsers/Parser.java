/*
 * The base for JSON parsers: subclasses supply parseDataItem for one object, and this class builds
 * the object and array entry points on top of it. A shared date format holder backs the two date
 * helpers.
 */
package com.bradanor.velocityweather.Core.Parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.APIModel;
import com.bradanor.velocityweather.Utilities.Preconditions;

import formats.DateFormatHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Parser implements IParser {

    /**
     * A static holder shared by every parser instance; each helper casts its get() result to
     * SimpleDateFormat before use.
     */
    public static final DateFormatHolder dateFormatHolder = new DateFormatHolder(7);

    @Nullable
    public abstract APIModel parseDataItem(@NonNull JSONObject jsonObject);

    public String getBaronDateFormat(Date date) {
        return ((SimpleDateFormat) dateFormatHolder.get()).format(date);
    }

    /**
     * Passes on ParseException rather than catching it, so the caller decides what to do with a
     * bad date string.
     */
    public Date getBaronDateParse(String dateString) throws ParseException {
        return ((SimpleDateFormat) dateFormatHolder.get()).parse(dateString);
    }

    @Override
    @Nullable
    public APIModel parse(@NonNull final JSONObject jsonObject) {
        Preconditions.checkNotNull(jsonObject, "jsonObject cannot be null");
        return parseDataItem(jsonObject);
    }

    @Override
    @NonNull
    public APIList parse(@NonNull final JSONArray jsonArray) {
        Preconditions.checkNotNull(jsonArray, "jsonArray cannot be null");
        final APIList list = new APIList<>();
        // Entries that are not objects, and items for which parseDataItem returns null, are
        // skipped silently. The result is never null but can be empty; for example, [{...}, 5,
        // {...}] with both objects valid yields two items.
        for (int n = 0; n < jsonArray.length(); n++) {
            final JSONObject object = jsonArray.optJSONObject(n);
            if (object != null) {
                final APIModel item = parseDataItem(object);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
