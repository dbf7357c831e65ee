/*
 * Drives the app's screens end to end. Each test starts the app with AppStart.run, opens each next
 * screen from the intent the previous screen started, and uses waitUntil for server work to show
 * up in views, toasts or model state. One long test follows a single place from search through
 * save, edit and delete. At each step it checks the local favourites, the list observed from
 * LocationViewModel and the subscriptions held by the server.
 */
package com.sybemex.forecastsdk.ui.locations;

import static com.bradanor.mobilemet.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bradanor.mobilemet.AlertsOn;
import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.home.vm.LocationViewModel;
import com.bradanor.mobilemet.services.BSFirebaseMessagingService;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BSLocationManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSSubscription;
import com.sybemex.forecastsdk.ui.locations.addLocation.BSAddLocationActivity;
import com.sybemex.forecastsdk.ui.maps.BSMapActivity;
import com.sybemex.forecastsdk.ui.maps.SimpleMapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The places screen from the main screen's Places page: a place searched by name, saved with
 * alerts, renamed, narrowed to fewer alert types and deleted; the map's places button; the home
 * page's "Add a location".
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesScreenTest {
    @Rule public final ServerRule stub = new ServerRule();

    /**
     * Checks that the started intent names the expected activity before building it, so a wrong
     * navigation fails here with both class names. setup() then takes the activity through create,
     * start and resume.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static BSAddLocationActivity openEditor(BSLocationsActivity places, BSLocationModel place) {
        // Resumes the places screen before clicking, as returning from an editor would. It then
        // clicks the row at the place's index in the ordered favourites list, which assumes the
        // list view shows that same order; position and id are both that index.
        places.onResume();
        int row = new BSLocationManager().getOrderedLocationList(true).indexOf(place);
        ((ListView) places.findViewById(R.id.places_list)).performItemClick(null, row, row);
        return open(BSAddLocationActivity.class, shadowOf(places).getNextStartedActivity());
    }

    private static void search(BSAddLocationActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.place_search_field)).setText(text);
        editor.findViewById(R.id.place_search_button).performClick();
    }

    /**
     * Subscription rows fill in later, so the editor is used only once all four are present.
     */
    private static LinearLayout alertTypes(BSAddLocationActivity editor) throws InterruptedException {
        LinearLayout types = editor.findViewById(R.id.place_subscriptions);
        waitUntil(() -> types.getChildCount() == 4);
        return types;
    }

    @Test
    public void aSearchedPlaceIsSavedWithAlertsRenamedNarrowedAndDeleted() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        // A one-element array lets the lambda keep the latest list that the view model publishes.
        List<BSLocationModel>[] shown = new List[1];
        new ViewModelProvider(main).get(LocationViewModel.class).locationList.observeForever(list -> shown[0] = list);
        // A new messaging token is delivered before alerts are enabled from the Alerts page, and
        // the test waits until alerts are registered before moving on.
        Robolectric.buildService(BSFirebaseMessagingService.class).create().get().onNewToken("places-token");
        main.navItemAdapter.onPageSelected("Alerts", TabController.TabType.STD_ALERTS);
        View[] alertsOn = new View[1];
        waitUntil(() -> (alertsOn[0] = main.findViewById(R.id.enable_alerts_check_box)) != null);
        alertsOn[0].performClick();
        waitUntil(BaronForecast.getInstance()::isBaronAlertsRegistered);
        // The Home page is shown and its weather list created before the Places page starts the
        // places screen.
        main.navItemAdapter.onPageSelected("Home", TabController.TabType.STD_TILES);
        waitUntil(() -> main.findViewById(R.id.weather_recycler_view) != null);
        main.navItemAdapter.onPageSelected("Places", TabController.TabType.STD_SITES);
        BSLocationsActivity places = open(BSLocationsActivity.class, shadowOf(main).getNextStartedActivity());
        places.findViewById(R.id.add_place_button).performClick();
        BSAddLocationActivity editor = open(BSAddLocationActivity.class, shadowOf(places).getNextStartedActivity());

        // An unknown name produces only a toast that quotes the search text.
        search(editor, "Atlantis");
        waitUntil(() -> "No place matches \"Atlantis\".".equals(ShadowToast.getTextOfLatestToast()));

        // The partial name must give exactly one result, and picking it fills the name field with
        // that place's label before the test replaces it.
        search(editor, "Pari");
        ListView results = editor.findViewById(R.id.place_results);
        waitUntil(() -> results.getCount() == 1);
        results.performItemClick(null, 0, 0);
        EditText name = editor.findViewById(R.id.place_name_field);
        assertEquals("Paris, IDF", name.getText().toString());
        name.setText("Aunt Mia");
        // Turning the alerts switch on loads the four alert types. The save waits for them, and
        // the editor finishes once the save completes.
        editor.findViewById(R.id.place_alerts_switch).performClick();
        alertTypes(editor);
        editor.findViewById(R.id.place_save_button).performClick();
        waitUntil(editor::isFinishing);

        // The place is found by its new nickname. Its timezone and its appearance in the observed
        // list both arrive later, so they are awaited rather than asserted.
        BSLocationModel saved = (BSLocationModel) BSFavLocManager.getInstance().getLocationForName("Aunt Mia");
        assertTrue(saved.isRegisteredOnServer());
        waitUntil(() -> "Europe/Paris".equals(saved.getTimezone().getID()));
        waitUntil(() -> shown[0] != null && shown[0].contains(saved));

        editor = openEditor(places, saved);
        name = editor.findViewById(R.id.place_name_field);
        assertEquals("Aunt Mia", name.getText().toString());
        // Tapping the first type row turns that type off. The server afterwards holds four
        // subscriptions with only tornado-warning unsubscribed, so the first row is that type;
        // each uuid serves as its assertion message.
        name.setText("Mia");
        ((TextView) alertTypes(editor).getChildAt(0)).performClick();
        editor.findViewById(R.id.place_save_button).performClick();
        waitUntil(editor::isFinishing);
        assertEquals("Mia", saved.getNickName());
        AlertsOn.Outcome read = new AlertsOn.Outcome();
        saved.fetchSubscriptionsFromServer(read);
        read.ok();
        assertEquals(4, saved.getSubscriptions().size());
        for (BSSubscription subscription : saved.getSubscriptions()) {
            assertEquals(subscription.getUuid(), !subscription.getUuid().equals("tornado-warning"), subscription.isSubscribed());
        }

        editor = openEditor(places, saved);
        // Deleting removes the place locally, from the observed list and from the server, where
        // fetching its subscriptions now fails.
        editor.findViewById(R.id.place_delete_button).performClick();
        waitUntil(editor::isFinishing);
        assertFalse(BSFavLocManager.getInstance().getLocations().contains(saved));
        waitUntil(() -> !shown[0].contains(saved));
        AlertsOn.Outcome gone = new AlertsOn.Outcome();
        saved.fetchSubscriptionsFromServer(gone);
        assertNotNull(gone.await().failure);
    }

    @Test
    public void theMapsPlacesButtonPicksAPlace() throws Exception {
        AppStart.run(true);
        // This place is added after start-up, so the chooser is expected to show it as its last
        // row.
        BSFavLocManager.getInstance().addLocation(new BSFavoriteLocationModel(47.6, -122.33, null, "Seattle"));
        BSMapActivity map = Robolectric.buildActivity(BSMapActivity.class).setup().get();
        View button = map.getSupportActionBar().getCustomView();
        button.performClick();
        // The places button starts the chooser for a result, and receiveResult hands the chooser's
        // result intent back to the map. That result must make Seattle both the selected place and
        // the button label.
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        PlacesChooserActivity chooser = open(PlacesChooserActivity.class, request.intent);
        ListView list = chooser.findViewById(R.id.places_list);
        list.performItemClick(null, list.getCount() - 1, 0);
        assertTrue(chooser.isFinishing());
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        assertEquals("Seattle", BSActiveLocationManager.getInstance().getSelectedLocation().getNickName());
        assertEquals("Seattle", ((TextView) button.findViewById(R.id.locationManagerButton)).getText().toString());
    }

    @Test
    public void theMapPageSurvivesARecreate() throws Exception {
        AppStart.run(true);
        ActivityController<BSMapActivity> page = Robolectric.buildActivity(BSMapActivity.class).setup();
        // After a recreate, the fragment manager must hold exactly one SimpleMapFragment, so the
        // restored fragment is not joined by a second one.
        page.recreate();
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SimpleMapFragment).count());
    }

    @Test
    public void withNoPlacesAddALocationOpensThePlacesScreen() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        main.navItemAdapter.onPageSelected("Places", TabController.TabType.STD_SITES);
        BSLocationsActivity places = open(BSLocationsActivity.class, shadowOf(main).getNextStartedActivity());
        // Deletes every saved place through its editor. The home page's no-location text then
        // becomes visible, and tapping it must start the places screen again, which open checks.
        for (BSLocationModel place : BSFavLocManager.getInstance().getLocations()) {
            openEditor(places, place).findViewById(R.id.place_delete_button).performClick();
        }
        TextView text = main.findViewById(R.id.weather_noloc_textview);
        waitUntil(() -> text.getVisibility() == View.VISIBLE);
        text.performClick();
        open(BSLocationsActivity.class, shadowOf(main).getNextStartedActivity());
    }
}
