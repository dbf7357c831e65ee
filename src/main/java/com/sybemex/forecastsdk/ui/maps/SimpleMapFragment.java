/*
 * Shows a small radar map for one weather location and passes the map lifecycle to a
 * MapController. onCreate builds the controller with this fragment as its delegate. onCreateView
 * inflates the layout, and init finds the child WeatherMapFragment and hands its loaded WeatherMap
 * to the controller. The mapLoaded delegate callback then adds the default radar tile layer and
 * centers the map on the location. onResume picks the units conversion, re-checks the device time
 * zone and resumes the controller. A tap on the transparent overlay selects the location and then
 * notifies the delegate or opens BSMapActivity.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Map.WeatherMap;
import com.bradanor.velocityweather.Map.WeatherMapFragment;
import com.bradanor.velocityweather.Map.WeatherMapView;
import com.bradanor.velocityweather.UI.Animation.AnimationBar;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.interfaces.BSLocationDataSource;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.ui.forecast.RadarView;
import com.sybemex.forecastsdk.utils.Logger;

import java.time.ZonedDateTime;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A simple map Fragment using the map controller
 */
public class SimpleMapFragment extends Fragment implements MapControllerDelegate {
    private static final String TAG = "BaronWx:Map";
    protected static final boolean SAVE_VIEW = true;
    protected static final int MAP_LAYER_SELECTION_REQUEST = 101;
    protected static final int PLACES_CHOOSER_REQUEST = 102;
    /**
     * Becomes true in onDestroy and is never reset in this class.
     */
    protected boolean destroyed = false;
    protected boolean extraPadding = false;
    protected WeatherMapFragment mapFragment;
    protected MapController mapController;

    /**
     * The location the map centers on. It stays null until setLocation is called, and centering is
     * skipped while it is null.
     */
    private BSWeatherLocationModel location;
    /**
     * checkTimeZone keeps this calendar's zone in step with the device location.
     */
    protected final GregorianCalendar localCalendar = new GregorianCalendar();
    protected final GregorianCalendar cachedCalendar = new GregorianCalendar();
    /**
     * The zone ID last applied to localCalendar; null means none has been applied yet.
     */
    protected String localTimeZone = null;
    protected String cachedTimeZone = null;
    protected View topView;
    /**
     * Set in every onResume, so it is null before the first resume.
     */
    protected MapUtils.UnitsConversion unitsConversion;
    protected int mapPaddingTop = 0;
    protected int mapPaddingBottom = 0;
    protected int mapPaddingWithLegend = 0;
    private final boolean showMenuItems;
    private final boolean disableMapInteraction;
    /**
     * When true, every onResume rebuilds the default radar layer.
     */
    public boolean useDefaultRadarProduct = false;
    /**
     * When set, checkTimeZone reads the device location from here instead of from BSDeviceManager.
     */
    protected BSLocationDataSource dataSource;

    /**
     * When set, an overlay tap goes here instead of starting BSMapActivity.
     */
    public RadarView.RadarViewDelegate delegate;

    public void setDataSource(BSLocationDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public SimpleMapFragment(boolean showMenuItems, boolean disableMapInteraction) {
        this.showMenuItems = showMenuItems;
        this.disableMapInteraction = disableMapInteraction;
    }

    /**
     * With this constructor the menu is shown and map interaction is disabled. The system uses it
     * when it re-creates the fragment, so values given to the other constructor are lost.
     */
    public SimpleMapFragment() {
        showMenuItems = true;
        disableMapInteraction = true;
    }

    /**
     * onCreate passes this to the MapController constructor, so an override changes how the
     * controller is built.
     */
    public boolean isSimple() {
        return true;
    }

    /**
     * The wait flag goes straight to panToLocation. This does nothing before onCreate has created
     * mapController, or while the map is unavailable; mapLoaded calls it again, so a location set
     * early is still applied once the map loads.
     */
    private void centerMapOnLocation(boolean wait) {
        FragmentActivity activity = getActivity();
        Logger.dLog(TAG, "Attempting center map on current location", getContext());
        // Detached, or no location yet; mapLoaded retries once the map is ready.
        if (activity == null || location == null) {
            return;
        }

        //If map is initialized, go ahead and center map on our current location
        if (mapController.isMapAvailable()) {
            //If our lat and lon are 0, that usually means we have no location yet
            if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                //Center map on center of the US with low zoom
                mapController.panToLocation(39.82, -98.57, 3, false, wait);
            } else {
                //Center map on our location with standard zoom
                mapController.panToLocation(location.getLatitude(), location.getLongitude(), 8, false, wait);
            }
        }
    }

    /**
     * Defaults wait to true.
     */
    public void setLocation(BSWeatherLocationModel location) {
        setLocation(location, true);
    }

