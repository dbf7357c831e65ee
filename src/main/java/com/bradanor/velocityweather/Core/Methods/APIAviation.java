/*
 * Builds TextProductRequest objects for aviation reports without sending them. Each method chooses
 * an endpoint under reports/, optional APIParameters and a parser for the result type, and the
 * request holds these three. The methods follow a few shapes: all, point (lat, lon and a from
 * time), radius (lat, lon and radius), region (a north-west and a south-east corner) and station,
 * where the identifier is appended to the path. Point times go through the inherited
 * getBaronDateFormat, except for volcanic eruptions, which format their own time.
 */
package com.bradanor.velocityweather.Core.Methods;

import androidx.annotation.NonNull;
import java.util.TimeZone;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.Aviation.AirSigMetArray;
import com.bradanor.velocityweather.Core.Models.Aviation.AircraftReportsArray;
import com.bradanor.velocityweather.Core.Models.Aviation.Airport;
import com.bradanor.velocityweather.Core.Models.Aviation.AirportsArray;
import com.bradanor.velocityweather.Core.Models.Aviation.AreaForecastZonesArray;
import com.bradanor.velocityweather.Core.Models.Aviation.AreaForecastsZone;
import com.bradanor.velocityweather.Core.Models.Aviation.NOTAMArray;
import com.bradanor.velocityweather.Core.Models.Aviation.NOTAMStation;
import com.bradanor.velocityweather.Core.Models.Aviation.SIGWXArray;
import com.bradanor.velocityweather.Core.Models.Aviation.TAF;
import com.bradanor.velocityweather.Core.Models.Aviation.TAFArray;
import com.bradanor.velocityweather.Core.Models.Aviation.TFRArray;
import com.bradanor.velocityweather.Core.Models.Aviation.VolcanicEruptionArray;
import com.bradanor.velocityweather.Core.Models.Aviation.WindsAndTemperaturesArray;
import com.bradanor.velocityweather.Core.Parsers.Aviation.AirSigMetParser;
import com.bradanor.velocityweather.Core.Parsers.Aviation.AircraftReportIParser;
import com.bradanor.velocityweather.Core.Parsers.Aviation.AirportParser;
import com.bradanor.velocityweather.Core.Parsers.Aviation.AreaForecastsZoneParser;
import com.bradanor.velocityweather.Core.Parsers.Aviation.NOTAMStationParser;
import com.bradanor.velocityweather.Core.Parsers.Aviation.SIGWXIParser;
import com.bradanor.velocityweather.Core.Parsers.Aviation.TAFParser;
import com.bradanor.velocityweather.Core.Parsers.Aviation.TFRParser;
import com.bradanor.velocityweather.Core.Parsers.Aviation.VolcanicEruptionParser;
import com.bradanor.velocityweather.Core.Parsers.Aviation.WindsAndTemperaturesAloftParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;


