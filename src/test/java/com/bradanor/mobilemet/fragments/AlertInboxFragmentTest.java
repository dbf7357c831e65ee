/*
 * Checks the alert inbox against the server rule's responses, in two ways. The first test
 * subscribes a saved place to alerts, hosts the inbox fragment in a bare activity, and waits until
 * the fetched alerts reach the alert store. It then reads the second row and deletes that row's
 * alert. The second test starts the whole app with automatic alert enabling turned off, opens the
 * Alerts page and taps its switch, then resets the static flag.
 */
package com.bradanor.mobilemet.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.bradanor.mobilemet.AlertsOn;
import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.sybemex.forecastsdk.controllers.BSAlertStorageManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Alerts tab fills from the stand-in server for a subscribed place, and a row's delete button removes its alert. */
@RunWith(RobolectricTestRunner.class)
public class AlertInboxFragmentTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void showsTheServersAlertsAndDeletesOne() throws Exception {
        AlertsOn.enable("device-token");
        BSFavoriteLocationModel place = new BSFavoriteLocationModel(32.5, -93.75, null, "Home");
        BSFavLocManager.getInstance().addLocation(place);
        AlertsOn.Outcome added = new AlertsOn.Outcome();
        // The place is registered and added.ok() is called before the fragment exists, so the
        // inbox's first load already finds a subscribed place.
        place.initOnServer(added);
        added.ok();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AlertInboxFragment()).commitNow();
        boolean[] filled = {false};
        // Waits up to 1000 passes of about 10 ms each, roughly ten seconds. Each pass drains the
        // main looper so that posted callbacks run, then checks the store for the flash-flood
        // alert. A timeout does not fail here; the assertions below do.
        for (int i = 0; i < 1000 && !filled[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            filled[0] = BSAlertStorageManager.getInstance().getAlertById("stub-ffw-1") != null;
            Thread.sleep(10);
        }
        // One more drain lets the list update, posted after the store write, reach the ListView.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listview);
        // Without populateItems the ListView lays out no rows under Robolectric, so getChildAt
        // would return null.
        shadowOf(list).populateItems();
        int rows = list.getAdapter().getCount();
        assertEquals("Tornado Warning", ((TextView) list.getChildAt(1).findViewById(R.id.alert_type_text_view)).getText().toString());

        // Deleting the row-1 alert removes it from storage and from the adapter. For example,
        // three rows become two.
        list.getChildAt(1).findViewById(R.id.deleteButtonLayout).performClick();
        assertNull(BSAlertStorageManager.getInstance().getAlertById("stub-tor-1"));
        assertEquals(rows - 1, list.getAdapter().getCount());
    }

    @Test
    public void theAlertsPagesSwitchTurnsAlertsOnAfterTheStart() throws Exception {
        // the start leaves alerts off, for the switch to turn them on
        BaronForecast.autoEnableAlerts = false;
        // The flag is static, so the finally block restores it even when a wait fails. Otherwise
        // later tests would start with alerts left off.
        try {
            MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
            main.navItemAdapter.onPageSelected("Alerts", TabController.TabType.STD_ALERTS);
            SwitchCompat[] toggle = new SwitchCompat[1];
            // The one-element array lets the lambda keep the view it found. The tap happens only
            // once the switch is inflated and also shown.
            AppStart.waitUntil(() -> (toggle[0] = main.findViewById(R.id.enable_alerts_check_box)) != null && toggle[0].isShown());
            toggle[0].performClick();
            AppStart.waitUntil(() -> BaronForecast.getInstance().isBaronAlertsActive());
        } finally {
            BaronForecast.autoEnableAlerts = true;
        }
    }
}
