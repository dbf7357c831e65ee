/*
 * Adds each weather overlay to a Mapbox MapView laid out at 800 px and checks the features its
 * GeoJSON source gets from the server of ServerRule. It then taps or selects features and inspects
 * the callout features the map keeps in infoWindowFeatures. newMap, idle and await are public and
 * static so other tests can build a loaded map the same way. Every check goes through await, which
 * runs the main looper until a style layer or source holds data, because layers load after
 * addLayer returns.
 */
package com.bradanor.velocityweather.Mapbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.bradanor.mobilemet.ServerRule;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons.AlertPolygonsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons.AlertPolygonsLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots.SpaghettiPlotLayer;
import com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots.SpaghettiPlotLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.Baron.BaronStormVectorsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.Baron.BaronStormVectorsLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones.TropicalCycloneLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones.TropicalCycloneLayerOptions;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Mapbox.Layers.MetarPin.MetarPinLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSWatchesWarnings.WatchesWarningsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSWatchesWarnings.WatchesWarningsLayerOptions;
import java.time.Duration;
import java.util.ArrayList;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The overlays of the Mapbox map page: each adds its source with the stand-in server's features,
 * and a tap on a feature shows its callout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlaysMapboxTest {

    @ClassRule public static final ServerRule stub = new ServerRule();
    /**
     * A fresh map is made for every test, so layers and callouts from one test never reach the
     * next.
     */
    private WeatherMapbox weatherMap;

    @BeforeClass
    public static void setUpServer() {
        stub.server.addKey("overlay-key", "overlay-secret");
        SDKConfiguration.setAPIHosts(Collections.singletonList("https://api.velocityweather.com/v1"));
        SDKConfiguration.setSharedAccessKeyAndSecret("overlay-key", "overlay-secret");
    }

    @Before
    public void setUp() {
        weatherMap = newMap(RuntimeEnvironment.getApplication());
    }

    /** A loaded map of 800 px square. */
    public static WeatherMapbox newMap(Context context) {
        MapView view = new MapView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 800);
        MapboxMap[] map = new MapboxMap[1];
        // The map arrives through the main looper, so idling runs the callback before map[0] is
        // read.
        view.getMapAsync(m -> map[0] = m);
        idle();
        boolean[] loaded = new boolean[1];
        // The last argument is called once the map has loaded, and waiting on it keeps layers from
        // being added before that callback fires.
        WeatherMapbox weatherMap = new WeatherMapbox(view, map[0], context, mapbox -> loaded[0] = true);
        await(() -> loaded[0]);
        return weatherMap;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike the wait in RadarMapTest, the deadline is checked every round and fails as soon as
     * ten real seconds have passed. Between checks it sleeps 20 ms on SystemClock and runs the
     * main looper.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(20);
            idle();
        }
    }

    /** The features in the source of the style layer, once there are some. */
    private List<Feature> features(String layerId) {
        // Waits for both the style layer and a non-empty source, since the layer can exist before
        // its features arrive. querySourceFeatures(null) returns all of them.
        await(() -> weatherMap.getMap().getStyle().getLayer(layerId) != null
                && !((GeoJsonSource) weatherMap.getMap().getStyle().getSource(weatherMap.getMap().getStyle().getLayer(layerId).getSourceId())).querySourceFeatures(null).isEmpty());
        Layer layer = weatherMap.getMap().getStyle().getLayer(layerId);
        return ((GeoJsonSource) weatherMap.getMap().getStyle().getSource(layer.getSourceId())).querySourceFeatures(null);
    }

    /** Taps the point feature (camera centred on it) and returns the callout features shown. */
    private List<Feature> tap(Feature feature) {
        // Only point features can be tapped this way, and other geometries fail the cast.
        Point point = (Point) feature.geometry();
        LatLng at = new LatLng(point.latitude(), point.longitude());
        // Centring at zoom 8 first puts the feature under the clicked LatLng before onMapClick
        // looks for it.
        weatherMap.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(at, 8));
        weatherMap.onMapClick(at);
        idle();
        // The map's own callout list is returned here without copying.
        return weatherMap.infoWindowFeatures;
    }

    @Test
    public void stormVectorsShowTheirMarkersAndACalloutWithTheCone() {
        weatherMap.addLayer(BaronStormVectorsLayer.class, new BaronStormVectorsLayerOptions()).setUseInfoWindow(true);
        List<Feature> markers = features("baron_storm_vector_titles_layer");
        assertEquals(2, markers.size());
        // Source order is not fixed, so the hail marker is picked by its id from either position.
        Feature hail = markers.get(0).id().equals("KFTGA1") ? markers.get(0) : markers.get(1);
        assertEquals("KFTGA1", tap(hail).get(0).id());
        // Selecting a storm vector also adds its cone layer to the style.
        assertTrue(weatherMap.getMap().getStyle().getLayer("baron_storm_vector_cone") != null);
    }

    @Test
    public void stormVectorsDeliveredAgainKeepTheirMarkers() {
        BaronStormVectorsLayer layer = weatherMap.addLayer(BaronStormVectorsLayer.class, new BaronStormVectorsLayerOptions());
        assertEquals(2, features("baron_storm_vector_titles_layer").size());
        // An empty delivery must leave the two markers from the first load in place.
        layer.onStormVectorsLoaded(Collections.emptyList());
        idle();
        assertEquals(2, features("baron_storm_vector_titles_layer").size());
    }

    @Test
    public void aStormVectorMarkerNoLongerInTheListShowsNoCallout() {
        BaronStormVectorsLayer layer = weatherMap.addLayer(BaronStormVectorsLayer.class, new BaronStormVectorsLayerOptions());
        layer.setUseInfoWindow(true);
        Feature hail = features("baron_storm_vector_titles_layer").get(0);
        // The feature copies a real marker's geometry and properties under an id the layer never
        // loaded. selectFeature still reports true, yet no callout is shown.
        assertTrue(layer.selectFeature(Feature.fromGeometry(hail.geometry(), hail.properties(), "KOLD01")));
        idle();
        assertTrue(weatherMap.infoWindowFeatures.isEmpty());
    }

    @Test
    public void alertPolygonsDrawTheWarningsInForce() {
        // Layers are counted by their id prefix, so other style layers do not affect the six.
        weatherMap.addLayer(AlertPolygonsLayer.class, new AlertPolygonsLayerOptions());
        // the tornado warning and watch and the thunderstorm warning in force (not the marine one),
        // each an outline over a border
        await(() -> weatherMap.getMap().getStyle().getLayers().stream().filter(l -> l.getId().startsWith("alerts_polygon")).count() == 6);
    }

    @Test
    public void spaghettiPlotsShowEachModelAndHighlightTheTappedOne() {
        weatherMap.addLayer(SpaghettiPlotLayer.class, new SpaghettiPlotLayerOptions()).setUseInfoWindow(true);
        List<Feature> titles = features("spaghetti_plot_titles_layer");
        assertEquals(3, titles.size());
        tap(titles.get(0));
        // The tap adds a highlighted line layer whose id is built from the title feature's id.
        assertTrue(weatherMap.getMap().getStyle().getLayer("spaghetti_plot_line_" + titles.get(0).id() + "_selected") != null);
    }

    @Test
    public void aSpaghettiTitleOfNoLoadedModelShowsNothingAndKeepsRunning() {
        SpaghettiPlotLayer layer = weatherMap.addLayer(SpaghettiPlotLayer.class, new SpaghettiPlotLayerOptions());
        layer.setUseInfoWindow(true);
        Feature title = features("spaghetti_plot_titles_layer").get(0);
        // For an id with no loaded model, selection returns true and no callout image is added to
        // the style; reaching the end shows nothing was thrown.
        assertTrue(layer.selectFeature(Feature.fromGeometry(title.geometry(), null, "NO_SUCH_MODEL")));
        assertTrue(weatherMap.getMap().getStyle().getImage("spaghetti_callout_image_NO_SUCH_MODEL") == null);
    }

    @Test
    public void tropicalCyclonesShowTrackConeAndPointCallout() {
        weatherMap.addLayer(TropicalCycloneLayer.class, new TropicalCycloneLayerOptions()).setUseInfoWindow(true);
        List<Feature> points = features(TropicalCycloneLayer.POINTS_ID);
        assertEquals(6, points.size());
        assertTrue(weatherMap.getMap().getStyle().getLayer(TropicalCycloneLayer.CONE_ID) != null);
        // Callout ids end in the point's index, so the third point gives the suffix _2.
        assertEquals("tropical_callout_AL092026_2", tap(points.get(2)).get(0).id());
    }

    @Test
    public void buoysAndEarthquakesShowTheirCallouts() {
        weatherMap.addLayer(BuoysLayer.class, new BuoysLayerOptions()).setUseInfoWindow(true);
        Feature buoy = features("buoy_unclustered_layer").get(0);
        // A buoy callout takes the buoy feature's own id.
        assertEquals(buoy.id(), tap(buoy).get(0).id());

        EarthquakesLayer quakes = weatherMap.addLayer(EarthquakesLayer.class, new EarthquakesLayerOptions());
        quakes.setUseInfoWindow(true);
        // A minimum of 0 lets every quake through the magnitude filter.
        quakes.setMinMagnintude(0);
        Feature quake = features("EARTHQUAKES_LAYER_ID").get(0);
        // anyMatch is used because the tapped quake's callout need not come first in the list.
        assertTrue(tap(quake).stream().anyMatch(f -> f.id().equals(quake.id())));
    }

    @Test
    public void lightningShowsTheRecentStrikes() {
        // The camera is placed before the layer is added, and the strikes must lie within this
        // wide view at zoom 3.
        weatherMap.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35, -95), 3));
        LightningStrikesLayer layer = weatherMap.addLayer(LightningStrikesLayer.class, new LightningStrikesLayerOptions());
        layer.setUseInfoWindow(true);
        Feature strike = features(LightningStrikesLayer.LAYER_ID).get(0);
        // Lightning callout ids share a prefix rather than carrying the strike's own id.
        assertTrue(tap(strike).get(0).id().startsWith("lightning_callout_"));
    }

    @Test
    public void aMetarPinShowsTheWeatherWhereItIsAndATapShowsItAgain() {
        MetarPinLayer pin = weatherMap.addLayer(MetarPinLayer.class, new MapboxLayerOptions());
        pin.setUseInfoWindow(true);
        LatLng denver = new LatLng(39.75, -104.99);
        weatherMap.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(denver, 8));
        idle();
        pin.showMetarPin(denver);
        // showMetarPin loads in the background, and pinData is set only once the answer has
        // arrived.
        await(() -> pin.pinData != null);
        assertEquals("Winter Storm Warning", pin.pinData.getAlerts().get(0).type);
        // The first callout feature is named after the placemark's city.
        assertEquals(pin.pinData.getPlacemark().city, weatherMap.infoWindowFeatures.get(0).id());

        List<MetarPinData> shown = new ArrayList<>();
        pin.setOnMetarPinShowListener(shown::add);
        // A real down and up 50 ms apart at the pin's screen point, with the main looper run for a
        // second, takes the tap through the MapView's own touch handling to the show listener.
        PointF at = weatherMap.getMap().getProjection().toScreenLocation(denver);
        long now = SystemClock.uptimeMillis();
        weatherMap.getMapView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        weatherMap.getMapView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Expects exactly one call, with the same pinData already loaded.
        assertEquals(Collections.singletonList(pin.pinData), shown);

        // The callout: its white text on a dark ground, the alert arrow and the condition's icon.
        Bitmap callout = weatherMap.getMap().getStyle().getImage(weatherMap.infoWindowFeatures.get(0).getStringProperty("id"));
        // Row 1 at mid-width lies in the callout's ground, which is expected to be darker than
        // luminance 0.1.
        assertTrue(Color.luminance(callout.getPixel(callout.getWidth() / 2, 1)) < 0.1f);
        View view = pin.getInfoWindowView(pin.getContext(), pin.pinData);
        ImageView arrow = view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);
        // The arrow is expected to be shown because the pin's data carries an alert.
        assertTrue(arrow.getVisibility() == View.VISIBLE && arrow.getDrawable() != null);
        Bitmap icon = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage)).getDrawable()).getBitmap();
        // A non-transparent centre pixel shows the weather icon was drawn.
        assertTrue(Color.alpha(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)) > 0);

        // Dragged where no METAR is near, the pin reports no data and keeps what it showed.
        MetarPinData before = pin.pinData;
        pin.showMetarPin(new LatLng(0, -150));
        // The worker thread is taken right after the call. The test then waits for it to end and
        // idles so anything it posted gets to run.
        Thread load = pin.loader.worker;
        await(() -> !load.isAlive());
        idle();
        assertEquals(before, pin.pinData);
    }

    @Test
    public void watchesAndWarningsShowTheirTilesAndAQueryFindsTheAlertsThere() {
        WatchesWarningsLayer layer = weatherMap.addLayer(WatchesWarningsLayer.class, new WatchesWarningsLayerOptions());
        // The layer's tile layer appearing in the style shows the layer was added before the query
        // is made.
        await(() -> weatherMap.getMap().getStyle().getLayer("tile_layer_alert-all") != null);
        List<PointQuery> found = new ArrayList<>();
        // onDataNotAvailable records nothing, so a missing answer shows up as the await timing
        // out.
        layer.getPointQuery(new LatLng(39.75, -104.99), new PointQueryContract.Callback() {
            public void onPointQueryLoaded(PointQuery query) { found.add(query); }
            public void onDataNotAvailable() {}
        });
        await(() -> !found.isEmpty());
        assertEquals("Winter Storm Warning", found.get(0).getDescription());
    }
}
