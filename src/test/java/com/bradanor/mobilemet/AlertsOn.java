package com.bradanor.mobilemet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Turns alerts on with the stand-in server (mobilemet.server set) as on a first start. */
public final class AlertsOn {
    private AlertsOn() {}

    public static void enable(String deviceToken) throws Exception {
        // A first start: the tests before this one leave their alerts registration in the process.
        ReflectionHelpers.setStaticField(Class.forName("com.sybemex.forecastsdk.controllers.ServerApi"), "sharedNotificationManger", null);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationContextManager.getInstance().setContext(app);
        BaronForecast.getInstance().initialize(app);
        BaronForecast.getInstance().setAppKey("mobilemet-app");
        BaronForecast.getInstance().setAlertSharedSecret("mobilemet-open-secret");
        BaronForecast.getInstance().setDeviceToken(deviceToken);
        BSFavLocManager.getInstance().load();
        boolean[] on = {false};
        BaronForecast.getInstance().enableAlerts(doneFlag(on));
        idleUntil(on);
    }

    /** Runs the main looper until done says so (Volley answers there). */
    public static void idleUntil(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done[0]);
    }

    public static CompletionHandler doneFlag(boolean[] done) {
        return new CompletionHandler() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onFailure(Throwable error) { throw new AssertionError(error); }
        };
    }
}
