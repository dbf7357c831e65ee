/*
 * Robolectric tests of the home page's weather pager. setUp adds two favourites, Home and Work,
 * and simulates a GPS fix before starting the app, then waits for at least three pages: the device
 * place plus both favourites. Weather fills in asynchronously, so page() scrolls and polls until a
 * page's temperatures and hourly row are filled. The tests check the page names, the forecast page
 * that a tap opens, that places drop the home page's weather listeners once it is replaced, and
 * that the map tile follows a swipe.
 */
package com.bradanor.mobilemet.modules.home;

import static com.bradanor.mobilemet.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.config.models.tiles.MapTileModel;
import com.bradanor.mobilemet.modules.home.views.MasterWeatherConditionView;
import com.bradanor.mobilemet.modules.home.views.WeatherConditionViewHolder;
import com.bradanor.mobilemet.modules.home.views.WeatherMapView;
import com.google.gson.JsonParser;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.GPSManager;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The home page's conditions tile, the forecast page it opens and the map tile that follows it, with
 * a GPS fix in Denver and two saved places whose weather comes from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @Rule public final ServerRule stub = new ServerRule();

    private Activity activity;
    private RecyclerView pager;

    @Before
    public void setUp() throws Exception {
        // The context is set before the managers load, matching the first step of beginStartup.
        ApplicationContextManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        BSFavLocManager.getInstance().load();
        // Favourites are added before AppStart.run, so seedDefaultLocation finds a non-empty list
        // and adds no default place.
        BSFavLocManager.getInstance().addLocation(new BSFavoriteLocationModel(32.5, -93.75, null, "Home"));
        BSFavLocManager.getInstance().addLocation(new BSFavoriteLocationModel(40.7, -74.0, null, "Work"));
        BSDeviceManager.getInstance().load();
        // Updates are stopped before the provider and fix are set up, so the start below begins
        // its updates against the simulated fix.
        GPSManager.getInstance().stopLocationUpdates();
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager enables GPS and receives a fix near Denver, which the first
        // page's name is expected to match.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.74);
        fix.setLongitude(-104.99);
        shadowOf(gps).simulateLocation(fix);
        activity = AppStart.run(true);
        // The assignment inside the lambda stores the found pager in the field. Three items are
        // needed: the device place and the two favourites.
        waitUntil(() -> (pager = activity.findViewById(R.id.weather_recycler_view)) != null
                && pager.getAdapter() != null && pager.getAdapter().getItemCount() >= 3);
    }

    /** The page shown at the position once filled; a changed place list rebuilds the pages, so it is looked up again. */
    private View page(int position) throws InterruptedException {
        // A one-slot array is used because the lambda can only capture effectively final locals;
        // the lambda writes the found view into it.
        View[] page = new View[1];
        waitUntil(() -> {
            // Scrolling on each poll makes the RecyclerView lay out that position, since
            // findViewByPosition returns null for items that are not laid out.
            pager.scrollToPosition(position);
            page[0] = pager.getLayoutManager().findViewByPosition(position);
            // "---" is the text shown before data arrives. A page counts as ready only when both
            // temperature texts differ from it and the hourly row has children.
            return page[0] != null && !"---".equals(((TextView) page[0].findViewById(R.id.currentTempTextView)).getText().toString())
                    && !"---".equals(((TextView) page[0].findViewById(R.id.dailyTempTextView3)).getText().toString())
                    && ((LinearLayout) page[0].findViewById(R.id.hourly_forecast_view)).getChildCount() > 0;
        });
        return page[0];
    }

    @Test
    public void homePageShowsTheConditionsOfTheDeviceAndBothPlaces() throws Exception {
        // Waits until position 0 carries the name Denver, CO, which comes from the GPS fix set in
        // setUp.
        waitUntil(() -> pager.getLayoutManager().findViewByPosition(0) != null && "Denver, CO".equals(
                ((TextView) pager.getLayoutManager().findViewByPosition(0).findViewById(R.id.placeNickName)).getText().toString()));
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            View page = page(i);
            names.add(((TextView) page.findViewById(R.id.placeNickName)).getText().toString());
        }
        // Compared as a set, so the order of the pages after the device page is not asserted.
        assertEquals(Set.of("Denver, CO", "Home", "Work"), names);
    }

    @Test
    public void tappingThePlaceOpensItsForecastWithTheDays() throws Exception {
        View page = page(1);
        String name = ((TextView) page.findViewById(R.id.placeNickName)).getText().toString();
        page.performClick();
        waitUntil(() -> activity.findViewById(R.id.forecastDaily) != null
                && ((LinearLayout) activity.findViewById(R.id.forecastDaily)).getChildCount() >= 3
                && ((LinearLayout) activity.findViewById(R.id.forecastHourly)).getChildCount() > 0);
        // The forecast page must show the same name as the page that was tapped.
        assertEquals(name, ((TextView) activity.findViewById(R.id.forecastPlace)).getText().toString());
    }

    @Test
    public void thePlacesLetGoOfTheHomePageOnceAnotherPageReplacesIt() throws Exception {
        View page = page(1);
        MasterWeatherConditionView tile = FragmentManager.findFragment(pager);
        // Both the tile fragment's and the page holder's listeners are captured before the tap,
        // because the tap replaces the home page.
        Set<Object> homeListeners = Set.of(tile.weatherListener, ((WeatherConditionViewHolder) pager.getChildViewHolder(page)).weatherListener);
        page.performClick();
        waitUntil(() -> activity.findViewById(R.id.forecastDaily) != null);
        for (BSLocationModel place : BSFavLocManager.getInstance().getLocations()) {
            // weatherListeners is read by reflection to reach each place's listener list. None of
            // its entries may be one of the two listeners captured above.
            for (Object listener : (List<?>) ReflectionHelpers.getField(place, "weatherListeners")) {
                assertFalse(homeListeners.contains(listener));
            }
        }
    }

    @Test
    public void swipingToAPlaceMovesTheMapTileThere() throws Exception {
        WeatherMapView tile = new WeatherMapView();
        // A minimal JSON object holding only a type is enough to give the tile its model.
        tile.tile = new MapTileModel(JsonParser.parseString("{\"type\":\"map\"}").getAsJsonObject());
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(android.R.id.content, tile).commitNow();
        String name = ((TextView) page(1).findViewById(R.id.placeNickName)).getText().toString();
        // Passes once the tile's location is the place whose page was scrolled to.
        waitUntil(() -> tile.location != null && name.equals(tile.location.getNickName()));
    }
}
