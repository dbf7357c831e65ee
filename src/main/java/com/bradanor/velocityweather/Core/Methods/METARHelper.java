/*
 * Wraps the observation API's nearest-METAR request in a METARRequest, reusing its path,
 * parameters and parser.
 */
package com.bradanor.velocityweather.Core.Methods;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Requests.METARRequest;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.google.android.gms.maps.model.LatLng;

public final class METARHelper {

    private METARHelper() {}

    /**
     * The nearest METAR to the coordinate, with the fallback to the stations around it.
     */
    public static METARRequest<Condition> getMETAR(@NonNull LatLng coordinate) {
        TextProductRequest<Condition> nearest = VelocityWeatherAPI.observation().getMETAR(coordinate);
        // Only the path, parameters and parser are carried over, and the TextProductRequest built
        // above is not returned.
        return new METARRequest<>(nearest.path, nearest.getParameters(), nearest.parser);
    }
}
