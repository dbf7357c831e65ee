/*
 * Exercises the alerts and location client against the rule's server. It covers enabling alerts;
 * registering, renaming, re-subscribing and deleting a saved place; storing fetched alerts;
 * replacing refused keys; searching places; and refreshing a place's weather, plus the inbox's
 * seven-day purge and a GPS fix. The managers are shared instances from getInstance, so setUp
 * resets the client before each test. Asynchronous calls take an AlertsOn Outcome as their
 * callback, which the test reads with ok() where success is required and with await().failure
 * where an error is expected. Several checks read persisted state back through savedState or a
 * fresh BSAlertStorageManager rather than trusting in-memory values.
 */
package com.sybemex.forecastsdk.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.AlertsOn.Outcome;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.fragments.AlertInboxFragment;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherAlert;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel.BSWeatherType;
import com.sybemex.forecastsdk.models.BSWeatherLocationModelListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The alerts jobs of ServerApi and the location models and a place's weather, against the
 * stand-in server; the inbox's purge by age and the device place from a GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertsServerTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // The application context is installed before any manager loads, and the app key and alert
        // secret are set before any alerts call.
        ApplicationContextManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        BSFavLocManager.getInstance().load();
        BSDeviceManager.getInstance().load();
        BaronForecast.getInstance().setAppKey("mobilemet-app");
        BaronForecast.getInstance().setAlertSharedSecret("mobilemet-open-secret");
        // Clearing these three values makes each test start with alerts off and with no subscriber
        // or access key, whatever an earlier test left in the shared instance.
        ServerApi.getInstance().setSubscriptionId(null);
        ServerApi.getInstance().setSharedAccessKey(null);
        ServerApi.getInstance().setAlertsActive(false);
    }

    /**
     * Reads one field of the client's persisted JSON from the forecast preferences file. A missing
     * entry falls back to "{}", so any key then reads as null.
     */
    private static String savedState(String key) throws Exception {
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("com.sybemex.forecastsdk.forecast", Context.MODE_PRIVATE).getString("server_api", "{}");
        return new JSONObject(json).optString(key, null);
    }

    private static void turnAlertsOn() throws Exception {
        // The device token is set before enableAlerts, and ok() turns a failed enable into a
        // failed test.
        ServerApi.getInstance().setDeviceToken("device-token");
        Outcome on = new Outcome();
        BaronForecast.getInstance().enableAlerts(on);
        on.ok();
    }

    @Test
    public void enablingAlertsProvisionsRegistersAndActivatesAndSurvivesARestart() throws Exception {
        turnAlertsOn();
        assertTrue(ServerApi.getInstance().isAlertsActive());
        String subscriber = ServerApi.getInstance().getSubscriptionId();
        assertNotNull(subscriber);

        // Clearing the in-memory subscription and flag and then calling load() shows that the
        // enable persisted both values, which is what a restart would read.
        ServerApi.getInstance().setSubscriptionId(null);
        ServerApi.getInstance().setAlertsActive(false);
        ServerApi.getInstance().load();
        assertEquals(subscriber, ServerApi.getInstance().getSubscriptionId());
        assertTrue(ServerApi.getInstance().isAlertsActive());
    }

    private static BSFavoriteLocationModel registeredPlace() throws Exception {
        BSFavoriteLocationModel place = new BSFavoriteLocationModel(32.5, -93.75, null, "Home");
        BSFavLocManager.getInstance().addLocation(place);
        Outcome added = new Outcome();
        place.initOnServer(added);
        added.ok();
        return place;
    }

    @Test
    public void favouriteIsAddedRenamedSubscribedAndDeletedOnTheServer() throws Exception {
        turnAlertsOn();
        BSFavoriteLocationModel place = registeredPlace();
        assertTrue(place.isRegisteredOnServer());
        // Keeps the uuid of the first alert type so that the same type can be toggled below.
        String type = place.getSubscriptions().get(0).getUuid();

        place.setNickName("Work");
        Outcome renamed = new Outcome();
        BSFavLocManager.getInstance().updateLocationOnServer(place, renamed);
        renamed.ok();
        // The unsubscribe is sent to the server, and the later subscribe is set only locally. The
        // fetch that follows replaces the local true with the server's false, which the assertion
        // below checks.
        place.setSubscribedForCode(false, type);
        Outcome changed = new Outcome();
        place.updateSubscriptionsOnServer(changed);
        changed.ok();
        place.setSubscribedForCode(true, type);
        Outcome read = new Outcome();
        place.fetchSubscriptionsFromServer(read);
        read.ok();
        assertFalse(place.getSubscriptions().get(0).isSubscribed());
        Outcome listed = new Outcome();
        ServerApi.getInstance().retrieveLocations(listed);
        // The label on the first listed location shows that the rename reached the server.
        assertEquals("Work", listed.ok().result.getJSONArray("locations").getJSONObject(0).getString("label"));

        Outcome deleted = new Outcome();
        BSFavLocManager.getInstance().deleteLocation(place, false, deleted);
        deleted.ok();
        Outcome after = new Outcome();
        ServerApi.getInstance().retrieveLocations(after);
        // After the deletion the server lists no locations at all, so this check assumes that
        // registeredPlace added the only one.
        assertEquals(0, after.ok().result.getJSONArray("locations").length());
    }

    @Test
    public void alertsForAPlaceAreStoredAndReloaded() throws Exception {
        turnAlertsOn();
        registeredPlace();
        Outcome got = new Outcome();
        BSAlertStorageManager.getInstance().retrieveAlerts(got);
        got.ok();
        // The alert id and its values come from the rule's server. The second lookup uses a fresh
        // manager, so matching issue dates show that the alert was stored and read back.
        BSWeatherAlert alert = BSAlertStorageManager.getInstance().getAlertById("stub-tor-1");
        assertEquals("Tornado Warning", alert.getTitle());
        assertEquals(3.5f, alert.getBti(), 0);
        assertEquals(alert.getIssueDate(), new BSAlertStorageManager().getAlertById("stub-tor-1").getIssueDate());
    }

    @Test
    public void theSevenDayOptionPurgesOlderAlertsFromTheStore() {
        BaronForecast.getInstance().initialize(RuntimeEnvironment.getApplication());
        for (String id : new String[] {"old", "new"}) {
            BSWeatherAlert alert = new BSWeatherAlert();
            alert.setAlertId(id);
            // Sets issue dates 8 days and 1 day before now (8 × 86400000 = 691200000 ms), one on
            // each side of the seven-day limit.
            alert.setIssueDate(new Date(System.currentTimeMillis() - (id.equals("old") ? 8 : 1) * 86400000L));
            BSAlertStorageManager.getInstance().updateAlertOrAdd(alert);
        }
        AlertInboxFragment inbox = new AlertInboxFragment();
        // commitNow attaches the inbox before the seven-day option is switched on. Fresh managers
        // then read the store to check what the purge kept.
        Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, inbox).commitNow();
        inbox.changedDeleteSevenDays(true);
        assertNull(new BSAlertStorageManager().getAlertById("old"));
        assertNotNull(new BSAlertStorageManager().getAlertById("new"));
    }

    @Test
    public void aGpsFixBecomesTheDevicePlace() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Updates are stopped and restarted only after permission is granted and GPS is enabled,
        // so the new request is made with both in place.
        GPSManager.getInstance().stopLocationUpdates();
        GPSManager.getInstance().startRequestedLocationUpdates(false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.74);
        fix.setLongitude(-104.99);
        shadowOf(manager).simulateLocation(fix);
        // Idling the main looper runs the delivered location callback before the device place is
        // read. The latitude must match exactly, with a delta of 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39.74, BSDeviceManager.getInstance().getDeviceLocation(true, false, false).getCoordinate().latitude, 0);
        GPSManager.getInstance().stopLocationUpdates();
    }

    @Test
    public void refusedKeyIsReplacedAndTheRequestRepeated() throws Exception {
        turnAlertsOn();
        String key = savedState("sharedAccessKey");
        // Removing the persisted key from the server makes it refuse the next request. The listing
        // must still succeed and leave a different key saved, which shows that the client obtained
        // a new key and repeated the call.
        stub.server.removeKey(key);
        Outcome listed = new Outcome();
        ServerApi.getInstance().retrieveLocations(listed);
        listed.ok();
        assertNotEquals(key, savedState("sharedAccessKey"));
    }

    @Test
    public void enablingAlertsThatAreAlreadyOnAnswers() throws Exception {
        // A second enable while alerts are already on must still report success through ok()
        // inside turnAlertsOn.
        turnAlertsOn();
        turnAlertsOn();
    }

    @Test
    public void aRefusedKeySwapKeepsTheOldKey() throws Exception {
        turnAlertsOn();
        String key = savedState("sharedAccessKey");
        Outcome swapped = new Outcome();
        // A swap to keys that the server never issued must fail, and the saved key must stay the
        // one from the enable.
        ServerApi.getInstance().updateAccessKeys("never-issued-key", "never-issued-secret", swapped);
        assertNotNull(swapped.await().failure);
        assertEquals(key, savedState("sharedAccessKey"));
    }

    @Test
    public void aPurgedKeyOfALostSubscriberRegistersAgain() throws Exception {
        turnAlertsOn();
        // Here the server knows neither the key nor the subscriber. The listing must still succeed
        // and end with a new subscription id.
        stub.server.removeKey(savedState("sharedAccessKey"));
        ServerApi.getInstance().setSubscriptionId("lost-subscriber");
        Outcome listed = new Outcome();
        ServerApi.getInstance().retrieveLocations(listed);
        listed.ok();
        assertNotEquals("lost-subscriber", ServerApi.getInstance().getSubscriptionId());
    }

    @Test
    public void anHttpErrorReachesTheHandler() throws Exception {
        turnAlertsOn();
        Outcome read = new Outcome();
        // A place at (1, 1) was never registered on the server, so its subscriptions request
        // fails, and that failure must reach the Outcome.
        new BSFavoriteLocationModel(1, 1).fetchSubscriptionsFromServer(read);
        assertNotNull(read.await().failure);
    }

    /**
     * Results come from the data array of the search response, and ok() makes a failed search fail
     * the test.
     */
    private static JSONArray search(String text) throws Exception {
        Outcome found = new Outcome();
        ServerApi.getInstance().searchLocations(text, found);
        return found.ok().result.getJSONArray("data");
    }

    @Test
    public void placesAreFoundByNameAndPostalCodeAndAnUnknownNameFindsNone() throws Exception {
        turnAlertsOn();
        // A name prefix and a postal code both find a place, while an unknown name gives an empty
        // array rather than a failure.
        assertEquals("Denver", search("Den").getJSONObject(0).getString("name"));
        assertEquals("Boulder", search("80302").getJSONObject(0).getString("name"));
        assertEquals(0, search("Atlantis").length());
    }

    @Test
    public void aPlaceRefreshesItsWeatherAndNoAlertsInForceIsNoFailure() throws Exception {
        // Weather uses its own key pair, which is registered on the server and given to the client
        // as velocity keys after setVelocitySDKUrls.
        stub.server.addKey("weather-key", "weather-secret");
        BaronForecast.getInstance().setVelocitySDKUrls();
        ServerApi.getInstance().setVelocityKeys("weather-key", "weather-secret");
        BSFavoriteLocationModel place = new BSFavoriteLocationModel(39.2, -104.85, null, "Larkspur");
        StringBuilder heard = new StringBuilder();
        // Each callback appends one letter, so the length checked below counts callbacks in total,
        // not which ones fired.
        place.addWeatherListener(new BSWeatherLocationModelListener() {
            @Override public void didUpdateCurrentConditions() { heard.append('c'); }
            @Override public void didUpdateDailyForecast() { heard.append('d'); }
            @Override public void didUpdateHourlyForecast() { heard.append('h'); }
            @Override public void didUpdateAlerts(BSWeatherLocationModel location) { heard.append('a'); }
        });
        Outcome refreshed = new Outcome();
        place.refreshWeatherData(new ArrayList<>(Arrays.asList(BSWeatherType.values())), true, refreshed);
        refreshed.ok();
        assertEquals(4, heard.length());
        assertNotNull(place.getCondition().weatherCodeValue);
        // Forecast lengths must equal the counts configured on BaronForecast. An empty alert list
        // together with a successful ok() shows that having no alerts in force is not an error.
        assertEquals(BaronForecast.getInstance().daysForecast, place.getDailyForecasts().size());
        assertEquals(BaronForecast.getInstance().hrsForecast, place.getHourlyForecasts().size());
        assertTrue(place.getAlerts().isEmpty());
    }
}
