package com.bradanor.velocityweather.Core.Methods;

import androidx.annotation.NonNull;
import java.util.TimeZone;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Core.Models.Observation.BuoyArray;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.Observation.ConditionArray;
import com.bradanor.velocityweather.Core.Models.Observation.EarthquakeArray;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrikeArray;
import com.bradanor.velocityweather.Core.Models.Observation.LocalStormReportArray;
import com.bradanor.velocityweather.Core.Models.Observation.Ship;
import com.bradanor.velocityweather.Core.Models.Observation.ShipArray;
import com.bradanor.velocityweather.Core.Parsers.Observation.BuoyParser;
import com.bradanor.velocityweather.Core.Parsers.Observation.ConditionParser;
import com.bradanor.velocityweather.Core.Parsers.Observation.EarthquakeParser;
import com.bradanor.velocityweather.Core.Parsers.Observation.LightningStrikeParser;
import com.bradanor.velocityweather.Core.Parsers.Observation.LocalStormReportParser;
import com.bradanor.velocityweather.Core.Parsers.Observation.ShipParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.CoordinateParameters;

/**
 * Request builders for observations: ships, CWOP, METAR, buoys, lightning, earthquakes and local
 * storm reports. Every method only assembles a request.
 */
@SuppressWarnings("unused")
public class APIObservation extends APIBase {


    /**
     * Gets the nearest SHIP report to a coordinate.
     *
     * @param coordinate latitude and longitude
     */
    public TextProductRequest<Ship> getShip(@NonNull LatLng coordinate) {
        APIParameters parameters = CoordinateParameters
                .fromCoordinate(coordinate, "coordinate cannot be null");
        parameters.put("lat", String.valueOf(coordinate.latitude));
        parameters.put("lon", String.valueOf(coordinate.longitude));

        return new TextProductRequest<>("reports/ship/nearest", parameters, new ShipParser());
    }

    /**
     * Gets the ship reports within a radius of a coordinate.
     *
     * @param coordinate     center of the circle
     * @param diameterRadius radius of the circle
     */
    public TextProductRequest<ShipArray> getShips(@NonNull LatLng coordinate,
                                                  float diameterRadius) {
        APIParameters parameters = CoordinateParameters
                .fromCoordinate(coordinate, "coordinate cannot be null");
        parameters.put("lat", String.valueOf(coordinate.latitude));
        parameters.put("lon", String.valueOf(coordinate.longitude));
        // The radius is sent as given, sign included. The CWOP and METAR radius methods send its
        // absolute value instead.
        parameters.put("radius", String.valueOf(diameterRadius));

        return new TextProductRequest<>("reports/ship/radius", parameters, new ShipParser());
    }

