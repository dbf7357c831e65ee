/*
 * Each test starts the app, switches to the Radar tab, and waits until the Mapbox fragment has a
 * map with a loaded style; the shared main and page fields carry that state into the tests. Checks
 * read the map's style directly and count a product as shown only when both its tile_source_ and
 * tile_layer_ entries exist. The picker test builds the layer picker from the intent the page
 * recorded and feeds its result back by hand. The animation test clicks play, moves the main
 * looper's clock to step frames, and then fetches each frame's image again off the main thread to
 * compare it with what the animation holds.
 */
package com.sybemex.forecastsdk.ui.maps;

import static com.bradanor.velocityweather.Mapbox.OverlaysMapboxTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.AnimationController;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductWMSLoader;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureProductWMSLoader;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.UI.Animation.AnimationBarView;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.mapbox.mapboxsdk.maps.Style;
import com.sybemex.forecastsdk.R;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The map tab as the app opens it: the configured radar on the map, and the layer picker's
 * choices (product, style, transparency, legend) applied by the page, and the animation bar
 * stepping the radar's past and future frames.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPageTest {
    @Rule public final ServerRule stub = new ServerRule();

    MobileMetActivity main;
    BSMapboxFragment page;

    @Before
    public void openTheMapTab() throws Exception {
        main = (MobileMetActivity) AppStart.run(true);
        // Selecting the STD_MAP tab is what brings up the fragment tagged MapboxViewFragment that
        // the wait below looks up.
        main.navItemAdapter.onPageSelected("Radar", TabController.TabType.STD_MAP);
        // The wait also requires a style, because shows() and the tests read sources and layers
        // from it; a null style means the map is still loading.
        await(() -> (page = (BSMapboxFragment) main.getSupportFragmentManager().findFragmentByTag("MapboxViewFragment")) != null
                && page.getMap() != null && page.getMap().getMap().getStyle() != null);
    }

    /**
     * A null style counts as not shown rather than throwing, so callers can poll this inside
     * await.
     */
    private boolean shows(String code) {
        Style style = page.getMap().getMap().getStyle();
        return style != null && style.getSource("tile_source_" + code) != null && style.getLayer("tile_layer_" + code) != null;
    }

    @Test
    public void theMapTabShowsTheConfiguredRadar() {
        await(() -> shows("north-american-radar"));
        // The button shows the product's display name, Radar, not its code north-american-radar.
        assertEquals("Radar", ((Button) page.findViewById(R.id.activeLayerBtn)).getText().toString());
        // The legend starts visible; the picker test expects GONE after the legend checkbox is
        // clicked.
        assertEquals(View.VISIBLE, page.legendsBarView.pager.getVisibility());
    }

    @Test
    public void aServerErrorKeepsTheStoredProductConfig() throws Exception {
        // A marker file goes in first, then a fetch the test expects to fail runs. If the file
        // still reads kept, the failed fetch left the stored copy untouched.
        Context context = main.getApplicationContext();
        // A MODE_PRIVATE file in the app's files directory, the same file that getFileStreamPath
        // reads in the assertion.
        try (FileOutputStream out = context.openFileOutput("productConfig.json", Context.MODE_PRIVATE)) {
            out.write("kept".getBytes(StandardCharsets.UTF_8));
        }
        Util.fetchRemoteProductConfigFile(context, "https://mobile.velocityweather.com/config/none.json", "productConfig.json", "product");
        assertEquals("kept", new String(Files.readAllBytes(context.getFileStreamPath("productConfig.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void thePickersChoicesReachTheMap() {
        page.showMapLayersActivity(0);
        // Robolectric records the request without starting anything, so the test builds the picker
        // itself from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // setup() takes the picker through create, start and resume with the page's intent.
        MapLayerSelectionV2 picker = Robolectric.buildActivity(MapLayerSelectionV2.class, request.intent).setup().get();
        picker.findViewById(2).performClick(); // Drought Monitor
        picker.findViewById(R.id.mapOptionsButton).performClick();
        // Runs the work the options button posted to the main looper, so the dark map choice below
        // can be clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        picker.findViewById(R.id.baron_dark_map).performClick();
        ((SeekBar) picker.findViewById(R.id.transparencySeekBar)).setProgress(60);
        picker.findViewById(R.id.showLegendCheckBox).performClick();
        // The back press makes the picker set its result. That result is read through its shadow
        // and delivered to main by hand, because no real activity launch took place.
        picker.onBackPressed();
        Intent result = shadowOf(picker).getResultIntent();
        // Delivers RESULT_OK with the picker's intent, which drives main's result handling and,
        // through it, the page.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);

        // Requires the radar to be gone as well, so the choice replaced the product instead of
        // adding a second one.
        await(() -> shows("drought-monitor") && !shows("north-american-radar"));
        WeatherMapbox map = page.getMap();
        // 2 is the map type the test expects after the dark map choice.
        assertEquals(2, map.getMapType());
        // Transparency 60 is expected as opacity 1 - 60/100 = 0.4, within 0.01.
        assertEquals(0.4f, map.getLayersByType(TileProductLayer.class).get(0).getOpacity(), 0.01f);
        assertEquals(View.GONE, page.legendsBarView.pager.getVisibility());
    }

    @Test
    public void theAnimationBarStepsTheRadarsFrames() throws Exception {
        await(() -> shows("north-american-radar"));
        AnimationBarView bar = page.findViewById(R.id.mapAnimationBar);
        AnimationController animation = page.getMap().animationController;
        Style style = page.getMap().getMap().getStyle();
        // Taken before playing: any frame at or before this instant must match the past loader's
        // image.
        ZonedDateTime asked = ZonedDateTime.now();
        // The first click starts playing; the second click below pauses.
        bar.playButton.performClick();
        await(() -> animation.getAnimationState() == AnimationController.PLAYING);
        WMSAnimation radar = (WMSAnimation) animation.animations.get(0);
        // Taken after loading: frames after it must match the future loader. Frames between asked
        // and loaded are checked against neither, because now moved on while loading.
        ZonedDateTime loaded = ZonedDateTime.now();
        List<ZonedDateTime> frames = new ArrayList<>(animation.dates);
        // The frames must span now, with the first in the past and the last in the future.
        assertTrue(frames.get(0).isBefore(ZonedDateTime.now()) && frames.get(frames.size() - 1).isAfter(ZonedDateTime.now()));
        // While animating, the animation layer is visible and the static radar layer is hidden.
        assertEquals("visible", style.getLayer("ID_ANIMATION_LAYER_ID").getVisibility().value);
        assertEquals("none", style.getLayer("tile_layer_north-american-radar").getVisibility().value);
        // Playback starts on the first frame.
        assertEquals(label(frames.get(0)), bar.infoText.getText().toString());

        // Advancing the looper's clock by one dwellPeriod moves the bar to the second frame.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(animation.dwellPeriod));
        assertEquals(label(frames.get(1)), bar.infoText.getText().toString());

        bar.playButton.performClick();
        // Calls the seek listener as a user drag would, with fromUser true; progress 100 is the
        // end of the bar, so the last frame shows.
        shadowOf(bar.progressSeekBar).getOnSeekBarChangeListener().onProgressChanged(bar.progressSeekBar, 100, true);
        assertEquals(label(frames.get(frames.size() - 1)), bar.infoText.getText().toString());
        // Two seconds later the last frame still shows, which proves the second click paused
        // playback.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(label(frames.get(frames.size() - 1)), bar.infoText.getText().toString());

        // The Now button ends the animation: the animation layer is removed and the static radar
        // layer is visible again.
        bar.getAnimationBar().onNowButtonClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, style.getLayer("ID_ANIMATION_LAYER_ID"));
        assertEquals("visible", style.getLayer("tile_layer_north-american-radar").getVisibility().value);
        // Drops future frames and keeps the last one left, which assumes the dates are in time
        // order; get() throws if every frame is in the future.
        ZonedDateTime newest = frames.stream().filter(f -> !f.isAfter(ZonedDateTime.now())).reduce((a, b) -> b).get();
        // The label may wrap onto two lines here, so newlines become spaces before comparing.
        assertEquals(label(newest), bar.infoText.getText().toString().replace('\n', ' '));
        // The tiles show the newest instance the layer loaded (a step older if the server's clock stepped on since).
        ZonedDateTime tiles = ZonedDateTime.parse(page.getMap().getLayersByType(PastAndFutureTileProductLayer.class).get(0).tileLoader.getTimestamp());
        // For example, with newest at 12:05, tiles at 12:00 pass, while tiles at 11:59 or 12:10
        // fail.
        assertTrue(!tiles.isAfter(newest) && !tiles.isBefore(newest.minusMinutes(5)));

        // Each frame is the image of the product that listed its time: the radar's until now (also
        // those after the nowcast's run), the nowcast's after now.
        PastAndFutureProductWMSLoader products = (PastAndFutureProductWMSLoader) radar.loader;
        for (Map.Entry<ZonedDateTime, Bitmap> frame : radar.frames.entrySet()) {
            // sameAs compares the pixel data. Past frames are fetched with issued null, and future
            // frames with "run".
            if (!frame.getKey().isAfter(asked)) assertTrue(frame.getValue().sameAs(image(radar, products.pastLoader, frame.getKey(), null)));
            if (frame.getKey().isAfter(loaded)) assertTrue(frame.getValue().sameAs(image(radar, products.futureLoader, frame.getKey(), "run")));
        }
    }

    /** The product's image of the time over the animation's area, fetched off the main thread as the animation does. */
    private static Bitmap image(WMSAnimation radar, TileProductWMSLoader product, ZonedDateTime time, String issued) throws Exception {
        // ISO_INSTANT formats the time as a UTC instant with a Z suffix, whatever zone the
        // ZonedDateTime carries.
        FutureTask<Bitmap> fetch = new FutureTask<>(() -> product.loadFrame(radar.rect, new ProductInstance(DateTimeFormatter.ISO_INSTANT.format(time), null), issued));
        // A plain thread keeps loadFrame off the main thread; await polls until the task finishes,
        // and get() rethrows any failure wrapped in ExecutionException.
        new Thread(fetch).start();
        await(fetch::isDone);
        return fetch.get();
    }

    private String label(ZonedDateTime time) {
        // Matches the bar's label: local zone, pattern h:mm a, for example 3:07 PM.
        return time.withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("h:mm a"));
    }
}