    public void setLocation(BSWeatherLocationModel location, boolean wait) {
        this.location = location;
        centerMapOnLocation(wait);
    }

    /**
     * Returns true only when it changed the calendar's zone, and the caller must store the new ID
     * itself. For example, a null current zone with a cached "X" resets to the default zone and
     * returns true. Two nulls, or equal IDs, return false and leave the calendar as it was.
     */
    public static boolean updateTimeZone(Calendar calendar, String curTimeZone, String cachedTimeZone) {
        boolean ret = false;
        if (curTimeZone == null) {
            if (cachedTimeZone != null) {
                calendar.setTimeZone(TimeZone.getDefault());
                ret = true;
            }
        } else if (!curTimeZone.equals(cachedTimeZone)) {
            calendar.setTimeZone(TimeZone.getTimeZone(curTimeZone));
            ret = true;
        }
        return ret;
    }

    /**
     * Same null handling as the String overload, but applies the given TimeZone object itself.
     */
    public static boolean updateTimeZone(Calendar calendar, TimeZone curTimeZone, String cachedTimeZone) {
        boolean ret = false;
        if (curTimeZone == null) {
            if (cachedTimeZone != null) {
                calendar.setTimeZone(TimeZone.getDefault());
                ret = true;
            }
        } else if (!curTimeZone.equals(cachedTimeZone)) {
            calendar.setTimeZone(curTimeZone);
            ret = true;
        }
        return ret;
    }

    /**
     * A static entry point so FragmentClickListener's default branch can reach the private
     * handler.
     */
    public static void handleTransparentImageClick(SimpleMapFragment fragment, View view) {
        fragment.onTransparentImageClicked(view);
    }

