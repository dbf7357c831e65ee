/*
 * Runs the radar layers on a Google MapView laid out at 600 px. A TileManager fetches the visible
 * tiles through a counting loader, overlays them and stores them in a database, and later managers
 * either read them back or purge an old tile set. Other tests add a TileProductLayer and step its
 * animation, add the NEXRAD sites and tap one, and query the alert polygons at two points. Each
 * test starts from the same camera and plain layer, and tearDown clears the map and closes the
 * last manager shown.
 */
package com.bradanor.velocityweather.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.bradanor.mobilemet.ServerRule;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Radar;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons.AlertPolygonsLayer;
import com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons.AlertPolygonsLayerOptions;
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayer;
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayerContract;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Animation.AnimationController;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerListener;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLoader;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayerOptions;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import map.tiles.TileOverlayState;
import map.tiles.TileRange;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
/**
 * Radar on the Google map: tiles of the visible range from the stand-in server through
 * tilecache.db, the purge of an old tile set, the animation through the product's instances, the
 * NEXRAD sites and the alert polygons' point query.
 */
public class RadarMapTest {

    /**
     * A layer with no content of its own, which gives the tile manager a camera and projection to
     * work from.
     */
    public static class PlainLayer extends Layer {
        @Override
        public void onCreate(LayerOptions options) {}

        @Override
        public void onDestroy() {}
    }

    /** The product's tiles from the stand-in server, counting the fetches. */
    static class CountingLoader extends TileProductLoader {
        /**
         * Atomic because fetchTileData may run off the test thread, and the tests read the count
         * only after the overlays appear.
         */
        final AtomicInteger fetches = new AtomicInteger();

        /**
         * The product and projection are fixed and only the timestamp varies, selecting the tile
         * set whose name the stored rows are keyed by.
         */
        CountingLoader(String time) {
            super("C09-0x0393-0", "Mask1-Mercator");
            setTimestamp(time);
        }

        @Override
        public byte[] fetchTileData(int x, int y, int zoom) {
            fetches.incrementAndGet();
            return super.fetchTileData(x, y, zoom);
        }
    }

    @ClassRule public static final ServerRule stub = new ServerRule();

    @BeforeClass
    public static void setUpServer() {
        stub.server.addKey("tiles-key", "tiles-secret");
        SDKConfiguration.setAPIHosts(Collections.singletonList("https://api.velocityweather.com/v1"));
        SDKConfiguration.setSharedAccessKeyAndSecret("tiles-key", "tiles-secret");
    }

    private WeatherMap weatherMap;
    private Layer layer;
    private TileManager manager;

    @Before
    public void setUp() {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        // 600 px at zoom 3 (2048 px of world) around 0,0: columns and rows 2 to 5 of 8.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(m -> map[0] = m);
        // getMapAsync delivers its map through the main looper, so the looper is idled before
        // map[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
        weatherMap = new WeatherMap(map[0], RuntimeEnvironment.getApplication());
        // Idled again so whatever WeatherMap posts during construction has run before a layer is
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        layer = weatherMap.addLayer(PlainLayer.class, new LayerOptions());
        assertNotNull(layer);
    }

    @After
    public void tearDown() {
        // Clearing the map and closing the last manager shown keeps one test's overlays and open
        // database from reaching the next.
        weatherMap.clear();
        if (manager != null) {
            manager.close();
        }
    }

    private TileManager show(CountingLoader source) {
        manager = new TileManager(RuntimeEnvironment.getApplication(), layer, source);
        manager.setProduct("radar", 0.8f, 0.4f);
        manager.updateTiles(layer.getCameraPosition(), layer.getProjection());
        // Sixteen is the 4 by 4 block of columns and rows 2 to 5 at the starting camera.
        await(() -> overlays(manager) == 16);
        return manager;
    }

    private static int overlays(TileManager manager) {
        int count = 0;
        // Reads the tile map while holding the cache's monitor, and counts only states whose
        // overlay exists and is visible.
        synchronized (manager.cache) {
            for (Object info : manager.cache.tiles.values()) {
                if (((TileOverlayState) info).overlay != null && ((TileOverlayState) info).overlay.isVisible()) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void await(BooleanSupplier condition) {
        // Uses a ten-second real-time deadline. Each round advances the main looper 50 ms of its
        // clock and yields so worker threads can run, and the final assertion fails if the
        // condition never held.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.yield();
        }
        assertEquals(true, condition.getAsBoolean());
    }

    private long storedTiles(String name) {
        // Tile rows are keyed by the decimal string of the set name's hashCode, so a name hashing
        // to -5 matches product '-5'.
        try (Cursor c = manager.database.dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM tiles WHERE product = ?", new String[]{Integer.toString(name.hashCode())})) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void visibleTilesAreOverlaidOnceEachAndStoredFetchedOnlyOnce() throws Exception {
        CountingLoader first = new CountingLoader("2026-12-14T09:00:00Z");
        show(first);
        assertEquals(new TileRange(2, 2, 5, 5, 3), manager.cache.visibleRange);
        // Each of the 16 visible tiles is fetched exactly once and stored once.
        assertEquals(16, first.fetches.get());
        assertEquals(16, storedTiles(first.getTileSetName()));
        // Closing first releases this manager before a second one opens the same store. show then
        // replaces the field, so tearDown closes the new manager.
        manager.close();

        // A new manager of the same tile set reads them back from tilecache.db.
        CountingLoader again = new CountingLoader("2026-12-14T09:00:00Z");
        show(again);
        // No fetches at all means every one of the 16 tiles came from the stored rows of the same
        // set name.
        assertEquals(0, again.fetches.get());
    }

    @Test
    public void aViewAcrossTheDateLineShowsTheTilesOnBothSides() {
        // Centred on 180 at zoom 3, the view spans about 6.8 to 9.2 of the 8 columns. The range
        // runs on past the edge instead of wrapping, so columns 6 and 7 appear as -2 and -1, and 0
        // and 1 keep their numbers.
        weatherMap.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 180), 3));
        show(new CountingLoader("2026-12-14T09:00:00Z"));
        assertEquals(new TileRange(-2, 2, 1, 5, 3), manager.cache.visibleRange);
    }