    /**
     * Gets current observation for the CWOP station by coordinate point.
     *
     * @param coordinate location of the station to get data
     */
    public TextProductRequest<Condition> getCWOP(@NonNull LatLng coordinate) {
        APIParameters parameters = CoordinateParameters
                .fromCoordinate(coordinate, "coordinate cannot be null");
        parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
        parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));

        return new TextProductRequest<>("reports/cwop/nearest", parameters,
                new ConditionParser());
    }

    /**
     * Gets more than one CWOP reports with the provided radius from the coordinate center.
     *
     * @param coordinate location of the center
     * @param radius     radius of circle
     */
    public TextProductRequest<ConditionArray> getCWOP(@NonNull LatLng coordinate, float radius) {
        APIParameters parameters = CoordinateParameters
                .fromCoordinate(coordinate, "coordinate cannot be null");
        parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
        parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
        // A negative radius is sent as positive: -2.5 becomes "2.50000".
        parameters.put("radius", String.format(Locale.US, "%.5f", Math.abs(radius)));

        return new TextProductRequest<>("reports/cwop/radius", parameters,
                new ConditionParser());
    }

    /**
     * Gets the CWOP station by the id.
     *
     * @param stationId id of the station to get data
     */
    public TextProductRequest<Condition> getCWOP(String stationId) {
        Preconditions.checkNotNull(stationId, "stationId cannot be null");

        String endpoint = "reports/cwop/station/" + stationId;
        return new TextProductRequest<>(endpoint, null, new ConditionParser());
    }

    /**
     * Gets the lightning strikes that occurred in a specific region.
     */
    public TextProductRequest<LightningStrikeArray> getLightningStrikes(
            @NonNull LatLng northWestCoordinate,
            @NonNull LatLng southEastCoordinate) {
        // Passing null for both times means no time_start or time_end parameter is added.
        return getLightningStrikes(northWestCoordinate, southEastCoordinate, null, null);
    }

    /**
     * Gets the lightning strikes that occurred in a specific region.
     *
     * @param northWestCoordinate North West coordinate
     * @param southEastCoordinate South East coordinate
     */
    public TextProductRequest<LightningStrikeArray> getLightningStrikes(
            @NonNull LatLng northWestCoordinate,
            @NonNull LatLng southEastCoordinate,
            @Nullable ZonedDateTime startTime,
            @Nullable ZonedDateTime endTime) {
        Preconditions.checkNotNull(northWestCoordinate,
                "North-West coordinate cannot be null");
        Preconditions.checkNotNull(southEastCoordinate,
                "South-East coordinate cannot be null");

        APIParameters parameters = new APIParameters(northWestCoordinate, southEastCoordinate);
        // The zone is forced to GMT so the literal 'Z' is true. A start of 09:00 at -05:00 is sent
        // as 14:00:00Z.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
                .withZone(ZoneId.of("GMT"));

        if (startTime != null) {
            parameters.put("time_start", startTime.format(formatter));
        }

        if (endTime != null) {
            parameters.put("time_end", endTime.format(formatter));
        }

        return new TextProductRequest<>("reports/lightning/region", parameters,
                new LightningStrikeParser());
    }

    /**
     * Gets all of the marine buoys.
     */
    public TextProductRequest<BuoyArray> getBuoys() {
        APIParameters parameters = new APIParameters();
        return new TextProductRequest<>("reports/buoy/all", parameters, new BuoyParser());
    }

    /**
     * Gets the buoy station by a station id.
     *
     * @param id id of the buoy station
     */
    public TextProductRequest<Buoy> getBuoy(@NonNull String id) {
        Preconditions.checkNotNull(id, "stationId cannot be null");

        String endpoint = "reports/buoy/station/" + id;
        return new TextProductRequest<>(endpoint, null, new BuoyParser());
    }

    /**
     * Gets the buoy stations within a specific region.
     *
     * @param northWestCoordinate North West coordinate
     * @param southEastCoordinate South East coordinate
     */
    public TextProductRequest<BuoyArray> getBuoys(@NonNull LatLng northWestCoordinate,
                                                  @NonNull LatLng southEastCoordinate) {
        Preconditions.checkNotNull(northWestCoordinate,
                "North-West coordinate cannot be null");
        Preconditions.checkNotNull(southEastCoordinate,
                "South-East coordinate cannot be null");

        APIParameters parameters = new APIParameters(northWestCoordinate, southEastCoordinate);
        return new TextProductRequest<>("reports/buoy/region", parameters, new BuoyParser());
    }

    /**
     * Gets the metar observation based on the geographic coordinate.
     *
     * @param coordinate coordinate to find the nearest METAR observation
     */
    public TextProductRequest<Condition> getMETAR(@NonNull LatLng coordinate) {
        APIParameters parameters = CoordinateParameters
                .fromCoordinate(coordinate, "coordinate cannot be null");
        parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
        parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
        // Both limits are fixed here. Use the maxAge overload to choose the age yourself.
        parameters.put("within_radius", "500");
        parameters.put("max_age", "360");

        return new TextProductRequest<>("reports/metar/nearest", parameters, new ConditionParser());
    }

    /**
     * Gets the metar observation based on a station id.
     *
     * @param stationId id of METAR station
     */
    public TextProductRequest<Condition> getMETAR(String stationId) {
        Preconditions.checkNotNull(stationId, "stationId cannot be null");

        String endpoint = "reports/metar/station/" + stationId;
        return new TextProductRequest<>(endpoint, null, new ConditionParser());
    }

    /**
     * Gets the metars near a location.
     *
     * @param coordinate     coordinate to find metars near
     * @param diameterRadius radius of the search circle
     */
    public TextProductRequest<ConditionArray> getMETAR(@NonNull LatLng coordinate,
                                                       float diameterRadius) {
        APIParameters parameters = CoordinateParameters
                .fromCoordinate(coordinate, "coordinate cannot be null");
        parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
        parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
        parameters.put("radius", String.format(Locale.US, "%.5f", Math.abs(diameterRadius)));

        return new TextProductRequest<>("reports/metar/radius",
                parameters, new ConditionParser());
    }

    /**
     * Gets the metar observation based on the geographic coordinate.
     *
     * @param coordinate coordinate to find metar station
     * @param maxAge     maximum age of the reported metar
     */
    public TextProductRequest<Condition> getMETAR(@NonNull LatLng coordinate, int maxAge) {
        APIParameters parameters = CoordinateParameters
                .fromCoordinate(coordinate, "coordinate cannot be null");
        parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
        parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
        parameters.put("max_age", String.valueOf(maxAge));

        return new TextProductRequest<>("reports/metar/nearest", parameters, new ConditionParser());
    }

    /**
     * Gets all the ships located around the world.
     */
    public TextProductRequest<ShipArray> getShips() {
        APIParameters parameters = new APIParameters();
        return new TextProductRequest<>("reports/ship/all", parameters, new ShipParser());
    }

    /**
     * Gets the ships in a rectangular region.
     *
     * @param northWestCoordinate NW corner coordinate
     * @param southEastCoordinate SE corner coordinate
     */
    public TextProductRequest<ShipArray> getShips(@NonNull LatLng northWestCoordinate,
                                                  @NonNull LatLng southEastCoordinate) {

        Preconditions.checkNotNull(northWestCoordinate,
                "North-West coordinate cannot be null");
        Preconditions.checkNotNull(southEastCoordinate,
                "South-East coordinate cannot be null");

        APIParameters parameters = new APIParameters(northWestCoordinate, southEastCoordinate);
        return new TextProductRequest<>("reports/ship/region", parameters, new ShipParser());
    }

    /**
     * Gets all the earthquakes around the world.
     */
    public TextProductRequest<EarthquakeArray> getEarthquakes() {
        // -1 is the sentinel for "no age limit": any maxAge that is not positive omits max_age.
        return getEarthquakes(-1);
    }

    /**
     * Gets all the earthquakes around the world.
     *
     * @param maxAge maximum age of the report; ignored unless positive.
     */
    public TextProductRequest<EarthquakeArray> getEarthquakes(int maxAge) {
        APIParameters parameters = new APIParameters();
        // min_magnitude is always sent as "0", so no earthquake is filtered out by magnitude.
        parameters.put("min_magnitude", "0");
        if (maxAge > 0) {
            parameters.put("max_age", maxAge);
        }

        return new TextProductRequest<>("reports/earthquake/all", parameters,
                new EarthquakeParser());
    }

    /**
     * Gets all the earthquakes in a rectangular region.
     *
     * @param northWestCoordinate NW corner coordinate
     * @param southEastCoordinate SE corner coordinate
     */
    public TextProductRequest<EarthquakeArray> getEarthquakes(
            @NonNull LatLng northWestCoordinate,
            @NonNull LatLng southEastCoordinate) {
        return getEarthquakes(northWestCoordinate, southEastCoordinate, -1);
    }

    /**
     * Gets all the earthquakes in a rectangular region.
     *
     * @param northWestCoordinate NW corner coordinate
     * @param southEastCoordinate SE corner coordinate
     * @param maxAge              maximum age of the report; ignored unless positive.
     */
    public TextProductRequest<EarthquakeArray> getEarthquakes(
            @NonNull LatLng northWestCoordinate,
            @NonNull LatLng southEastCoordinate,
            int maxAge) {
        Preconditions.checkNotNull(northWestCoordinate,
                "North-West coordinate cannot be null");
        Preconditions.checkNotNull(southEastCoordinate,
                "South-East coordinate cannot be null");

        APIParameters parameters = new APIParameters(northWestCoordinate, southEastCoordinate);
        parameters.put("min_magnitude", "0");
        if (maxAge > 0) {
            parameters.put("max_age", maxAge);
        }

        return new TextProductRequest<>("reports/earthquake/region", parameters,
                new EarthquakeParser());
    }

    /**
     * Gets the earthquakes within a certain radius from a coordinate.
     *
     * @param coordinate     center of the search circle
     * @param diameterRadius search radius
     */
    public TextProductRequest<EarthquakeArray> getEarthquakes(
            @NonNull LatLng coordinate,
            float diameterRadius) {
        return getEarthquakes(coordinate, diameterRadius, -1);
    }

    /**
     * Gets the earthquakes within a certain radius from a coordinate.
     *
     * @param coordinate     center of the search circle
     * @param diameterRadius search radius
     * @param maxAge         maximum age of the report; ignored unless positive.
     */
    public TextProductRequest<EarthquakeArray> getEarthquakes(
            @NonNull LatLng coordinate,
            float diameterRadius, int maxAge) {

        APIParameters parameters = CoordinateParameters
                .fromCoordinate(coordinate, "coordinate cannot be null");

        parameters.put("lat", String.valueOf(coordinate.latitude));
        parameters.put("lon", String.valueOf(coordinate.longitude));
        parameters.put("radius", String.valueOf(diameterRadius));
        parameters.put("min_magnitude", "0");
        if (maxAge > 0) {
            parameters.put("max_age", maxAge);
        }

        return new TextProductRequest<>("reports/earthquake/radius", parameters,
                new EarthquakeParser());
    }

    /**
     * Gets local storm reports around the world.
     */
    public TextProductRequest<LocalStormReportArray> getLocalStormReports() {
        // The cast picks the Date overload. Plain null, null would be ambiguous with the LatLng,
        // LatLng overload.
        return getLocalStormReports((Date) null, null);
    }

    /**
     * Gets local storm reports by time range.
     *
     * @param startTime start time for local storm reports
     * @param endTime   end time for local storm reports
     */
    public TextProductRequest<LocalStormReportArray> getLocalStormReports(@Nullable Date startTime,
                                                                          @Nullable Date endTime) {
        APIParameters parameters = new APIParameters();
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. UTC makes the literal 'Z' correct.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (startTime != null) {
            parameters.put("time_start", dateFormat.format(startTime));
        }

        if (endTime != null) {
            parameters.put("time_end", dateFormat.format(endTime));
        }

        return new TextProductRequest<>("reports/lsr/all", parameters,
                new LocalStormReportParser());
    }

    /**
     * Gets local storm reports in a region.
     *
     * @param northWestCoordinate North-West coordinate of the region.
     * @param southEastCoordinate South-East coordinate of the region.
     */
    public TextProductRequest<LocalStormReportArray> getLocalStormReports(
            @NonNull LatLng northWestCoordinate,
            @NonNull LatLng southEastCoordinate) {
        return getLocalStormReports(northWestCoordinate, southEastCoordinate, null, null);
    }

    /**
     * Gets local storm reports within a time of range and region.
     *
     * @param startTime           start time for local storm reports
     * @param endTime             end time for local storm reports
     * @param northWestCoordinate North-West coordinate of the region.
     * @param southEastCoordinate South-East coordinate of the region.
     */
    public TextProductRequest<LocalStormReportArray> getLocalStormReports(
            @NonNull LatLng northWestCoordinate,
            @NonNull LatLng southEastCoordinate,
            @Nullable Date startTime,
            @Nullable Date endTime) {
        Preconditions.checkNotNull(northWestCoordinate,
                "North-West coordinate cannot be null");
        Preconditions.checkNotNull(southEastCoordinate,
                "South-East coordinate cannot be null");

        APIParameters parameters = new APIParameters(northWestCoordinate, southEastCoordinate);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (startTime != null) {
            parameters.put("time_start", dateFormat.format(startTime));
        }

        if (endTime != null) {
            parameters.put("time_end", dateFormat.format(endTime));
        }

        return new TextProductRequest<>("reports/lsr/region", parameters,
                new LocalStormReportParser());
    }

    /**
     * Gets the lightning strikes that occurred worldwide.
     */
    public TextProductRequest<LightningStrikeArray> getLightningStrikes() {
        // The box spans the whole globe. The east edge is 179.999 because LatLng wraps a longitude
        // of 180 to -180, which would collapse the box.
        return getLightningStrikes(new LatLng(90, -180), new LatLng(-90, 179.999), null, null);
    }

}
