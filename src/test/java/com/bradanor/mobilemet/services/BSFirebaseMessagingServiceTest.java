/*
 * Runs BSFirebaseMessagingService by hand and checks its output in two places. Notifications are
 * read back from the shadow NotificationManager. The subscriber record is fetched over HTTP from
 * the ServerRule server. notify writes the silent-hours window into shared preferences before
 * delivering the message, so the service sees that window at receive time.
 */
package com.bradanor.mobilemet.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradanor.mobilemet.AlertsOn;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.messaging.RemoteMessage;
import com.sybemex.forecastsdk.controllers.BaronForecast;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Calendar;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Signatures;
import stubserver.StubServer;

/**
 * A push message becomes a notification whose tap opens the landing page on the tab it names, silent
 * within the silent hours; a new push token reaches the alerts server.
 */
@RunWith(RobolectricTestRunner.class)
public class BSFirebaseMessagingServiceTest {
    @Rule public final ServerRule stub = new ServerRule();

    /** Silent hours from the hour offset fromNow to one hour after it. */
    private static Notification notify(String type, String message, int fromNow) {
        // Worked example: at hour 14 with fromNow 2 the window is 16 to 18, which leaves the
        // current hour outside it. With fromNow -1 the window is 13 to 15, which covers 14. The
        // +24 keeps a negative offset non-negative before the modulo, so at hour 0 with -1 the
        // window runs from 23 to 1.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        RuntimeEnvironment.getApplication().getSharedPreferences("BSAddLocationPrefs", Context.MODE_PRIVATE).edit()
                .putInt("silent_alerts_from", (hour + fromNow + 24) % 24).putInt("silent_alerts_to", (hour + fromNow + 2) % 24).commit();
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("message", message);
        // The service is created and called on the test thread, so its notification is already
        // posted when the call returns.
        Robolectric.buildService(BSFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each test posts one message, so the first notification recorded is the one to check.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void aForecastMessageOpensTheForecastTab() {
        Notification notification = notify("std-forecast", "Tornado Warning for Home", 2);
        // Outside the silent window the message goes on the normal channel.
        assertEquals("channel-baron", notification.getChannelId());
        // The tap intent is the saved intent of the pending intent. std-forecast maps to the
        // STD_FORECAST tab, and the message text becomes pushLocationText.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LandingPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("STD_FORECAST", intent.getStringExtra("tab"));
        assertTrue(intent.getBooleanExtra("deepLink", false));
        assertTrue(intent.getBooleanExtra("openedFromPush", false));
        assertEquals("Tornado Warning for Home", intent.getStringExtra("pushLocationText"));
        // Starting an activity from a service context requires NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aMessageWithinTheSilentHoursIsSilent() {
        // An offset of -1 puts the current hour inside the window, so the silent channel is
        // chosen, and that channel must have been created with low importance.
        Notification notification = notify("std-forecast", "Flood Advisory for Home", -1);
        assertEquals("channel-baron-silent", notification.getChannelId());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("channel-baron-silent").getImportance());
    }

    /** The subscriber as the stand-in server holds it, asked with the access key the app saved. */
    private static JsonObject subscriber(StubServer server) throws Exception {
        // The access key comes from the JSON saved under server_api. A missing entry yields {},
        // and getString then throws, which fails the test.
        String key = new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("com.sybemex.forecastsdk.forecast", Context.MODE_PRIVATE)
                .getString("server_api", "{}")).getString("sharedAccessKey");
        String path = "/v2/" + key + "/subscriber/" + BaronForecast.getInstance().getSubscriptionID();
        // The timestamp is in seconds. The signature is an HMAC over the method, path and query
        // joined by newlines, keyed with the server's secret for that key. It is Base64-encoded
        // and then URL-escaped, because Base64 can contain +, / and =.
        String query = "ts=" + System.currentTimeMillis() / 1000;
        String sig = Base64.getEncoder().encodeToString(Signatures.hmac(server.secret(key), "GET\n" + path + "\n" + query));
        // Requests go to the local port, with the alerts host kept as the first path segment.
        URL url = new URL("http://127.0.0.1:" + server.port() + "/alerts-v2.velocityweather.com" + path + "?" + query + "&sig=" + URLEncoder.encode(sig, "UTF-8"));
        try (InputStreamReader in = new InputStreamReader(url.openStream())) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("subscriber");
        }
    }

    @Test
    public void aNewTokenIsPingedToTheServer() throws Exception {
        // The test starts from a subscription that already holds old-token, so the stored token
        // must actually be replaced.
        AlertsOn.enable("old-token");
        Robolectric.buildService(BSFirebaseMessagingService.class).create().get().onNewToken("new-token");
        boolean[] pinged = {false};
        // Polls up to 100 times, 50 ms apart, for about five seconds. Success needs both a
        // last_ping field and the new delivery token.
        for (int i = 0; i < 100 && !pinged[0]; i++) {
            JsonObject held = subscriber(stub.server);
            pinged[0] = held.has("last_ping") && held.get("delivery_token").getAsString().equals("new-token");
            Thread.sleep(50);
        }
        assertTrue("no ping brought the new token to the server", pinged[0]);
    }
}
