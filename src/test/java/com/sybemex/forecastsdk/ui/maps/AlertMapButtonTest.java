/*
 * Checks both routes from an alert to the map: a direct call on BaronForecast.mapButtonHander with
 * the alert's points, and a tap on an inbox row's map button. Either route must leave the map
 * fragment centred on the alert at zoom 7, with a temporary pin selected. Each test starts the app
 * with AppStart.run, then polls with await or waitUntil, because the fragment and the list appear
 * some time after the triggering call.
 */
package com.sybemex.forecastsdk.ui.maps;

import static com.bradanor.mobilemet.AppStart.waitUntil;
import static com.bradanor.velocityweather.Mapbox.OverlaysMapboxTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.sybemex.forecastsdk.controllers.BSAlertStorageManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherAlert;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.PlacePin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Date;

/** An alert's map button (BSAlertsInboxFragment.selectedMap hands the alert's points to the app's handler) opens the Map page on the alert. */
@RunWith(RobolectricTestRunner.class)
public class AlertMapButtonTest {
    @Rule public final ServerRule stub = new ServerRule();

    /**
     * Waits until the fragment tagged MapboxViewFragment exists and has its pinController. It then
     * checks the camera centre to within 1e-6 degrees, the zoom at exactly 7, and that the last
     * selected pin is temporary and sits at pinLatitude. The pin latitude is a separate argument
     * because the camera can centre between points while the pin sits on one of them.
     */
    private static void assertMapOn(MobileMetActivity main, double latitude, double longitude, double pinLatitude) throws Exception {
        // A one-element array, so the lambda passed to await can store the fragment it found; a
        // local variable can't be assigned from inside a lambda.
        BSMapboxFragment[] page = {null};
        await(() -> (page[0] = (BSMapboxFragment) main.getSupportFragmentManager().findFragmentByTag("MapboxViewFragment")) != null
                && page[0].pinController != null);
        CameraPosition camera = page[0].getMap().getMap().getCameraPosition();
        assertEquals(latitude, camera.target.getLatitude(), 1e-6);
        assertEquals(longitude, camera.target.getLongitude(), 1e-6);
        assertEquals(7.0, camera.zoom, 0);
        // The field is read by reflection by its name, so renaming lastSelectedPin breaks this
        // test at run time, not at compile time.
        PlacePin selected = ReflectionHelpers.getField(page[0].pinController, "lastSelectedPin");
        assertTrue(selected.isTemporary());
        assertEquals(pinLatitude, selected.loc.getLatitude(), 1e-6);
    }

    @Test
    public void theMapPageOpensOnTheAlertsPointsWithItsPinSelected() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        // Two corners, (31,-94) and (33,-92). The expected centre is their midpoint: (31+33)/2 =
        // 32 and (-94-92)/2 = -93. The pin is expected at the first point's latitude, 31.
        BaronForecast.mapButtonHander.showMapAtLatLon(new LatLng[]{new LatLng(31.0, -94.0), new LatLng(33.0, -92.0)});
        assertMapOn(main, 32.0, -93.0, 31.0);
    }

    @Test
    public void anInboxRowsMapButtonOpensTheMapOnTheOnePlaceItsAlertNames() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        // Two distant favourites. A centre on Anchorage (61.2, -149.9) shows that only the alert's
        // named place was used; a midpoint of both would be (42.875, -115.85).
        BSFavLocManager.getInstance().addLocation(new BSFavoriteLocationModel(61.2, -149.9, null, "Anchorage"));
        BSFavLocManager.getInstance().addLocation(new BSFavoriteLocationModel(24.55, -81.8, null, "Key West"));
        BSWeatherAlert alert = new BSWeatherAlert();
        alert.setAlertId("one-place");
        alert.setCode("WSW");
        alert.setTitle("Ice Storm Warning");
        alert.setIssueDate(new Date());
        // Names only one of the two favourites, which the last assertion expects as both centre
        // and pin.
        alert.setLocationNames(Collections.singletonList("Anchorage"));
        BSAlertStorageManager.getInstance().updateAlertOrAdd(alert);

        // Switches to the Alerts page through the adapter directly, without tapping a tab.
        main.navItemAdapter.onPageSelected("Alerts", TabController.TabType.STD_ALERTS);
        ListView[] list = {null};
        // A count above 1 is needed because the loop below starts at row 1, so the alert must have
        // a row after row 0.
        waitUntil(() -> (list[0] = main.findViewById(R.id.listview)) != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1);
        // Robolectric does not lay out a ListView on its own; populateItems makes the child views
        // that the loop reads.
        shadowOf(list[0]).populateItems();
        // Row 0 is skipped, and every row whose type text matches gets clicked. If none matches,
        // nothing opens the map and the checks that follow cannot pass.
        for (int row = 1; row < list[0].getChildCount(); row++) {
            TextView type = list[0].getChildAt(row).findViewById(R.id.alert_type_text_view);
            // The type view is expected to show the alert's title, not its code WSW; contentEquals
            // compares the CharSequence without converting it.
            if (type != null && "Ice Storm Warning".contentEquals(type.getText())) {
                list[0].getChildAt(row).findViewById(R.id.mapButtonLayout).performClick();
            }
        }
        assertMapOn(main, 61.2, -149.9, 61.2);
    }
}
