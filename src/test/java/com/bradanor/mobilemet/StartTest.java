/*
 * Checks where the app's start ends, with a fresh server for each test: the main screen when the
 * network is on, and the no-internet screen when it is off.
 */
package com.bradanor.mobilemet;

import static org.junit.Assert.assertEquals;

import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.views.NoInternetActivity;
import com.sybemex.forecastsdk.controllers.BaronForecast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void theStartReachesTheMainScreen() throws Exception {
        assertEquals(MobileMetActivity.class, AppStart.run(true).getClass());
        // with the keys onCreate gave, the start turns alerts on
        AppStart.waitUntil(() -> BaronForecast.getInstance().isBaronAlertsActive());
    }

    @Test
    public void withoutNetworkTheStartShowsNoInternet() throws Exception {
        assertEquals(NoInternetActivity.class, AppStart.run(false).getClass());
    }
}
