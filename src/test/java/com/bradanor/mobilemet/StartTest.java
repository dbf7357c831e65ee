/*
 * Robolectric tests that drive the app's start through AppStart and StartupManager, with
 * ServerRule in place for each test. Two tests check which screen the start lands on with and
 * without network. The third checks that a default place that fails to save raises its error
 * dialog on the activity passed to beginStartup.
 */
package com.bradanor.mobilemet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.views.NoInternetActivity;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.StartupManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void theStartReachesTheMainScreen() throws Exception {
        // A start given true must land on MobileMetActivity, while false lands on
        // NoInternetActivity in the test below.
        assertEquals(MobileMetActivity.class, AppStart.run(true).getClass());
        // with the keys onCreate gave, the start turns alerts on
        AppStart.waitUntil(() -> BaronForecast.getInstance().isBaronAlertsActive());
    }

    @Test
    public void withoutNetworkTheStartShowsNoInternet() throws Exception {
        assertEquals(NoInternetActivity.class, AppStart.run(false).getClass());
    }

    @Test
    public void aDefaultPlaceThatCannotBeSavedShowsItsErrorOnTheStartingScreen() {
        Activity starting = Robolectric.buildActivity(Activity.class).setup().get();
        // The default place is set to coordinates 0,0 with the name Nowhere, and the test expects
        // saving it to fail.
        BaronForecast.getInstance().setDefaultLocation("0", "0", "Nowhere", "Nowhere");
        // The shared StartupManager keeps its delegate between calls, so clearing it keeps any
        // earlier delegate out of this run.
        StartupManager.getInstance().delegate = null;
        // Both flags are false, so finish neither starts GPS nor refreshes weather, and any dialog
        // must come from the seeding step.
        StartupManager.getInstance().beginStartup(starting, false, false);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Could not save location. Please try again later.", shadowOf(error).getMessage().toString());
        // a device shows a dialog only in a window that has a token
        assertNotNull(error.getWindow().getAttributes().token);
    }
}
