package map.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManagerDataSource;
import com.bradanor.velocityweather.Map.WeatherMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TileManagerTest {

    public static class PlainLayer extends Layer {
        @Override
        public void onCreate(LayerOptions options) {}

        @Override
        public void onDestroy() {}
    }

    /** Tiles of a named set, counting the fetches. */
    static class CountingSource implements TileManagerDataSource {
        final AtomicInteger fetches = new AtomicInteger();
        volatile String name;
        final byte[] png;

        CountingSource(String name) throws Exception {
            this.name = name;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", out);
            png = out.toByteArray();
        }

        @Override
        public byte[] fetchTileData(int x, int y, int zoom) {
            fetches.incrementAndGet();
            return png;
        }

        @Override
        public String getTileSetName() {
            return name;
        }
    }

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
        shadowOf(Looper.getMainLooper()).idle();
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
        layer = new WeatherMap(map[0], RuntimeEnvironment.getApplication()).addLayer(PlainLayer.class, new LayerOptions());
        assertNotNull(layer);
    }

    @After
    public void tearDown() {
        if (manager != null) {
            manager.close();
        }
    }

    private TileManager show(CountingSource source) {
        manager = new TileManager(RuntimeEnvironment.getApplication(), layer, source);
        manager.setProduct("radar", 0.8f, 0.4f);
        manager.updateTiles(layer.getCameraPosition(), layer.getProjection());
        await(() -> overlays(manager) == 16);
        return manager;
    }

    private static int overlays(TileManager manager) {
        int count = 0;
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
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(true, condition.getAsBoolean());
    }

    private long storedTiles(String name) {
        try (Cursor c = manager.a.dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM tiles WHERE product = ?", new String[]{Integer.toString(name.hashCode())})) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void visibleTilesAreOverlaidOnceEachAndStoredFetchedOnlyOnce() throws Exception {
        CountingSource first = new CountingSource("radar+Mask1-Mercator+2026-12-14T09:00:00Z");
        show(first);
        assertEquals(new TileRange(2, 2, 5, 5, 3), manager.cache.visibleRange);
        assertEquals(16, first.fetches.get());
        assertEquals(16, storedTiles(first.name));
        manager.close();

        // A new manager of the same tile set reads them back from tilecache.db.
        CountingSource again = new CountingSource(first.name);
        show(again);
        assertEquals(0, again.fetches.get());
    }

    @Test
    public void anotherTileSetPurgesTheStoredTilesOfTheOldOne() throws Exception {
        CountingSource source = new CountingSource("radar+Mask1-Mercator+2026-12-14T09:00:00Z");
        String old = source.name;
        show(source);
        source.name = "radar+Mask1-Mercator+2026-12-14T09:10:00Z";
        manager.updateTiles(layer.getCameraPosition(), layer.getProjection());
        await(() -> storedTiles(old) == 0 && overlays(manager) == 16);
        assertEquals(16, storedTiles(source.name));
    }
}
