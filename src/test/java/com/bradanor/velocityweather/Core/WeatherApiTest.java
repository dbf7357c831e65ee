/*
 * Exercises the weather API families through the SDK's request objects: geocoding, METAR,
 * observations, aviation, marine, point data, product instances and forecasts. Every request goes
 * to the same host as WeatherApiClientTest and is signed with a key pair registered once on the
 * class's server rule and reset before each test. Each answer lands in a Result that idles the
 * main looper until a response or error arrives. The assertions pin down joined pages, station
 * fallback and the error an empty answer produces.
 */
package com.bradanor.velocityweather.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bradanor.mobilemet.ServerRule;
import com.bradanor.velocityweather.Core.Methods.METARHelper;
import com.bradanor.velocityweather.Core.WeatherApiClientTest.Result;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Aviation.TAFArray;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.Forecast;
import com.bradanor.velocityweather.Core.Models.MarineZone.MarineForecastArray;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Models.Observation.BuoyArray;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.Observation.EarthquakeArray;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrikeArray;
import com.bradanor.velocityweather.Core.Models.PointQuery.NumericPointQuery;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Requests.PointDataRequest;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.ZonedDateTime;
import java.util.Collections;

/**
 * The weather-API families through the SDK's own requests, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherApiTest {

    @ClassRule public static final ServerRule stub = new ServerRule();

    @BeforeClass
    public static void setUpServer() {
        stub.server.addKey("weather-key", "weather-secret");
        // Pointing the SDK at HOST makes every request below go to the rule's server.
        SDKConfiguration.setAPIHosts(Collections.singletonList(WeatherApiClientTest.HOST));
    }

    @Before
    public void keys() {
        // The key pair is SDKConfiguration state, reset before each test so a wrong secret set
        // elsewhere cannot carry over.
        SDKConfiguration.setSharedAccessKeyAndSecret("weather-key", "weather-secret");
    }

    /**
     * T is inferred from the caller's variable, while the request decides what actually arrives in
     * the response field.
     */
    private static <T> Result<T> run(TextProductRequest request) throws InterruptedException {
        Result<T> result = new Result<>();
        request.executeAsync(result);
        return result.await();
    }

    @Test
    public void geocodesAPlaceNameAndReverseGeocodesAPoint() throws Exception {
        // The partial name den is expected to resolve to the full Denver placemark name.
        Result<PlacemarkArray> byName = run(VelocityWeatherAPI.geocode().getGeocodeByCityName("den"));
        assertEquals("Denver, Colorado, US", byName.response.get(0).fullName);

        PlacemarkArray[] nearest = new PlacemarkArray[1];
        // Reverse geocoding reports through its own callback, not a Result. onDataNotAvailable
        // leaves nearest null, so the assertions below fail on a null.
        Geocoder.reverseGeocodeCoordinate(new LatLng(40.0, -105.25), new Geocoder.OnGeocodeCompletionCallback() {
            @Override
            public void onComplete(PlacemarkArray placemarks) {
                nearest[0] = placemarks;
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        // At most 500 rounds of 10 ms, about five seconds.
        for (int i = 0; i < 500 && nearest[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Boulder", nearest[0].get(0).city);
        assertEquals("CO", nearest[0].get(0).state.getShortName());
    }

    @Test
    public void metarFallsBackToTheStationsAroundWhenTheNearestHasNoWeather() throws Exception {
        Result<Condition> result = new Result<>();
        METARHelper.getMETAR(new LatLng(39.70, -104.76)).executeAsync(result);

        Condition condition = result.await().response;
        // KAPA is expected though it is not the nearest station, since the helper moves on to the
        // stations around when the nearest one reports no weather.
        assertEquals("KAPA", condition.station.identifier);
        assertEquals("Clear", condition.weatherCodeText);
    }

    @Test
    public void lightningBuoysAndEarthquakesOfARegion() throws Exception {
        // Six recent strikes lie in the box: two pages of the server's five, joined.
        Result<LightningStrikeArray> strikes = run(VelocityWeatherAPI.observation().getLightningStrikes(
                new LatLng(40.2, -105.3), new LatLng(39.4, -104.6), ZonedDateTime.now().minusMinutes(30), null));
        // Six rather than five proves the second page was fetched and joined.
        assertEquals(6, strikes.response.size());
        assertNotNull(strikes.response.get(0).date);

        Result<BuoyArray> buoys = run(VelocityWeatherAPI.observation().getBuoys(new LatLng(31, -82), new LatLng(24, -70)));
        assertEquals(2, buoys.response.size());

        Result<EarthquakeArray> quakes = run(VelocityWeatherAPI.observation().getEarthquakes(new LatLng(50, -130), new LatLng(25, -90), 400));
        assertEquals(2, quakes.response.size());

        // An empty answer reaches the callback as an error.
        Result<LightningStrikeArray> none = run(VelocityWeatherAPI.observation().getLightningStrikes(new LatLng(10, 10), new LatLng(5, 15)));
        assertEquals("no data", none.error.getMessage());
    }

    @Test
    public void anAviationAndAMarineReport() throws Exception {
        Result<TAFArray> tafs = run(VelocityWeatherAPI.aviation().getTAFs(new LatLng(39.74, -104.99), 100));
        // The raw TAF text begins with its type and station.
        assertTrue(tafs.response.get(0).text.startsWith("TAF KDEN"));

        Result<MarineForecastArray> marine = run(VelocityWeatherAPI.marineZone().getUSMarineForecasts(new LatLng(26.5, -80.05)));
        assertEquals("AMZ651", marine.response.get(0).zone);
    }

    @Test
    public void pointDataOfAProduct() throws Exception {
        Result<PointQuery> inside = new Result<>();
        new PointDataRequest("C39-0x0302-0", "Mask1-Mercator", "2026-01-01T00:00:00Z", null, new LatLng(39.74, -104.99)).executeAsync(inside);
        // Read at a point inside the product's data, the numeric value is 55 within 0.01. The same
        // instance queried outside the data answers with an error instead.
        assertEquals(55, ((NumericPointQuery) inside.await().response).value.getSourceValue(), 0.01);

        Result<PointQuery> outside = new Result<>();
        new PointDataRequest("C39-0x0302-0", "Mask1-Mercator", "2026-01-01T00:00:00Z", null, new LatLng(25.8, -80.2)).executeAsync(outside);
        assertNotNull(outside.await().error);
    }

    @Test
    public void productInstancesOfAProductCode() throws Exception {
        Result<ProductInstanceArray> past = new Result<>();
        new ProductInstancesRequest("C39-0x0302-0", "Mask1-Mercator", 3).executeAsync(past);
        ProductInstanceArray instances = past.await().response;
        // The last argument caps the count at 3, and the isAfter check below shows instances
        // arrive newest first.
        assertEquals(3, instances.size());
        assertTrue(instances.get(0).date.isAfter(instances.get(1).date));

        Result<ProductInstanceArray> future = new Result<>();
        new ProductInstancesRequest("C39-0x0309-0", "Mask1-Mercator", 2).executeAsync(future);
        assertEquals(2, future.await().response.size());
        // The second product's instances also carry a forecast issued time.
        assertNotNull(future.response.getForecastIssuedTime());
    }

    @Test
    public void dailyAndHourlyForecastsOfAPoint() throws Exception {
        LatLng denver = new LatLng(39.74, -104.99);
        // Eight days come in two pages of the server's five, joined; the nearest station (KBKF)
        // reports no weather, so the days step through the codes from the first.
        Result<APIList<DailyForecast>> days = run(VelocityWeatherAPI.forecast().getDailyForecast(denver, 8));
        assertEquals(8, days.response.size());
        DailyForecast today = days.response.get(0);
        assertEquals("C", today.daytimeForecast.weatherCodeValue);
        assertEquals(12, today.daytimeForecast.temperature.getSourceValue() - today.nighttimeForecast.temperature.getSourceValue(), 0.11);
        assertEquals(60, days.response.get(2).daytimeForecast.precipitationProbability.getSourceValue(), 0);

        Result<APIList<Forecast>> hours = run(VelocityWeatherAPI.forecast().getHourlyForecast(denver, 3));
        assertEquals(3, hours.response.size());
        // validBegin is a Date, so getTime differences are in milliseconds, and 3600_000 is one
        // hour between consecutive hourly forecasts.
        assertEquals(3600_000, hours.response.get(1).validBegin.getTime() - hours.response.get(0).validBegin.getTime());
    }
}