import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class APIAviation extends APIBase
{
    /**
     * No parameters are sent, so the whole set for the endpoint is requested.
     */
    public TextProductRequest<AirSigMetArray> getAirSigMetDomesticReports()
    {
        String endpoint = "reports/airsigmet/all";

        return new TextProductRequest<>(endpoint, null, new AirSigMetParser());
    }

    /**
     * Despite its name, baronDateFormat is the Date used as the from time.
     */
    public TextProductRequest<AirSigMetArray> getAirSigMetDomesticReports(@NonNull LatLng coordinate, @NonNull Date baronDateFormat)
    {
        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");
        Preconditions.checkNotNull(baronDateFormat, "Date from cannot be null");

        String endpoint = "reports/airsigmet/point";

        APIParameters parameters = new APIParameters();
        // String.valueOf prints a double in full or in scientific notation: a latitude of 35.25
        // gives "35.25", but 0.0001 gives "1.0E-4".
        parameters.put("lat", String.valueOf(coordinate.latitude));
        parameters.put("lon", String.valueOf(coordinate.longitude));

        // Formatted in UTC to the minute by APIBase's per-thread formatter, with the pattern
        // yyyyMMdd'T'HHmm'Z'.
        String date = getBaronDateFormat(baronDateFormat);
        parameters.put("from", date);

        return new TextProductRequest<>(endpoint, parameters, new AirSigMetParser());
    }

    /**
     * Uses the same parser as the domestic reports, on the airmets_and_sigmets endpoints instead
     * of airsigmet.
     */
    public TextProductRequest<AirSigMetArray> getAirSigMetInternationalReports()
    {
        String endpoint = "reports/airmets_and_sigmets/all";

        return new TextProductRequest<>(endpoint, null, new AirSigMetParser());
    }


    /**
     * Builds the same lat, lon and from parameters as the domestic point request.
     */
    public TextProductRequest<AirSigMetArray> getAirSigMetInternationalReports(@NonNull LatLng coordinate, @NonNull Date baronDateFormat)
    {
        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");
        Preconditions.checkNotNull(baronDateFormat, "Date from cannot be null");

        String endpoint = "reports/airmets_and_sigmets/point";

        APIParameters parameters = new APIParameters();
        parameters.put("lat", String.valueOf(coordinate.latitude));
        parameters.put("lon", String.valueOf(coordinate.longitude));

        String date = getBaronDateFormat(baronDateFormat);
        parameters.put("from", date);

        return new TextProductRequest<>(endpoint, parameters, new AirSigMetParser());
    }

    /**
     * Requests all TFRs, with no parameters.
     */
    public TextProductRequest<TFRArray> getTFRs()
    {
        String endpoint = "reports/tfr/all";

        return new TextProductRequest<>(endpoint, null, new TFRParser());
    }

    /**
     * A point TFR lookup with the same lat, lon and from parameters as the AIRMET and SIGMET point
     * requests.
     */
    public TextProductRequest<TFRArray> getTFRs(@NonNull LatLng coordinate, @NonNull Date baronDateFormat)
    {
        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");
        Preconditions.checkNotNull(baronDateFormat, "Date from cannot be null");

        String endpoint = "reports/tfr/point";

        APIParameters parameters = new APIParameters();
        parameters.put("lat", String.valueOf(coordinate.latitude));
        parameters.put("lon", String.valueOf(coordinate.longitude));

        String date = getBaronDateFormat(baronDateFormat);
        parameters.put("from", date);

        return new TextProductRequest<>(endpoint, parameters, new TFRParser());
    }



    public TextProductRequest<AircraftReportsArray> getAircraftReports()
    {
        String endpoint = "reports/aircraft_report/all";

        // Passes empty parameters rather than null, unlike the other "all" requests.
        return new TextProductRequest<>(endpoint, new APIParameters(), new AircraftReportIParser());
    }

    /**
     * The radius is a float, so 25 is sent as "25.0"; the airport and NOTAM radius overloads take
     * an int and send "25".
     */
    public TextProductRequest<AircraftReportsArray> getAircraftReports(@NonNull LatLng coordinate, float radius)
    {
        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");

        String endpoint = "reports/aircraft_report/radius";

        APIParameters parameters = new APIParameters();
        parameters.put("lat", String.valueOf(coordinate.latitude));
        parameters.put("lon", String.valueOf(coordinate.longitude));
        parameters.put("radius", String.valueOf(radius));

        return new TextProductRequest<>(endpoint, parameters, new AircraftReportIParser());
    }

    /**
     * The corner pair goes to the APIParameters(nw, se) constructor, which decides the names of
     * the region parameters.
     */
    public TextProductRequest<AircraftReportsArray> getAircraftReports(@NonNull LatLng nw, @NonNull LatLng se)
    {
        Preconditions.checkNotNull(nw, "North-West coordinate cannot be null");
        Preconditions.checkNotNull(se, "South-East coordinate cannot be null");

        String endpoint = "reports/aircraft_report/region";

        APIParameters parameters = new APIParameters(nw, se);

        return new TextProductRequest<>(endpoint, parameters, new AircraftReportIParser());
    }



    /**
     * Requests every airport, with no parameters.
     */
    public TextProductRequest<AirportsArray> getAirports()
    {
        String endpoint = "reports/airport/all";

        return new TextProductRequest<>(endpoint, null, new AirportParser());
    }

    /**
     * A radius search around one point, with an int radius.
     */
    public TextProductRequest<AirportsArray> getAirports(@NonNull LatLng coordinate, int radius)
    {
        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");

        String endpoint = "reports/airport/radius";

        APIParameters parameters = new APIParameters();
        parameters.put("lat", String.valueOf(coordinate.latitude));
        parameters.put("lon", String.valueOf(coordinate.longitude));
        parameters.put("radius", String.valueOf(radius));

        return new TextProductRequest<>(endpoint, parameters, new AirportParser());
    }

    /**
     * A region search for airports between the two corners.
     */
    public TextProductRequest<AirportsArray> getAirports(@NonNull LatLng nw, @NonNull LatLng se)
    {
        Preconditions.checkNotNull(nw, "North-West coordinate cannot be null");
        Preconditions.checkNotNull(se, "South-East coordinate cannot be null");

        String endpoint = "reports/airport/region";

        APIParameters parameters = new APIParameters(nw, se);

        return new TextProductRequest<>(endpoint, parameters, new AirportParser());
    }

    /**
     * The identifier is appended to the path as given, with no encoding; an empty one leaves the
     * path ending in "station/".
     */
    public TextProductRequest<Airport> getAirportStation(@NonNull String identifier)
    {
        Preconditions.checkNotNull(identifier, "identifier cannot be null");

        String endpoint = "reports/airport/station/".concat(identifier);

        return new TextProductRequest<>(endpoint, null, new AirportParser());
    }


    public TextProductRequest<AreaForecastZonesArray> getAreaForecastsZones()
    {
        String endpoint = "reports/area_forecasts/all";

        return new TextProductRequest<>(endpoint, null, new AreaForecastsZoneParser());
    }

    public TextProductRequest<AreaForecastsZone> getAreaForecast(String station)
    {
        Preconditions.checkNotNull(station, "identifier cannot be null");

        String endpoint = "reports/area_forecasts/station/".concat(station);

        return new TextProductRequest<>(endpoint, null, new AreaForecastsZoneParser());
    }


    /**
     * Requests every NOTAM, with no parameters.
     */
    public TextProductRequest<NOTAMArray> getNOTAMs()
    {
        String endpoint = "reports/notam/all";

        return new TextProductRequest<>(endpoint, null, new NOTAMStationParser());
    }

    /**
     * A NOTAM search around one point, with an int radius.
     */
    public TextProductRequest<NOTAMArray> getNOTAMs(@NonNull LatLng coordinate, int radius)
    {
        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");

        String endpoint = "reports/notam/radius";

        APIParameters parameters = new APIParameters();
        parameters.put("lat", String.valueOf(coordinate.latitude));
        parameters.put("lon", String.valueOf(coordinate.longitude));
        parameters.put("radius", String.valueOf(radius));

        return new TextProductRequest<>(endpoint, parameters, new NOTAMStationParser());
    }

    /**
     * A NOTAM search in the region between the two corners.
     */
    public TextProductRequest<NOTAMArray> getNOTAMs(@NonNull LatLng nw, @NonNull LatLng se)
    {
        Preconditions.checkNotNull(nw, "North-West coordinate cannot be null");
        Preconditions.checkNotNull(se, "South-East coordinate cannot be null");

        String endpoint = "reports/notams/region";

        APIParameters parameters = new APIParameters(nw, se);

        return new TextProductRequest<>(endpoint, parameters, new NOTAMStationParser());
    }

    /**
     * @param  identifier String identifier of the station
     * @return NOTAMStation object
     */
    public TextProductRequest<NOTAMStation> getNOTAMStation(String identifier)
    {
        // Checked for null like the other station lookups, then appended to the path without
        // encoding.
        Preconditions.checkNotNull(identifier, "identifier cannot be null");

        String endpoint = "reports/notam/station/".concat(identifier);

        return new TextProductRequest<>(endpoint, null, new NOTAMStationParser());
    }


    /**
     * Requests every volcanic eruption report, with no parameters.
     */
    public TextProductRequest<VolcanicEruptionArray> getVolcanicEruptions()
    {
        String endpoint = "reports/volcanic_eruption/all";

        return new TextProductRequest<>(endpoint, null, new VolcanicEruptionParser());
    }

    /**
     * Unlike the other point requests, this one sends lon before lat, fixes the precision of the
     * coordinates and formats the from time itself.
     */
    public TextProductRequest<VolcanicEruptionArray> getVolcanicEruptions(@NonNull LatLng coordinate, @NonNull Date baronDateFormat)
    {
        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");
        Preconditions.checkNotNull(baronDateFormat, "Date from cannot be null");

        String endpoint = "reports/volcanic_eruption/point";

        APIParameters parameters = new APIParameters();
        // Five decimals with Locale.US, so the separator is always a dot and 12.3456789 becomes
        // "12.34568".
        parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
        parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));

        // A new formatter is built on each call, so no instance is shared between threads; this
        // pattern keeps only the hour, with dashes in the date.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
        // UTC keeps the literal Z suffix true to the time that is printed.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        String date = format.format(baronDateFormat);
        parameters.put("from", date);

        return new TextProductRequest<>(endpoint, parameters, new VolcanicEruptionParser());
    }



    /**
     * Requests every TAF, with no parameters.
     */
    public TextProductRequest<TAFArray> getTAFs()
    {
        String endpoint = "reports/taf/all";

        return new TextProductRequest<>(endpoint, null, new TAFParser());
    }

    /**
     * The radius is a float, so 10 is sent as "10.0".
     */
    public TextProductRequest<TAFArray> getTAFs(@NonNull LatLng coordinate, float radius)
    {
        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");

        String endpoint = "reports/taf/radius";

        APIParameters parameters = new APIParameters();
        parameters.put("lat", String.valueOf(coordinate.latitude));
        parameters.put("lon", String.valueOf(coordinate.longitude));
        parameters.put("radius", String.valueOf(radius));

        return new TextProductRequest<>(endpoint, parameters, new TAFParser());
    }

    /**
     * A TAF search in the region between the two corners.
     */
    public TextProductRequest<TAFArray> getTAFs(@NonNull LatLng nw, @NonNull LatLng se)
    {
        Preconditions.checkNotNull(nw, "North-West coordinate cannot be null");
        Preconditions.checkNotNull(se, "South-East coordinate cannot be null");

        String endpoint = "reports/taf/region";

        APIParameters parameters = new APIParameters(nw, se);

        return new TextProductRequest<>(endpoint, parameters, new TAFParser());
    }

    /**
     *
     * @param identifier String identifier of the station
     * @return TAF object
     */
    public TextProductRequest<TAF> getTAF(String identifier)
    {
        Preconditions.checkNotNull(identifier, "identifier cannot be null");

        // The identifier is appended to the station path without encoding.
        String endpoint = "reports/taf/station/".concat(identifier);

        return new TextProductRequest<>(endpoint, null, new TAFParser());
    }


    /**
     * SIGWX charts are offered only as a whole set.
     */
    public TextProductRequest<SIGWXArray> getSIGWXs()
    {
        String endpoint = "reports/sigwx_chart/all";

        return new TextProductRequest<>(endpoint, null, new SIGWXIParser());
    }


    /**
     * Winds and temperatures aloft are likewise offered only as a whole set.
     */
    public TextProductRequest<WindsAndTemperaturesArray> getWindsAndTemperaturesAlofts()
    {
        String endpoint = "reports/winds_and_temperatures_aloft/all";

        return new TextProductRequest<>(endpoint, null, new WindsAndTemperaturesAloftParser());
    }

}
