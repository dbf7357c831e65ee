package com.bradanor.velocityweather.Core.Methods;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.UTCOffset;
import com.bradanor.velocityweather.Core.Parsers.Miscellaneous.PlacemarkParser;
import com.bradanor.velocityweather.Core.Parsers.Miscellaneous.UTCOffsetParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import util.CoordinateParameters;

/**
 * Request builders for geocoding and city lookups. Each method only assembles an endpoint path,
 * query parameters and a parser into a TextProductRequest.
 */
public class APIGeocode extends APIBase {

    /**
     * Finds the cities nearest to a latitude and longitude.
     *
     * @param coordinate latitude and longitude
     */
    public TextProductRequest<PlacemarkArray> getCities(@NonNull LatLng coordinate) {
        // Latitude and longitude go out with full double precision, e.g. 35.123456789 stays as is.
        // getUTCOffset instead rounds to five decimals.
        APIParameters parameters = CoordinateParameters.fromCoordinate(coordinate, "coordinate cannon be null");
        parameters.put("lat", Double.toString(coordinate.latitude));
        parameters.put("lon", Double.toString(coordinate.longitude));

        return new TextProductRequest<>("reports/city/nearest", parameters, new PlacemarkParser());
    }

    /**
     * Geocodes a city by its name.
     *
     * @param name name of the city
     */
    public TextProductRequest<PlacemarkArray> getGeocodeByCityName(@NonNull String name) {
        Preconditions.checkNotNull(name, "name cannot be null");

        APIParameters parameters = new APIParameters();
        parameters.put("name", name);

        return new TextProductRequest<>("reports/geocode/city.json", parameters, new PlacemarkParser());
    }

    /**
     * Geocodes the location of the requesting IP address.
     */
    public TextProductRequest<PlacemarkArray> getGeocodeByIpAddress() {
        APIParameters parameters = new APIParameters();
        return new TextProductRequest<>("reports/geocode/ipaddress", parameters, new PlacemarkParser());
    }

    /**
     * Geocodes a location by its ZIP code.
     *
     * @param zipcode zip code of the location
     */
    public TextProductRequest<PlacemarkArray> getGeocodeByZip(int zipcode) {
        APIParameters parameters = new APIParameters();
        // The ZIP is an int, so leading zeros are lost: 02134 is sent as "2134".
        parameters.put("zip", String.valueOf(zipcode));

        return new TextProductRequest<>("reports/geocode/zip", parameters, new PlacemarkParser());
    }

    /**
     * Gets the UTC Offset to a coordinate at a specific date and time.
     *
     * @param coordinate location to calculate the time zone from.
     * @param utc        utc date and time.
     */
    public TextProductRequest<UTCOffset> getUTCOffset(@NonNull LatLng coordinate, Date utc) {
        Preconditions.checkNotNull(coordinate, "coordinate cannon be null");
        Preconditions.checkNotNull(utc, "utc cannon be null");

        APIParameters parameters = new APIParameters();
        // Locale.US keeps the decimal separator a dot whatever the device locale is. Five decimals
        // means -86.586 is sent as "-86.58600".
        parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
        parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
        parameters.put("utc", getBaronDateFormat(utc));

        return new TextProductRequest<>("reports/utcoffset/datetime", parameters, new UTCOffsetParser());
    }

    /**
     * Finds cities by name.
     *
     * @param name name of the city
     */
    public TextProductRequest<PlacemarkArray> getCities(@NonNull String name) {
        Preconditions.checkNotNull(name, "name cannon be null");

        APIParameters parameters = new APIParameters();
        parameters.put("name", name);
        return new TextProductRequest<>("reports/city/name", parameters, new PlacemarkParser());
    }

    /**
     * Finds cities by name within a country.
     *
     * @param name        name of the city
     * @param countryCode country code of the city
     */
    public TextProductRequest<PlacemarkArray> getCities(@NonNull String name, @NonNull String countryCode) {
        Preconditions.checkNotNull(name, "name cannon be null");
        Preconditions.checkNotNull(countryCode, "countryCode cannon be null");

        APIParameters parameters = new APIParameters();
        parameters.put("name", name);
        parameters.put("country_code", countryCode);
        return new TextProductRequest<>("reports/city/name", parameters, new PlacemarkParser());
    }

    /**
     * Finds all cities within a polygon of points.
     *
     * @param points shape
     */
    public TextProductRequest<PlacemarkArray> getCities(@NonNull @Size(min = 1) List<LatLng> points) {
        Preconditions.checkNotNull(points, "points cannon be null");
        // The first point is read unconditionally below, so an empty list must be rejected before
        // that.
        if (points.isEmpty()) {
            throw new IllegalArgumentException("points cannot be empty");
        }

        // create shape string
        String shapeString = String.format(Locale.US, "%f,%f", points.get(0).longitude, points.get(0).latitude);

        StringBuilder shape = new StringBuilder(shapeString);

        for (int i = 1; i < points.size(); i++) {
            shape.append(String.format(Locale.US, "|%f,%f", points.get(i).longitude, points.get(i).latitude));
        }

        APIParameters parameters = new APIParameters();
        try {
            // The shape is URL-encoded here, so "|" and "," go out as %7C and %2C. If the
            // exception were thrown, the request would be built with no shape parameter at all.
            parameters.put("shape", URLEncoder.encode(shape.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        PlacemarkParser parser = new PlacemarkParser();

        return new TextProductRequest<>("reports/city/shape", parameters, parser);
    }

}
