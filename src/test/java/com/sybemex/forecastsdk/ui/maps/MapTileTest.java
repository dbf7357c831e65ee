/*
 * Starts the app and adds a WeatherMapView, built from a minimal map tile JSON, to the activity's
 * content. It then waits until the view's SimpleMapFragment child has exactly one tile layer with
 * at least one visible overlay. After that it checks the layer's product code against the default
 * radar resource and the camera target against the single saved place. Last, it clicks the tile's
 * transparent image and waits for a MapboxViewFragment.
 */
package com.sybemex.forecastsdk.ui.maps;

import static org.junit.Assert.assertEquals;
import static com.bradanor.mobilemet.AppStart.waitUntil;

import androidx.fragment.app.FragmentActivity;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.fragments.MapboxViewFragment;
import com.bradanor.mobilemet.modules.config.models.tiles.MapTileModel;
import com.bradanor.mobilemet.modules.home.views.WeatherMapView;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayer;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import map.tiles.TileOverlayState;

/**
 * The home page's Google map tile: its SimpleMapFragment shows the default radar product's tiles
 * over the saved place, and a tap on the tile opens the map page.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTileTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Sets the context before the favourite is added, as in a normal app start.
        ApplicationContextManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The only saved place, which the test reads back as index 0.
        BSFavLocManager.getInstance().addLocation(new BSFavoriteLocationModel(32.5, -93.75, null, "Home"));
    }

    /**
     * False until the fragment exists, its map is available, exactly one TileProductLayer exists
     * and its tile manager is made; from then on, true once any cached tile has a visible overlay.
     */
    private static boolean showsTiles(SimpleMapFragment map) {
        if (map == null || !map.mapController.isMapAvailable()) return false;
        List<TileProductLayer> radar = map.mapController.getMap().getLayersByType(TileProductLayer.class);
        if (radar.size() != 1 || radar.get(0).tileManager == null) return false;
        // Holds the cache's monitor while streaming its tiles, so code that locks the same object
        // can't change them mid-read.
        synchronized (radar.get(0).tileManager.cache) {
            return radar.get(0).tileManager.cache.tiles.values().stream().anyMatch(t -> ((TileOverlayState) t).overlay != null && ((TileOverlayState) t).overlay.isVisible());
        }
    }

    @Test
    public void theMapTileShowsTheRadarOverThePlaceAndATapOpensTheMapPage() throws Exception {
        FragmentActivity activity = (FragmentActivity) AppStart.run(true);
        WeatherMapView tile = new WeatherMapView();
        // The JSON names no product, so the tile must fall back to the default radar code checked
        // below.
        tile.tile = new MapTileModel(JsonParser.parseString("{\"type\":\"map\",\"label\":\"Radar\"}").getAsJsonObject());
        // commitNow adds the view at once, so its child fragment manager can be polled right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tile).commitNow();
        waitUntil(() -> showsTiles((SimpleMapFragment) tile.getChildFragmentManager().findFragmentById(R.id.mapFragmentContainer)));

        SimpleMapFragment map = (SimpleMapFragment) tile.getChildFragmentManager().findFragmentById(R.id.mapFragmentContainer);
        assertEquals(activity.getString(R.string.defaultForecastRadarProductCode), map.mapController.getMap().getLayersByType(TileProductLayer.class).get(0).getProductCode());
        // A Google Maps LatLng here, unlike the Mapbox one on the map page; both coordinates are
        // checked to within 1e-6.
        LatLng target = map.mapController.getMap().map.getCameraPosition().target;
        BSLocationModel place = BSFavLocManager.getInstance().getLocations().get(0);
        assertEquals(place.getLatitude(), target.latitude, 1e-6);
        assertEquals(place.getLongitude(), target.longitude, 1e-6);

        // The tap goes to transparentImage, the view that takes clicks on the tile.
        tile.transparentImage.performClick();
        // Passes once any MapboxViewFragment is among the activity's fragments.
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MapboxViewFragment));
    }
}
