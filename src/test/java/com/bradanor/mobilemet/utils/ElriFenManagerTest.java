/*
 * Logs a screen open from a bare Activity, then polls the interactions endpoint on the ServerRule
 * server using the profile id the client holds. The id can be empty, and the endpoint can answer
 * not found until the event is stored, so both cases simply retry.
 */
package com.bradanor.mobilemet.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bradanor.mobilemet.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A screen-open event reaches the ElriFen endpoint (bc_server_url) under the profile the server
 * gave the client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElriFenManagerTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void screenOpenReachesTheEndpoint() throws Exception {
        String base = "http://127.0.0.1:" + stub.server.port();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ElriFenManager.logScreenOpen(activity);

        String profile = "";
        // Tries up to 500 times, 10 ms apart, for about five seconds, and stops once the body
        // names the Activity screen.
        for (int i = 0; i < 500 && !profile.contains("\"Activity\""); i++) {
            Thread.sleep(10);
            String id = new ElriFenManager(activity).getElriFenProfileId();
            if (id.isEmpty()) continue;
            // URL.openStream turns a 404 answer into FileNotFoundException.
            try (InputStream in = new URL(base + "/bc.mobilemet.example/interactions?profileId=" + id).openStream()) {
                profile = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (FileNotFoundException notStoredYet) {
                // a client kept from an earlier test reuses its profile id: the server stores it
                // with the first event
            }
        }
        // The whole body is the failure message. The expected screenName is the simple class name
        // of the bare Activity.
        assertTrue(profile, profile.contains("\"eventType\":\"PAGEVIEW\"") && profile.contains("\"screenName\":\"Activity\""));
    }
}
