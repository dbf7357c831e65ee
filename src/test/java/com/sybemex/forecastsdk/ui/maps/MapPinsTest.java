/*
 * Builds the map fragment by hand inside a plain FragmentActivity under Robolectric's default
 * Application, so the test does the setup that app start would otherwise do. That setup registers
 * a key on the stub server, points the SDK at one host and loads the singletons. The test then
 * adds two favourites, hands a fresh map to AdvancedMapboxFragment and counts the features in the
 * pin layer's GeoJSON source. Finally it drops a pin by long press, waits for the pin's name, and
 * saves it through the conditions dialog's last entry.
 */
package com.sybemex.forecastsdk.ui.maps;

import static com.bradanor.velocityweather.Mapbox.OverlaysMapboxTest.await;
import static com.bradanor.velocityweather.Mapbox.OverlaysMapboxTest.idle;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.bradanor.mobilemet.ServerRule;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Mapbox.OverlaysMapboxTest;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.PlacePin;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The map page's pins: one per favourite, a long press drops a pin named by reverse geocoding,
 * and its conditions dialog saves the place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapPinsTest {

    @ClassRule public static final ServerRule stub = new ServerRule();

    @BeforeClass
    public static void setUpServer() {
        stub.server.addKey("pins-key", "pins-secret");
        // A single host, so the SDK's API calls all go to this URL.
        SDKConfiguration.setAPIHosts(Collections.singletonList("https://api.velocityweather.com/v1"));
        // Must match the key and secret added to the server above.
        SDKConfiguration.setSharedAccessKeyAndSecret("pins-key", "pins-secret");
    }

    @Test
    public void favouritesGetPinsAndADroppedPinCanBeSaved() {
        // what a fresh process's start does: the singletons read this test's (empty) preferences
        ApplicationContextManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        BSFavLocManager.getInstance().load();
        BSDeviceManager.getInstance().load();
        // Two favourites, so the pin source should hold exactly 2 features.
        BSFavLocManager.getInstance().addLocation(new BSFavoriteLocationModel(new LatLng(39.74, -104.99), null, "Denver", "Home"));
        BSFavLocManager.getInstance().addLocation(new BSFavoriteLocationModel(new LatLng(32.52, -93.75), null, "Shreveport", "Work"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdvancedMapboxFragment page = new AdvancedMapboxFragment();
        // commitNow attaches the fragment synchronously, so it has a context and child manager
        // before the map is handed to it.
        activity.getSupportFragmentManager().beginTransaction().add(page, "map").commitNow();
        // The map comes from the SDK test helper, not from the fragment's layout, and
        // onWeatherMapLoaded is called by hand in place of the load callback.
        WeatherMapbox map = OverlaysMapboxTest.newMap(activity);
        page.onWeatherMapLoaded(map);
        // Runs the posted work that places the pins before they are counted.
        idle();
        // Finds the pins' source through the symbol manager's layer, so the test doesn't depend on
        // the source's id.
        String pinsSource = map.getMap().getStyle().getLayer(map.getSymbolManager().getLayerId()).getSourceId();
        // A null filter returns every feature in the source.
        assertEquals(2, ((GeoJsonSource) map.getMap().getStyle().getSource(pinsSource)).querySourceFeatures(null).size());

        // A long press near Denver. The pin it drops is temporary, which is how the next line
        // picks it out; findFirst().get() throws if no temporary pin exists.
        map.onMapLongClick(new com.mapbox.mapboxsdk.geometry.LatLng(39.9, -104.6));
        PlacePin dropped = page.pinController.markerToPinMap.values().stream().filter(PlacePin::isTemporary).findFirst().get();
        // The nickname starts empty and fills in once reverse geocoding answers.
        await(() -> !dropped.loc.getNickName().isEmpty());

        page.showLocationConditionsDialog(dropped);
        idle();
        LocationConditionsDialog dialog = (LocationConditionsDialog) page.getChildFragmentManager().findFragmentByTag("location_conditions");
        java.util.List<LocationConditionsDialog.Entry> entries = dialog.getArguments().getParcelableArrayList("entries");
        // The save action is taken to be the last entry in the dialog's arguments.
        LocationConditionsDialog.Entry save = entries.get(entries.size() - 1);
        // Calls the static handler directly instead of clicking a row in the dialog.
        LocationConditionsDialog.handleEntryClick(dialog, save);
        // Two favourites plus the saved pin gives 3; index 2 being the new one means the save
        // appends.
        assertEquals(3, BSFavLocManager.getInstance().getLocations().size());
        assertEquals(dropped.loc.getNickName(), BSFavLocManager.getInstance().getLocations().get(2).getActualName());
    }
}
