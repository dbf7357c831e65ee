/*
 * Checks the SDK's web-API client against the server of ServerRule. Requests are signed with the
 * shared key and secret set in SDKConfiguration, sent through TextProductOperation, and delivered
 * to a Result that polls the main looper until an answer or error arrives. Other tests feed
 * malformed JSON straight to the parsers and check that unreadable items are dropped and a missing
 * colour falls back. The key pair must be registered on the server once, before any signed call.
 */
package com.bradanor.velocityweather.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import com.bradanor.mobilemet.ServerRule;
import com.bradanor.velocityweather.Core.Client.Operations.JSONObjectOperation;
import com.bradanor.velocityweather.Core.Client.Operations.TextProductOperation;
import com.bradanor.velocityweather.Core.Parsers.Forecasts.DailyForecastParser;
import com.bradanor.velocityweather.Core.Parsers.Miscellaneous.ProductInstanceParser;
import com.bradanor.velocityweather.Core.Parsers.Observation.ConditionParser;
import com.bradanor.velocityweather.Core.Parsers.Tropical.SpaghettiPlotParser;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The web-API client's signing, paging and parsing, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherApiClientTest {

    /**
     * The base URL handed to signURL here, which WeatherApiTest also sets as the SDK's API host.
     */
    static final String HOST = "https://adn.velocityweather.com/v1/";

    @ClassRule public static final ServerRule stub = new ServerRule();

    /** Collects what an operation hands its callback, running the main looper where Volley delivers. */
    static final class Result<T> implements APICallback<T> {
        T response;
        Error error;

        @Override
        public void onResponse(T response) {
            this.response = response;
        }

        @Override
        public void onError(Error error) {
            this.error = error;
        }

        /**
         * Polls up to 1000 rounds, each idling the main looper and sleeping 10 ms, so about ten
         * seconds in all. On timeout it still returns, with both fields null.
         */
        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 1000 && response == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @BeforeClass
    public static void addKey() {
        stub.server.addKey("weather-key", "weather-secret");
    }

    /**
     * Signs the method and parameters with whatever key and secret SDKConfiguration holds at call
     * time, so each test sets the pair first.
     */
    private static Result<JSONObject> get(String method, APIParameters parameters) throws InterruptedException {
        Result<JSONObject> result = new Result<>();
        new TextProductOperation().executeAsync(SDKConfiguration.getAPIClient().signURL(HOST, method, parameters), result);
        return result.await();
    }

    @Test
    public void signedRequestsPassAndAWrongSecretIsRefused() throws Exception {
        SDKConfiguration.setSharedAccessKeyAndSecret("weather-key", "weather-secret");
        assertEquals("Denver", get("reports/city/name", new APIParameters("name", "Denver")).response.getJSONArray("data").getJSONObject(0).getString("name"));

        // The same key with a wrong secret yields a signature the server rejects, and the error
        // message starts with the status code 403.
        SDKConfiguration.setSharedAccessKeyAndSecret("weather-key", "not-the-secret");
        Result<JSONObject> refused = get("reports/city/name", new APIParameters("name", "Denver"));
        assertNull(refused.response);
        assertTrue(refused.error.getMessage(), refused.error.getMessage().startsWith("403"));
    }

    @Test
    public void aTextProductComesInPagesAndIsJoined() throws Exception {
        SDKConfiguration.setSharedAccessKeyAndSecret("weather-key", "weather-secret");
        // Seven strikes lie in the box, more than one page of the server's.
        JSONObject strikes = get("reports/lightning/region", new APIParameters(new LatLng(40.2, -105.3), new LatLng(39.4, -104.6))).response;
        // meta reports two pages while data holds all seven items, so both pages are fetched and
        // concatenated into one object.
        assertEquals(2, strikes.getJSONObject("meta").getInt("pages"));
        assertEquals(7, strikes.getJSONArray("data").length());
    }

    @Test
    public void parsersRejectBadJsonAndDropItemsTheyCannotRead() throws Exception {
        // HTML bytes are not JSON, so the result is null rather than an exception.
        assertNull(new JSONObjectOperation().parseResponse("<html>".getBytes()));
        // Each parser gets one item short of what it needs: an empty temperature, unreadable
        // times, or a day without a night. Each returns an empty list instead of throwing.
        assertTrue(new ConditionParser().parse(new JSONArray("[{\"temperature\": {}}]")).isEmpty());
        assertTrue(new ProductInstanceParser(0, 0).parse(new JSONArray("[{\"time\": \"yesterday\", \"created\": \"now\"}]")).isEmpty());
        assertTrue(new DailyForecastParser().parse(new JSONArray("[{\"daytime\": {\"temperature\": {\"value\": 1, \"units\": \"C\"}}}]")).isEmpty());
    }

    @Test
    public void aSpaghettiModelWithoutAColourGetsTheFallback() throws Exception {
        // The model has a name and points but no colour, so parseDataItem gives it Color.WHITE.
        assertEquals(Color.WHITE, new SpaghettiPlotParser().parseDataItem(
                new JSONObject("{\"name\": \"AL09\", \"models\": [{\"name\": \"OFCL\", \"points\": []}]}")).models.get(0).color);
    }
}
