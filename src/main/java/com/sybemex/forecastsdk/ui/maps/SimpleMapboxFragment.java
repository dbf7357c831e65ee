/*
 * Hosts a Mapbox weather map inside a plain frame and keeps it centred on one location. onCreate
 * makes the MapboxController and sets this fragment as its delegate. onCreateView places a
 * WeatherMapboxFragment in the frame and hands the map, once ready, to the controller's initMap.
 * As delegate, the fragment receives mapLoaded, which adds the default radar layer when
 * useDefaultRadarProduct is set and then centres the map. setLocation may come before or after the
 * load: centring does nothing while location is null, and mapLoaded centres again on whatever
 * location is held by then.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.bradanor.velocityweather.Mapbox.WeatherMapboxFragment;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;

/**
 * The small Mapbox radar map of the home screen: the default radar product, centred on the given
 * location, optionally without map gestures.
 */
public class SimpleMapboxFragment extends androidx.fragment.app.Fragment implements MapControllerDelegate {
    protected MapboxController mapController;
    protected View topView;
    protected BSCoreLocationModel location;
    public boolean useDefaultRadarProduct = false;

    /**
     * Both flags go into the arguments so they survive re-creation of the fragment; onCreateView
     * reads disableMapInteraction, and nothing in this class reads showMenuItems.
     */
    public static SimpleMapboxFragment newInstance(boolean showMenuItems, boolean disableMapInteraction) {
        SimpleMapboxFragment fragment = new SimpleMapboxFragment();
        Bundle args = new Bundle();
        args.putBoolean("showMenuItems", showMenuItems);
        args.putBoolean("disableMapInteraction", disableMapInteraction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, before any view exists, so the initMap reference passed in
        // onCreateView and the call in onDestroy always find a controller.
        mapController = new MapboxController(getContext(), true);
        mapController.delegate = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final boolean disableMapInteraction = requireArguments().getBoolean("disableMapInteraction");
        // When interaction is disabled the frame intercepts every touch, so the child map never
        // receives a gesture; otherwise the normal FrameLayout decision applies.
        topView = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return disableMapInteraction || super.onInterceptTouchEvent(ev);
            }
        };
        // The frame takes this id so the child transaction below can put the map fragment into it.
        topView.setId(R.id.weather_map_fragment);
        WeatherMapboxFragment mapFragment = new WeatherMapboxFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.weather_map_fragment, mapFragment).commit();
        // initMap receives the map only once the child fragment has produced it; before that,
        // selectRadarProduct is kept off the map by its isMapAvailable check.
        mapFragment.getWeatherMapAsync(mapController::initMap);
        if (requireArguments().getBoolean("disableMapInteraction")) topView.setClickable(false);
        return topView;
    }

    public void setLocation(BSCoreLocationModel location, boolean wait) {
        this.location = location;
        centerMapOnCurrentLocation();
    }

    /** Shows the default radar product, once. */
    public final void selectRadarProduct() {
        // Before initMap has run the call does nothing; mapLoaded calls it again after the load
        // when useDefaultRadarProduct is set.
        if (!mapController.isMapAvailable()) return;
        WeatherMapbox map = mapController.getMap();
        // Every TileProductLayer is removed first, so however often this runs the map holds at
        // most one radar layer.
        map.removeLayersByType(TileProductLayer.class);
        map.addLayer(TileProductLayer.class, new TileProductLayerOptions(BaronForecast.getInstance().getDefaultForecastRadarProductCode(), "Mask1-Mercator", 5.0f)
                .opacity(0.9f)
                .zIndex(0.4f)
                .animated(false));
    }

    @Override
    public void mapLoaded() {
        if (useDefaultRadarProduct) selectRadarProduct();
        centerMapOnCurrentLocation();
    }

    @Override
    public void centerMapOnCurrentLocation() {
        if (location == null) return;
        // A location at exactly 0,0 is treated as having no coordinate: the map shows a wide view
        // (zoom 3) of a fixed point instead of the place itself at zoom 8.
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            mapController.panToLocation(39.82, -98.57, 3);
        } else {
            mapController.panToLocation(location.getLatitude(), location.getLongitude(), 8);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller that onCreate made.
        mapController.destroy();
    }
}
