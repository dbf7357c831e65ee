package com.sybemex.forecastsdk.ui.maps;

import static com.bradanor.velocityweather.Mapbox.OverlaysMapboxTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.bradanor.webapi.HostOverride;
import com.mapbox.mapboxsdk.maps.Style;
import com.sybemex.forecastsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * The map tab as the app opens it: the configured radar on the map, and the layer picker's
 * choices (product, style, transparency, legend) applied by the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPageTest {
    StubServer server;
    MobileMetActivity main;
    BSMapboxFragment page;

    @Before
    public void openTheMapTab() throws Exception {
        server = StubServer.start(0);
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + server.port());
        main = (MobileMetActivity) AppStart.run(true);
        main.navItemAdapter.onPageSelected("Radar", TabController.TabType.STD_MAP);
        await(() -> (page = (BSMapboxFragment) main.getSupportFragmentManager().findFragmentByTag("MapboxViewFragment")) != null
                && page.getMap() != null && page.getMap().getMap().getStyle() != null);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HostOverride.PROPERTY);
    }

    private boolean shows(String code) {
        Style style = page.getMap().getMap().getStyle();
        return style != null && style.getSource("tile_source_" + code) != null && style.getLayer("tile_layer_" + code) != null;
    }

    @Test
    public void theMapTabShowsTheConfiguredRadar() {
        await(() -> shows("north-american-radar"));
        assertEquals("Radar", ((Button) page.findViewById(R.id.activeLayerBtn)).getText().toString());
        assertEquals(View.VISIBLE, page.legendsBarView.pager.getVisibility());
    }

    @Test
    public void thePickersChoicesReachTheMap() {
        page.showMapLayersActivity(0);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        MapLayerSelectionV2 picker = Robolectric.buildActivity(MapLayerSelectionV2.class, request.intent).setup().get();
        picker.findViewById(2).performClick(); // Drought Monitor
        picker.findViewById(R.id.mapOptionsButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        picker.findViewById(R.id.baron_dark_map).performClick();
        ((SeekBar) picker.findViewById(R.id.transparencySeekBar)).setProgress(60);
        picker.findViewById(R.id.showLegendCheckBox).performClick();
        picker.onBackPressed();
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);

        await(() -> shows("drought-monitor") && !shows("north-american-radar"));
        WeatherMapbox map = page.getMap();
        assertEquals(2, map.getMapType());
        assertEquals(0.4f, map.getLayersByType(TileProductLayer.class).get(0).getOpacity(), 0.01f);
        assertEquals(View.GONE, page.legendsBarView.pager.getVisibility());
    }
}
