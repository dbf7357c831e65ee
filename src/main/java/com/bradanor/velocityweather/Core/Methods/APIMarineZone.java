package com.bradanor.velocityweather.Core.Methods;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.MarineZone.MarineForecastArray;
import com.bradanor.velocityweather.Core.Models.MarineZone.MarineZoneArray;
import com.bradanor.velocityweather.Core.Parsers.MarineZone.MarineForecastParser;
import com.bradanor.velocityweather.Core.Parsers.MarineZone.MarineZoneParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;

import util.CoordinateParameters;

/**
 * Request builders for US marine zones and marine forecasts.
 */
public class APIMarineZone extends APIBase {

    /**
     * Show marine forecasts near the US.
     *
     * @param coordinate of the area to find the marine forecast near
     * @return MarineForecast
     */
    public TextProductRequest<MarineForecastArray> getUSMarineForecasts(@NonNull LatLng coordinate) {
        APIParameters parameters = CoordinateParameters
                .fromCoordinate(coordinate, "coordinate cannot be null");
        parameters.put("lat", Double.toString(coordinate.latitude));
        parameters.put("lon", Double.toString(coordinate.longitude));

        return new TextProductRequest<>("reports/forecast/marine/us/point", parameters,
                new MarineForecastParser());
    }

    /**
     * Get all US Marine Zones from NWS.
     */
    public TextProductRequest<MarineZoneArray> getUSMarineZones() {
        // This endpoint takes no query parameters, so null is passed instead of an empty
        // APIParameters.
        return new TextProductRequest<>("reports/forecast/marine/us/zones/all", null,
                new MarineZoneParser());
    }

    /**
     * Get all US Marine zones for a specific NWS office
     *
     * @param nwsOfficeId id of the NWS office to get the marine zones
     * @return MarineZone List
     */
    public TextProductRequest<MarineZoneArray> getUSMarineZones(@NonNull final String nwsOfficeId) {
        Preconditions.checkNotNull(nwsOfficeId, "nwsOfficeId cannot be null");

        // The office id becomes a path segment exactly as given, with no encoding applied.
        String endpoint = "reports/forecast/marine/us/zones/id/" + nwsOfficeId;
        return new TextProductRequest<>(endpoint, null,
                new MarineZoneParser());
    }

    /**
     * Show all marine forecasts near the US.
     *
     * @return MarineForecast Array
     */
    public TextProductRequest<MarineForecastArray> getUSMarineForecasts() {
        return new TextProductRequest<>("reports/forecast/marine/us/all", null,
                new MarineForecastParser());
    }

}
