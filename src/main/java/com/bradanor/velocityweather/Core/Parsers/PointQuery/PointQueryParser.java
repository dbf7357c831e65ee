/*
 * Reads one product's value at a map point into a NumericPointQuery. The product code comes from
 * the constructor, and the value and label come from the response.
 */
package com.bradanor.velocityweather.Core.Parsers.PointQuery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.PointQuery.NumericPointQuery;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;
import com.bradanor.velocityweather.Utilities.JsonHelper;

import org.json.JSONObject;

/**
 * Parses a product's value at a point, {"data": {"value": {"value": 31.2, "units": "dBZ"}}}; no
 * value (outside the product's coverage) gives null.
 */
public class PointQueryParser extends Parser {

    /**
     * Copied into every result; it is never read from the JSON.
     */
    public final String productCode;

    public PointQueryParser(String productCode) {
        this.productCode = productCode;
    }

    @Nullable
    @Override
    public NumericPointQuery parseDataItem(@NonNull JSONObject jsonObject) {
        // When no "data" object is found, the top-level object is used instead, so both wrapped
        // and bare responses are read.
        JSONObject data = JsonHelper.recursiveObjectForKey(jsonObject, "data");
        DataValue value = Values.dataValue(data != null ? data : jsonObject, "value");
        // The label is read from the same object as the value.
        return value == null ? null : new NumericPointQuery(productCode, value, Values.string(data != null ? data : jsonObject, "label"));
    }

    @Nullable
    @Override
    public NumericPointQuery parse(@NonNull JSONObject jsonObject) {
        // Single-object parsing returns the one item directly.
        return parseDataItem(jsonObject);
    }
}
