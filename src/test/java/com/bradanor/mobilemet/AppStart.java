package com.bradanor.mobilemet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.sybemex.forecastsdk.controllers.BaronForecast;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user does: the launcher intent opens the landing page, the terms are
 * accepted when asked, and the activity the landing page goes on to is started and returned.
 */
public final class AppStart {
    private AppStart() {}

    public static Activity run(boolean networkOn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a new process holds no access keys of an earlier test's server, nor its alerts
        ReflectionHelpers.setStaticField(Class.forName("com.sybemex.forecastsdk.controllers.ServerApi"), "sharedNotificationManger", null);
        ReflectionHelpers.setStaticField(Class.forName("com.sybemex.forecastsdk.controllers.BSAlertStorageManager"), "sharedAlertStorageManager", null);
        // but the app key and open secret the application's start gave it
        BaronForecast.getInstance().setAppKey(app.getString(R.string.baronKeystoreKey));
        BaronForecast.getInstance().setAlertSharedSecret(app.getString(R.string.baronKeystoreOpenSecret));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!networkOn) {
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setDefaultNetworkActive(false);
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity landing = start(launcher);
        long end = System.currentTimeMillis() + 30_000;
        Intent next;
        while ((next = shadowOf(landing).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the landing page went nowhere");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return start(next);
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
