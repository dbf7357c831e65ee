/*
 * Builds point-forecast requests. Both public builders share point() for the query parameters and
 * differ only in the endpoint path, the name of the count parameter and the parser. The parser
 * turns the reply into a list of DailyForecast or Forecast.
 */
package com.bradanor.velocityweather.Core.Methods;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.Forecast;
import com.bradanor.velocityweather.Core.Parsers.Forecasts.DailyForecastParser;
import com.bradanor.velocityweather.Core.Parsers.Forecasts.ForecastParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import util.CoordinateParameters;

/**
 * Request builders for the point forecasts: by day (today first) and by hour (the next hour
 * first).
 */
public class APIForecast extends APIBase {

    /**
     * days is sent as given under the key "days", with no range check here.
     */
    public TextProductRequest<APIList<DailyForecast>> getDailyForecast(@NonNull LatLng coordinate, int days) {
        return new TextProductRequest<>("reports/forecast/daily", point(coordinate, "days", days), new DailyForecastParser());
    }

    /**
     * hours is sent as given under the key "hours", with no range check here.
     */
    public TextProductRequest<APIList<Forecast>> getHourlyForecast(@NonNull LatLng coordinate, int hours) {
        return new TextProductRequest<>("reports/forecast/hourly", point(coordinate, "hours", hours), new ForecastParser());
    }

    /**
     * Starts from CoordinateParameters.fromCoordinate, then writes lat and lon and finally the
     * count under the caller's key.
     */
    private static APIParameters point(LatLng coordinate, String countName, int count) {
        APIParameters parameters = CoordinateParameters.fromCoordinate(coordinate, "coordinate cannot be null");
        // Locale.US keeps the decimal separator a dot whatever the device locale, and %.5f rounds
        // to five places: 40.712776 becomes "40.71278" and -74.006 becomes "-74.00600".
        parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
        parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
        parameters.put(countName, count);
        return parameters;
    }
}
