/*
 * Turns alerts on for a test. It sets the device token, calls load on BSFavLocManager, asks the
 * forecast SDK to enable alerts, and blocks until the handler answers. The test fails on a timeout
 * or on a reported failure.
 */
package com.bradanor.mobilemet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;

import org.json.JSONObject;

/** Turns alerts on with the stand-in server (mobilemet.server set) and the keys SybeMexApplication.onCreate gave. */
public final class AlertsOn {
    private AlertsOn() {}

    public static void enable(String deviceToken) throws Exception {
        BaronForecast.getInstance().setDeviceToken(deviceToken);
        BSFavLocManager.getInstance().load();
        Outcome on = new Outcome();
        BaronForecast.getInstance().enableAlerts(on);
        on.ok();
    }

    /** What a handler was told, waited for on the main looper where Volley delivers. */
    public static final class Outcome implements CompletionHandler, PostCompletionHandler {
        public boolean done;
        public JSONObject result;
        public Throwable failure;

        @Override public void onSuccess() { done = true; }
        @Override public void onSuccess(JSONObject result) { this.result = result; done = true; }
        @Override public void onFailure(Throwable exception) { failure = exception; done = true; }

        public Outcome await() throws InterruptedException {
            // Up to 1000 rounds of idling plus a 10 ms sleep, so the wait gives up after at least
            // 10 seconds. The loop stops early once any of the three callbacks has set done.
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }

        public Outcome ok() throws InterruptedException {
            await();
            // A success leaves failure null; an onFailure call becomes an AssertionError carrying
            // the cause.
            if (failure != null) throw new AssertionError(failure);
            return this;
        }
    }
}