    @Test
    public void anotherTileSetPurgesTheStoredTilesOfTheOldOne() throws Exception {
        CountingLoader source = new CountingLoader("2026-12-14T09:00:00Z");
        String old = source.getTileSetName();
        show(source);
        // A new timestamp gives a new tile set name, so updating the tiles fetches that set and
        // must drop the old set's rows.
        source.setTimestamp("2026-12-14T09:10:00Z");
        manager.updateTiles(layer.getCameraPosition(), layer.getProjection());
        // Both conditions must hold together: the old set's rows are gone and the new set is fully
        // overlaid.
        await(() -> storedTiles(old) == 0 && overlays(manager) == 16);
        assertEquals(16, storedTiles(source.getTileSetName()));
    }

    @Test
    public void theAnimationStepsThroughTheProductInstancesInTimeOrder() {
        TileProductLayerOptions options = new TileProductLayerOptions("C39-0x0302-0", "Mask1-Mercator", 5f);
        options.instancesLimit = 3;
        TileProductLayer radar = weatherMap.addLayer(TileProductLayer.class, options);
        // The layer must have a timestamp and all 16 tiles before the animation starts.
        await(() -> radar.productLoader.getTimestamp() != null && overlays(radar.tileManager) == 16);
        List<ZonedDateTime> shown = new ArrayList<>();
        // Only progress changes are recorded, each giving the time of the instance on show.
        weatherMap.animationListener = new AnimationControllerListener() {
            public void onAnimationPrepare(AnimationController c) {}
            public void onAnimationStart(AnimationController c) {}
            public void onAnimationStop(AnimationController c) {}
            public void onAnimationLoadingStart(AnimationController c) {}
            public void onAnimationLoadingProgressChanged(AnimationController c, int loaded, int total) {}
            public void onAnimationLoadingFinish(AnimationController c) {}

            public void onAnimationProgressChanged(AnimationController c, ZonedDateTime date, int progress) {
                shown.add(date);
            }
        };
        weatherMap.startAnimation();
        // Four frames cover the three instances and the wrap back to the first, which the fourth
        // must equal.
        await(() -> shown.size() >= 4);
        assertEquals(Duration.ofMinutes(5), Duration.between(shown.get(0), shown.get(1)));
        assertEquals(Duration.ofMinutes(5), Duration.between(shown.get(1), shown.get(2)));
        assertEquals(shown.get(0), shown.get(3));
        // While animating, the layer's own overlay is shown and none of its tile manager's
        // overlays are.
        assertEquals(true, radar.overlay.isVisible());
        assertEquals(0, overlays(radar.tileManager));
    }

    /** The NEXRAD sites: a marker each; a tapped site is shown selected once it has a scan. */
    @Test
    public void theRadarSitesAreMarkedAndATapSelectsOne() {
        NexradLayer sites = weatherMap.addLayer(NexradLayer.class, new LayerOptions());
        // markerRadars maps each marker to its radar, and the server answers three sites.
        assertEquals(3, sites.markerRadars.size());
        List<Radar> selected = new ArrayList<>();
        sites.setOnNexradStationClickListener(new NexradLayer.OnNexradStationClickListener() {
            public void onRadarDeselect() {}
            public void onRadarSelect(Radar radar) { selected.add(radar); }
        });
        // A tile product is set before the tap so the selected site can get a scan and reach
        // SELECTED.
        sites.setTileProduct("C39-0x0302-0", "Mask1-Mercator");
        Radar denver = sites.markerRadars.values().stream().filter(r -> r.identifier.equals("KFTG")).findFirst().get();
        weatherMap.onMarkerClick(sites.findMarker(denver));
        // The listener fires once and at once with KFTG, while the SELECTED state is only awaited
        // afterwards.
        assertEquals(Collections.singletonList(denver), selected);
        await(() -> sites.selectedRadar.state == NexradLayerContract.NexradState.SELECTED);
    }

    /** A point in a drawn warning's polygon answers that warning; one in none (Denver has a point alert) no data. */
    @Test
    public void theAlertPolygonsAnswerThePolygonAPointIsIn() {
        AlertPolygonsLayer polygons = weatherMap.addLayer(AlertPolygonsLayer.class, new AlertPolygonsLayerOptions());
        List<String> answers = new ArrayList<>();
        PointQueryContract.Callback callback = new PointQueryContract.Callback() {
            public void onPointQueryLoaded(PointQuery query) { answers.add(query.getDescription()); }
            public void onDataNotAvailable() { answers.add("no data"); }
        };
        polygons.getPointQuery(new LatLng(39.9, -104.5), callback);
        await(() -> answers.size() == 1);
        // The second query starts only after the first has answered, so the list order matches the
        // query order.
        polygons.getPointQuery(new LatLng(39.75, -104.99), callback);
        await(() -> answers.size() == 2);
        assertEquals(Arrays.asList("Severe Thunderstorm Warning", "no data"), answers);
    }
}
