/*
 * A text-product request for METAR conditions that also takes a coordinate from the lat and lon
 * query parameters when both are given. The response is handled through CallbackDispatcher with
 * kind 20, not the parent's kind 24. isValidCondition gives a static check that a condition has a
 * temperature, its units and both weather code fields.
 */
package com.bradanor.velocityweather.Core.Requests;

import android.support.v4.media.CallbackDispatcher;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;

public class METARRequest<T extends Condition> extends TextProductRequest<T> {

    //region Public Members

    public LatLng coordinate;

    /**
     * Public slots for the request's condition, error and earlier condition; nothing shown in this
     * class writes them.
     */
    public Condition condition;
    public Error error;

    public Condition previousCondition;
    //endregion

    //region Constructor

    public METARRequest(@NonNull final String path,
                        @Nullable final APIParameters params,
                        @NonNull final Class parserClass) throws IllegalAccessException, InstantiationException {
        // The parent creates the parser through its no-argument constructor, so the reflective
        // exceptions pass up from there.
        super(path, params, parserClass);

        parseLocation(params);
    }

    public METARRequest(@NonNull final String path,
                        @Nullable final APIParameters params,
                        @NonNull final Parser parser) {
        super(path, params, parser);

        parseLocation(params);
    }
    //endregion

    //region Metar Condition Validation

    public static boolean isValidCondition(final Condition metarCondition) {
        // Short-circuits on null first. A NaN source temperature, empty units or an empty weather
        // code value or text each makes the condition invalid.
        return  metarCondition != null &&
                !Double.isNaN(metarCondition.temperature.getSourceValue()) &&
                !TextUtils.isEmpty(metarCondition.temperature.getUnits()) &&
                !TextUtils.isEmpty(metarCondition.weatherCodeValue) &&
                !TextUtils.isEmpty(metarCondition.weatherCodeText);
    }

    //endregion

    //region Execute Async
    @Override
    public void executeAsync(@NonNull final APICallback<T> callback) {
        Preconditions.checkNotNull(callback, "callback cannot be null");

        // Uses the shared text operation; the result is handled in CallbackDispatcher (kind 20).
        mOperation.executeAsync(getUrl(), new CallbackDispatcher(this, callback, 20, 0));
    }
    //endregion

    //region Utilities
    public final void parseLocation(final @Nullable APIParameters params) {
        // With no parameters, coordinate stays null.
        if (params == null) {
            return;
        }

        final String lat = params.get("lat");
        final String lng = params.get("lon");
        // Both strings must be non-empty, otherwise coordinate is left unchanged. Double.valueOf
        // throws NumberFormatException on non-numeric text, for example "abc".
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            this.coordinate = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        }
    }
    //endregion

}
