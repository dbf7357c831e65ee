package com.sybemex.forecastsdk.ui.maps;

import static com.bradanor.velocityweather.Mapbox.OverlaysMapboxTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.PlacePin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** An alert's map button (BSAlertsInboxFragment.selectedMap hands the alert's points to the app's handler) opens the Map page on the alert. */
@RunWith(RobolectricTestRunner.class)
public class AlertMapButtonTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void theMapPageOpensOnTheAlertsPointsWithItsPinSelected() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        BaronForecast.mapButtonHander.showMapAtLatLon(new LatLng[]{new LatLng(31.0, -94.0), new LatLng(33.0, -92.0)});
        BSMapboxFragment[] page = {null};
        await(() -> (page[0] = (BSMapboxFragment) main.getSupportFragmentManager().findFragmentByTag("MapboxViewFragment")) != null
                && page[0].pinController != null);

        CameraPosition camera = page[0].getMap().getMap().getCameraPosition();
        assertEquals(32.0, camera.target.getLatitude(), 1e-6);
        assertEquals(-93.0, camera.target.getLongitude(), 1e-6);
        assertEquals(7.0, camera.zoom, 0);
        PlacePin selected = ReflectionHelpers.getField(page[0].pinController, "lastSelectedPin");
        assertTrue(selected.isTemporary());
        assertEquals(31.0, selected.loc.getLatitude(), 1e-6);
    }
}
