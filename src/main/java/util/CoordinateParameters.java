/*
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
package util;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;

/**
 * Small helpers of the request builders.
 */
public final class CoordinateParameters {

    private CoordinateParameters() {}

    /**
     * Checks the coordinate and starts an empty parameter set for it.
     */
    public static APIParameters fromCoordinate(LatLng coordinate, String message) {
        Preconditions.checkNotNull(coordinate, message);
        // The coordinate is only checked, not added, so the returned parameters are empty and the
        // caller fills them.
        return new APIParameters();
    }

    public static String concat(String... parts) {
        // Joins the parts in order with no separator. No parts gives an empty string, and a null
        // part appends "null".
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