    /**
     * Method called when the transparent image is clicked.
     * Selects the current location and opens the expanded map
     *
     * @param view view
     */
    private void onTransparentImageClicked(View view) {
        // Marks the location as selected in the shared manager before either branch below runs.
        if (location != null) {
            BSActiveLocationManager.getInstance().setSelectedLocation(location.getUuid());
        }

        if (delegate != null) {
            delegate.radarViewMapButtonPressed();
        } else {
            Intent intent = new Intent(getContext(), BSMapActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void mapLoaded() {
        // The radar layer is added before the map is centered.
        selectRadarProduct();
        centerMapOnLocation(true);
    }

    @Override
    public void mapUpdated() {
        Logger.iLog("!SimpleMapFragment", "mapUpdated", getContext());
    }

    @Override
    public void legendLoaded() {

    }

    @Override
    public void updateProductIndicators() {
        Logger.iLog("!SimpleMapFragment", "updateProductIndicators", getContext());

    }

    /**
     * Removing every TileProductLayer first keeps repeated calls, from mapLoaded and each
     * onResume, from stacking layers. The new layer has 0.9 opacity, a z-index of 0.4 and no
     * animation.
     */
    private void selectRadarProduct() {
        Logger.iLog("!SimpleMapFragment", "selectRadarProduct", getContext());

        if (!mapController.isMapAvailable()) {
            Logger.iLog("!SimpleMapFragment", "mapController not available", getContext());
            return;
        }

        mapController.getMap().removeLayersByType(TileProductLayer.class);

        String productCode = BaronForecast.getInstance().getDefaultForecastRadarProductCode();
        TileProductLayerOptions options = new TileProductLayerOptions(productCode, "Mask1-Mercator", 5.0f)
                .opacity(0.9f)
                .zIndex(0.4f)
                .animated(false);

        mapController.getMap().addLayer(TileProductLayer.class, options);
    }

    /**
     * Works only after onCreateView has set topView.
     */
    public <T extends View> T findViewById(int id) {
        return topView.findViewById(id);
    }

    /**
     * If the child is missing or not a WeatherMapFragment, nothing happens and the controller
     * never receives a map.
     */
    public void init() {
        Fragment fragment = this.getChildFragmentManager().findFragmentById(R.id.weather_map_fragment);
        if (fragment instanceof WeatherMapFragment) {
            mapFragment = (WeatherMapFragment) fragment;
            mapFragment.getWeatherMapAsync(new WeatherMapView.OnWeatherMapReadyCallback() {
                @Override
                public void onWeatherMapLoaded(WeatherMap weatherMap) {
                    // Hands the loaded map to the controller, which owns it from then on.
                    mapController.initMap(weatherMap);
                }

                @Override
                public void onWeatherMapFailedLoading(Error error) {

                }
            });

            // In this class this call only logs.
            updateProductIndicators();
        }
    }

    @Override
    public void setAnimationBarStartEndNowDate(ZonedDateTime startDate, ZonedDateTime endDate, ZonedDateTime nowDate) {

    }

    @Override
    public void setAnimationBarState(AnimationBar.AnimationBarState animationBarState) {

    }

    @Override
    public void setAnimationBarProgress(ZonedDateTime date, int progress) {

    }

    /**
     * Returns true when an auto-pan request was found and the map was panned to it.
     */
    public boolean checkMapAutoPan() {
        if (BaronForecast.getInstance().isMapAutoPanRequested()) {
            double autoPanLat = BaronForecast.getInstance().getMapAutoPanLat();
            double autoPanLon = BaronForecast.getInstance().getMapAutoPanLon();
            mapController.panToLocation(autoPanLat, autoPanLon, -1.0f);
            return true;
        }
        return false;
    }

    public void checkPlaces() {
        // Auto-pan is checked only once the map is available.
        if (mapController.isMapAvailable()) {
            checkMapAutoPan();
        }
    }

    /**
     * Check if the time zone has changed, and update the map if it has.
     */
    public void checkTimeZone() {
        // This local shadows the location field, which stays unchanged.
        BSCoreLocationModel location;

        if (dataSource != null) {
            location = dataSource.getDeviceLocation();
        } else {
            location = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
        }

        // With no usable device location, the calendar keeps its zone.
        if (location == null) {
            return;
        }

        // The zone ID is passed on and then cached for the next comparison.
        String tz = location.getTimezone().getID();
        // For example, on the first resume localTimeZone is null and tz is "Europe/Paris". The
        // calendar switches, true comes back, the ID is cached and the map updates. A later resume
        // with the same ID returns false and skips the update.
        boolean updated = updateTimeZone(localCalendar, tz, localTimeZone);

        if (updated) {
            localTimeZone = tz;
            // isAdded() tells the controller whether the fragment is still attached.
            mapController.updateMap(isAdded());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.iLog("!SimpleMapFragment", "onCreate", getContext());

        // The controller is created here, so lifecycle and map calls before onCreate have no
        // controller to use.
        mapController = new MapController(getContext(), isSimple());
        mapController.delegate = this;
        // Always requested; onCreateOptionsMenu decides whether to add items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (showMenuItems) {
            // Clears items already in the menu before inflating map_options. When showMenuItems is
            // false, the menu is left as it is.
            menu.clear();
            inflater.inflate(R.menu.map_options, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        topView = inflater.inflate(R.layout.simple_map, container, false);

        // init runs after inflation because it looks up the map fragment by its layout id.
        init();

        ImageView transparentImageView = (ImageView) topView.findViewById(R.id.transparent_image_view);
        // Action 3 falls to FragmentClickListener's default branch, which reaches
        // handleTransparentImageClick.
        transparentImageView.setOnClickListener(new FragmentClickListener(3, this));

        if (disableMapInteraction) {
            disableMapInteraction();
        }

        return topView;
    }

    public void disableMapInteraction() {
        if (topView != null) {
            topView.setClickable(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.iLog("!SimpleMapFragment", "onDestroy", getContext());

        // The controller is torn down before the destroyed flag is set.
        mapController.destroy();

        destroyed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (topView != null) {
            ViewGroup parent = (ViewGroup) topView.getParent();
            if (parent != null) {
                // Detaches the inflated view from its parent; a view with no parent is left alone.
                parent.removeView(topView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.iLog("!SimpleMapFragment", "onPause", getContext());

        mapController.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        Logger.iLog("!SimpleMapFragment", "onResume", getContext());

        // Standard units use the English conversion; any other setting uses metric.
        if (BaronForecast.getInstance().getUnits() == BaronForecast.BSForecastUnits.Standard) {
            unitsConversion = MapUtils.ENGLISH_UNITS_CONVERSION;
        } else {
            unitsConversion = MapUtils.METRIC_UNITS_CONVERSION;
        }

        // The time zone is checked before the controller resumes.
        checkTimeZone();

        mapController.onResume();

        if (useDefaultRadarProduct) {
            selectRadarProduct();
        }
    }

    @Override
    public void centerMapOnCurrentLocation() {

    }

    /**
     * An isTablet method to check the screen size.
     *
     * @param context the activity context
     */
    public boolean isTablet(final Context context) {
        // The masked size bits are compared with LARGE. For example, a NORMAL screen (2) is below
        // LARGE (3) and gives false, while LARGE and XLARGE give true.
        int screenInfo = context.getResources().getConfiguration().screenLayout;
        return (screenInfo & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Builds "Denver, Colorado" from city "Denver" and state "Colorado". Only a city or only a
     * state gives that value alone, and with neither it returns null.
     */
    public static String formatAddress(final Address address) {
        final String city = address.getLocality();
        final String state = address.getAdminArea();
        String retString = null;

        if (city != null && state != null) {
            retString = String.format("%1$s, %2$s", city, state);
        } else if (city != null) {
            retString = city;
        } else if (state != null) {
            retString = state;
        }

        return retString;
    }
}
