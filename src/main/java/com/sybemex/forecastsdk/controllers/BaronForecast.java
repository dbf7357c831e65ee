/*
 * Holds the SDK's process-wide settings in one instance, created when the class loads, and
 * forwards alert and key calls to the ServerApi singleton. Host apps call initialize first. It
 * keeps the application context and restores the saved units choice. setForecastUnits later writes
 * that choice back to the same preferences and notifies each registered listener. The alert
 * methods choose a server step from the current token, subscription and active flags, and ping
 * sends the token, alert status and every known location with its subscriptions. The
 * location-tracking methods start or stop GPS updates based on the device location entry, and the
 * remaining fields and accessors carry UI options and one-shot map pan requests.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSAdInfo;
import com.sybemex.forecastsdk.models.BSAlertsLocationModel;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSSubscription;
import com.sybemex.forecastsdk.models.DefaultSecondaryOverlay;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The BaronForecast is the Singleton class that is used as a central
 * conduit for communicating AlertsMap settings.
 *
 */

public class BaronForecast {

    /**
     * Created when the class is initialised, so every getInstance call returns this same object
     * and no lazy-creation race can occur.
     */
    private static final BaronForecast ourInstance = new BaronForecast();
    /**
     * Colour values here are hex strings in "#RRGGBB" form; they are read and replaced through the
     * plain getters and setters further down.
     */
    public String colorScheme = "#A82D30";
    public String locationNameTextColorScheme = "#000000";
    public String alertTypeTextColorScheme = "#000000";
    public String favoriteLocationImageColorScheme = "#407EC9";
    public String bucketID = "iOS";
    public String googlePlacesKey = "YOUR_GOOGLE_PLACES_API_KEY";
    /**
     * These static fields are shared by all callers and hold no default, so they stay null until
     * the host app assigns them.
     */
    public static BSAdInfo mapAdKey;
    public static BSAdInfo alertInboxAdKey;
    public static ArrayList<BSAdInfo> forecastAdKeys;
    public static boolean showMapButtonInAlertDetails = false;
    /**
     * Static handlers stay null unless the host app assigns them, so any code that reads them has
     * to allow for null.
     */
    public static MapButtonHandler mapButtonHander = null;
    public static AlertsViewHandler alertsViewHandler = null;
    public static boolean defaultLocationsLayout = false;
    public static boolean addRegisterToggleToPreferences = false;
    public static boolean customPreferenceArrows = false;
    public static boolean switchesOnPreferencesCell = false;
    public static boolean backButtonAlertsContainer = false;
    public static boolean centerToolbarTitleText = false;
    public static boolean darkBlueTabSelector = false;
    public static boolean disableAccessKeyRegenerate = false;
    public static boolean hideMasterAlertToggle = false;
    public static Class loggedOutBackClass = null;
    public static boolean autoEnableAlerts = true;
    public static boolean showSettingsWhenLoggedOut = true;
    public static boolean showAppSettingsForPermissionsDialogue = false;
    public static String locationServicesWarningTitle = "Location Services is Disabled";
    public static String locationServicesWarningMessage = "In order to determine your current location, please turn on Location Services in your device settings.";
    public static PurgedKeyHandler purgedKeyHandler = null;
    public String defaultMapType = "normal";
    public String defaultForecastRadarProductCode = "north-american-radar";
    public String appName = "MobileMet";
    public int hrsForecast = 27;
    public int daysForecast = 8;
    /**
     * Listeners notified by setForecastUnits; the list is a plain ArrayList, so adds and removes
     * are not synchronised.
     */
    public List<BaronForecastListener> updateListeners = new ArrayList<>();
    public BSLocationModel centerMapOnLocation;
    public int currentHighlightedForecastPosition;
    public boolean useAdaptiveBannerAds = false;
    public boolean userTappedForecastFromOverview = false;
    public boolean hideRadarMapSection = false;
    /**
     * Null until initialize runs; setForecastUnits reads it to open preferences, so calling that
     * before initialize would throw a NullPointerException.
     */
    private Context appContext;
    private String alertFromPush;
    private double mapAutoPanLat, mapAutoPanLon;
    /**
     * Starts as Standard and is overwritten by initialize from the saved preference, so the unit
     * getters return imperial values until then.
     */
    private BSForecastUnits units = BSForecastUnits.Standard;
    /**
     * Set by setMapPanDestination and reset to false by isMapAutoPanRequested, which makes each
     * pan request consumable once.
     */
    private boolean mapAutoPanRequested = false;
    /**
     * Raised by either setAlertLocation or setAlertLocations; only clearAlertLocation lowers it
     * again.
     */
    private boolean alertLocationSet = false;
    private double alertLat, alertLon;
    private LatLng[] alertLocations = null;
    private List<DefaultSecondaryOverlay> defaultSecondaryOverlays = new ArrayList<>();
    private boolean useExpandableHourlyRows = false;
    private String defaultLocLat;
    private String defaultLocLon;
    private String defaultLocActualName;
    private String defaultLocNickName;

    private BaronForecast() {
    }

    public static BaronForecast getInstance() {
        return ourInstance;
    }

    /**
     * Converts a location's subscriptions into the list of maps sent by ping. A null location or
     * null subscription list gives an empty list, not null. For example, two subscriptions, one
     * subscribed, become two maps whose "is_subscribed" values are true and false, each keyed by
     * the subscription uuid under "alert_type_id".
     */
    private ArrayList<HashMap<String, Object>> makeSubscriptionArray(BSLocationModel loc) {
        ArrayList<HashMap<String, Object>> arr = new ArrayList<>();

        if (loc != null && loc.getSubscriptions() != null) {
            for (BSSubscription sub : loc.getSubscriptions()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("alert_type_id", sub.getUuid());
                map.put("is_subscribed", sub.isSubscribed());
                arr.add(map);
            }
        }

        return arr;
    }

    /**
     * Duplicates are not checked, so adding the same listener twice makes it receive each
     * unitsUpdated call twice.
     */
    public void addUpdateListener(BaronForecastListener listener) {
        updateListeners.add(listener);
    }

    /**
     * This is called externally when we wish to turn on Baron alerts.  First it handles the registration of
     * the device (if necessary) and the activation steps as well as any errors.
     *
     * @param completion is a handler that will communicate the success or failure of the call.
     */
    public void enableAlerts(CompletionHandler completion) {
        if (!ServerApi.getInstance().isAlertsActive() && !ServerApi.getInstance().hasDeviceToken()) {
            // The Error is built here and passed to onFailure, not thrown, so the caller always
            // hears back through the handler.
            completion.onFailure( new Error("Notifications for this app has been deactivated. Please activate it again in the Notification Center of your phone."));
        } else if (!ServerApi.getInstance().hasSubscriptionId() && !ServerApi.getInstance().isAlertsActive()) {
            ServerApi.getInstance().registerAndActivate(new PostCompletionHandler() {
                @Override
                public void onSuccess(JSONObject json) {
                    // Runs only after registration succeeds, because locations need the new
                    // subscription on the server. Its result, not the registration's, decides
                    // completion.
                    BSFavLocManager.getInstance().registerLocationsOnServer(new CompletionHandler() {
                        @Override
                        public void onSuccess() {
                            completion.onSuccess();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            completion.onFailure(error);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable error) {
                    completion.onFailure(error);
                }
            });
        } else if (!ServerApi.getInstance().isAlertsActive()) {
            ServerApi.getInstance().activate(new PostCompletionHandler() {
                @Override
                public void onSuccess(JSONObject json) {
                    completion.onSuccess();
                }

                @Override
                public void onFailure(Throwable error) {
                    completion.onFailure(error);
                }
            });
        } else {
            // Reached only when alerts are already active, so enabling is idempotent and makes no
            // network call.
            completion.onSuccess();
        }
    }

    public String getDeviceToken() {
        return ServerApi.getInstance().getDeviceToken();
    }

    /**
     * Pluralises only the imperial label, and only for exactly 1.0. For example, 1.0 gives "mile",
     * while 0.0 and 2.5 give "miles". Metric returns "km" for every value.
     */
    public String getDistanceLabel(double distance) {
        if (units == BSForecastUnits.Standard) {
            return distance == 1.0 ? "mile" : "miles";
        } else {
            return "km";
        }
    }

    public Units getDistanceUnits() {
        if (units == BSForecastUnits.Standard) {
            return Units.Mile;
        } else {
            return Units.Kilometer;
        }
    }

    /**
     * Like getDistanceLabel: exactly 1.0 gives "inch" and any other value gives "inches" in
     * Standard units. Metric always gives "hPa".
     */
    public String getPressureLabel(double pressure) {
        if (units == BSForecastUnits.Standard) {
            return pressure == 1.0 ? "inch" : "inches";
        } else {
            return "hPa";
        }
    }

    public Units getPressureUnits() {
        if (units == BSForecastUnits.Standard) {
            return Units.InchMercury;
        } else {
            return Units.Hectopascal;
        }
    }

    public String getSubscriptionID() {
        return ServerApi.getInstance().getSubscriptionId();
    }

    public Units getTemperatureUnits() {
        if (units == BSForecastUnits.Standard) {
            return Units.Fahrenheit;
        } else {
            return Units.Celsius;
        }
    }

    public String getWindLabel() {
        if (units == BSForecastUnits.Standard) {
            return "mph";
        } else {
            return "m/s";
        }
    }

    public Units getWindUnits() {
        if (units == BSForecastUnits.Standard) {
            return Units.MilePerHour;
        } else {
            return Units.MeterPerSecond;
        }
    }

    /**
     * Stores the application context, registers the app lifecycle observer and
     * loads the saved units preference.
     *
     * @param context any Context of the app; its Application Context is kept.
     */
    public void initialize(Context context) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());

        appContext = context.getApplicationContext();

        SharedPreferences preferences = appContext.getSharedPreferences("UnitsPrefDialog", Context.MODE_PRIVATE);
        String savedString = preferences.getString("units", "");

        // Only a saved "metric" value, in any letter case, selects Metric. A missing key reads as
        // "", and any other text, such as "standard", falls back to Standard.
        if (!savedString.isEmpty() && savedString.equalsIgnoreCase("metric")) {
            units = BSForecastUnits.Metric;
        } else {
            units = BSForecastUnits.Standard;
        }
    }

    public Boolean isBaronAlertsActive() {
        return ServerApi.getInstance().isAlertsActive();
    }

    public Boolean isBaronAlertsRegistered() {
        return ServerApi.getInstance().isRegistered();
    }

    public Boolean isUsingAlerts() {
        return ServerApi.getInstance().usingAlerts();
    }

    public Boolean isUsingVelocity() {
        return ServerApi.getInstance().usingVelocity();
    }

    /**
     * This is called to send the current state of alerts on this device to the server.
     */
    public void ping() {

        if (ServerApi.getInstance().getSubscriptionId() == null || !ServerApi.getInstance().hasDeviceToken()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("delivery_token", ServerApi.getInstance().getDeviceToken());
        map.put("delivery_type", "GCM");
        // Alert state travels once at the top level as "active" or "inactive" rather than per
        // location.
        map.put("status", (ServerApi.getInstance().isAlertsActive() ? "active" : "inactive"));
        map.put("application_appkey", ServerApi.getInstance().getAppKey());
        // language_code is added only when non-null, so the server sees the key missing rather
        // than null.
        if (ServerApi.getInstance().getLanguageCode() != null)
            map.put("language_code", ServerApi.getInstance().getLanguageCode());

        List<BSLocationModel> baronLocations = BSFavLocManager.getInstance().getLocations();
        ArrayList<HashMap<String, Object>> locArray = new ArrayList<>();

        // The device location, when present, is appended to the favourite locations list so the
        // current position is reported along with saved places.
        BSDeviceLocationModel deviceLocation = BSDeviceManager.getInstance().getDeviceLocation(true, true, true);
        if (deviceLocation != null) {
            baronLocations.add(deviceLocation);
        }

        for (BSLocationModel loc : baronLocations) {
            HashMap<String, Object> locationDic = ServerApi.getInstance().locationHashMap(loc);
            // Each entry from locationHashMap loses its "active" key and gains location_id and the
            // subscriptions list built by makeSubscriptionArray.
            locationDic.remove("active");
            locationDic.put("location_id", loc.getUuid());
            locationDic.put("subscriptions", makeSubscriptionArray(loc));

            locArray.add(locationDic);
        }

        map.put("locations", locArray);

        ServerApi.getInstance().ping(map);
    }

    /**
     * Removes only the first matching entry, so a listener added twice must be removed twice.
     */
    public void removeUpdateListener(BaronForecastListener listener) {
        updateListeners.remove(listener);
    }

    /**
     * Stores the shared access key and its secret on ServerApi; the alert calls above read them
     * from there.
     */
    public void setAlertKeys(String lcdKey, String lcdSecret) {
        ServerApi.getInstance().setSharedAccessKey(lcdKey);
        ServerApi.getInstance().setSharedAccessKeySecret(lcdSecret);
    }

    public void setAlertSharedSecret(String sharedSecret) {
        ServerApi.getInstance().setSharedSecret(sharedSecret);
    }

    /**
     * This is a MANDATORY FUNCTION CALL for the BSSDK to operate.  It must be called with your app key.
     *
     * @param appKey This is your app key.
     */
    public void setAppKey(String appKey) {
        ServerApi.getInstance().setAppKey(appKey);
    }

    /**
     * This sets the default map style to be used when showing the interactive radar map.
     *
     * @param defaultMapStyle is the name of the map style.
     */
    public void setDefaultMapStyle(String defaultMapStyle) {
        ServerApi.getInstance().setDefaultMapStyle(defaultMapStyle);
    }

    public void setDeviceToken(String deviceToken) {
        ServerApi.getInstance().setDeviceToken(deviceToken);
    }

    /**
     * Stores the forecast keys, then resets the API host list, so one call sets up both the
     * credentials and the endpoints.
     */
    public void setForecastKeys(String lcdKey, String lcdSecret) {
        ServerApi.getInstance().setVelocityKeys(lcdKey, lcdSecret);
        setVelocitySDKUrls();
    }

    /**
     * Updates the in-memory units, sets the measurement system of the weather SDK to match, saves
     * "metric" or "standard" under the key initialize reads, and then notifies listeners. A
     * listener must not add or remove listeners inside unitsUpdated, because the for-each loop
     * over the ArrayList would then throw ConcurrentModificationException.
     */
    public void setForecastUnits(BSForecastUnits forecastUnits) {
        units = forecastUnits;
        if (forecastUnits == BSForecastUnits.Metric) {
            SDKConfiguration.measurementSystem = SDKConfiguration.Measurement.Metric;

            SharedPreferences preferences = appContext.getSharedPreferences("UnitsPrefDialog", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("units", "metric");
            editor.apply();
        } else {
            SDKConfiguration.measurementSystem = SDKConfiguration.Measurement.Imperial;

            SharedPreferences preferences = appContext.getSharedPreferences("UnitsPrefDialog", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("units", "standard");
            editor.apply();
        }

        for (BaronForecastListener listener : updateListeners) {
            listener.unitsUpdated();
        }
    }

    /**
     * Replaces the SDK's host list with six API hosts of the same form. This runs on every
     * setForecastKeys call.
     */
    public void setVelocitySDKUrls() {
        SDKConfiguration.setAPIHosts(Arrays.asList("https://adn.velocityweather.com/v1/",
                "https://adn1.velocityweather.com/v1/",
                "https://adn2.velocityweather.com/v1/",
                "https://adn3.velocityweather.com/v1/",
                "https://adn4.velocityweather.com/v1/",
                "https://adn5.velocityweather.com/v1/"));
    }

    /**
     * True only when alerts are active and the device location is active in
     * BSActiveLocationManager. If either is off, tracking is not needed.
     */
    public Boolean shouldTrackMobileLocation() {
        return ServerApi.getInstance().isAlertsActive() && BSActiveLocationManager.getInstance().isDeviceLocationActive();
    }

    /**
     * This should be called to properly tell the location tracking subsystems to start.
     * When called, it will check to see if the current location is allowed to be tracked and if so
     * it will signal the start.
     */
    public void startLocationTracking() {
        BSDeviceLocationModel deviceLocation = BSDeviceManager.getInstance().getDeviceLocation(false, false, false);

        if (deviceLocation != null && deviceLocation.getUserEnabled() && GPSManager.getInstance().checkLocationAccess()) {
            GPSManager.getInstance().startRequestedLocationUpdates(false);
        }
    }

    /**
     * This will stop the location tracking when the device location is not registered for alerts.
     */
    public void stopLocationTrackingIfNoAlertsForDevice() {
        BSAlertsLocationModel deviceLocation = BSDeviceManager.getInstance().getDeviceLocation(false, false, false);

        if (deviceLocation == null || !deviceLocation.isRegisteredOnServer()) {
            GPSManager.getInstance().stopLocationUpdates();
        }
    }

    /**
     * Stops updates when the device location is missing or the user has disabled it, whatever its
     * server registration.
     */
    public void stopLocationTrackingIfNoDeviceLocation() {
        BSDeviceLocationModel deviceLocation = BSDeviceManager.getInstance().getDeviceLocation(false, false, false);

        if (deviceLocation == null || !deviceLocation.getUserEnabled()) {
            GPSManager.getInstance().stopLocationUpdates();
        }
    }

    /**
     * This is called externally when we wish to toggle alerts whether they are on or off.  First it handles the registration of
     * the device (if necessary) and the activation or deactivation steps as well as any errors.
     *
     * @param completion is a handler that will communicate the success or failure of the call.
     */
    public void toggleAlerts(CompletionHandler completion) {
        if (!ServerApi.getInstance().isAlertsActive() && !ServerApi.getInstance().hasDeviceToken()) {
            completion.onFailure( new Error("Notifications for this app has been deactivated. Please activate it again in the Notification Center of your phone."));
        } else if (!ServerApi.getInstance().hasSubscriptionId() && !ServerApi.getInstance().isAlertsActive()) {
            ServerApi.getInstance().registerAndActivate(new PostCompletionHandler() {
                @Override
                public void onSuccess(JSONObject json) {
                    BSFavLocManager.getInstance().registerLocationsOnServer(new CompletionHandler() {
                        @Override
                        public void onSuccess() {
                            completion.onSuccess();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            completion.onFailure(error);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable error) {
                    completion.onFailure(error);
                }
            });
        } else if (ServerApi.getInstance().isAlertsActive()) {
            ServerApi.getInstance().deactivate(new PostCompletionHandler() {
                @Override
                public void onSuccess(JSONObject json) {
                    completion.onSuccess();
                }

                @Override
                public void onFailure(Throwable error) {
                    completion.onFailure(error);
                }
            });
        } else {
            ServerApi.getInstance().activate(new PostCompletionHandler() {
                @Override
                public void onSuccess(JSONObject json) {
                    completion.onSuccess();
                }

                @Override
                public void onFailure(Throwable error) {
                    completion.onFailure(error);
                }
            });
        }
    }

    /**
     * Passes completion straight to ServerApi, so success and failure are reported only through
     * that handler.
     */
    public void updateAccessKeys(String apiKey, String securityKey, @NonNull final CompletionHandler completion) {
        ServerApi.getInstance().updateAccessKeys(apiKey, securityKey, completion);
    }

    public String getAlertTextFromPush() {
        return alertFromPush;
    }

    public void setAlertTextFromPush(String message) {
        alertFromPush = message;
    }

    /**
     * Reads the pending flag without clearing it, unlike isMapAutoPanRequested.
     */
    public boolean getIsMapAutoPanRequested() {
        return mapAutoPanRequested;
    }

    public double getMapAutoPanLat() {
        return mapAutoPanLat;
    }

    public double getMapAutoPanLon() {
        return mapAutoPanLon;
    }

    public BSForecastUnits getUnits() {
        return units;
    }

    /**
     * Marks a pan as pending. For example, after setMapPanDestination(40.0, -75.0), the first
     * isMapAutoPanRequested call returns true and the second returns false, while both coordinate
     * getters still return 40.0 and -75.0.
     */
    public void setMapPanDestination(double mapAutoPanLat, double mapAutoPanLon) {

        this.mapAutoPanRequested = true;
        this.mapAutoPanLat = mapAutoPanLat;
        this.mapAutoPanLon = mapAutoPanLon;
    }

    /**
     * Returns the pending flag and clears it in one step, so only the first caller after a request
     * sees true.
     */
    public boolean isMapAutoPanRequested() {
        boolean panRequested = mapAutoPanRequested;
        mapAutoPanRequested = false;

        return panRequested;
    }

    public String getDefaultMapType() {
        return this.defaultMapType;
    }

    public void setDefaultMapType(String defaultMapType) {
        this.defaultMapType = defaultMapType;
    }

    public String getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    public boolean isAlertLocationSet() {
        return alertLocationSet;
    }

    /**
     * Sets the single alert point and raises the shared flag, but leaves any stored alertLocations
     * array in place.
     */
    public void setAlertLocation(double lat, double lon) {
        alertLocationSet = true;
        alertLat = lat;
        alertLon = lon;
    }

    public LatLng[] getAlertLocations() {
        return alertLocations;
    }

    /**
     * Stores the array as given and raises the same flag as setAlertLocation, so
     * isAlertLocationSet cannot tell which setter ran.
     */
    public void setAlertLocations(LatLng[] locations) {
        alertLocationSet = true;
        alertLocations = locations;
    }

    /**
     * Only lowers the flag; alertLat and alertLon keep their last values.
     */
    public void clearAlertLocation() {
        alertLocationSet = false;
    }

    /**
     * Only nulls the array; alertLocationSet stays raised until clearAlertLocation is called.
     */
    public void clearAlertLocations() {
        alertLocations = null;
    }

    public double getAlertLat() {
        return alertLat;
    }

    public double getAlertLon() {
        return alertLon;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public String getLocationNameTextColorScheme() {
        return locationNameTextColorScheme;
    }

    public void setLocationNameTextColorScheme(String locationNameTextColorScheme) {
        this.locationNameTextColorScheme = locationNameTextColorScheme;
    }

    public String getAlertTypeTextColorScheme() {
        return alertTypeTextColorScheme;
    }

    public void setAlertTypeTextColorScheme(String alertTypeTextColorScheme) {
        this.alertTypeTextColorScheme = alertTypeTextColorScheme;
    }

    public String getFavoriteLocationImageColorScheme() {
        return favoriteLocationImageColorScheme;
    }

    public void setFavoriteLocationImageColorScheme(String favoriteLocationImageColorScheme) { this.favoriteLocationImageColorScheme = favoriteLocationImageColorScheme; }

    public String getDefaultForecastRadarProductCode() { return defaultForecastRadarProductCode; }

    public void setDefaultForecastRadarProductCode(String defaultRadarProduct) {this.defaultForecastRadarProductCode = defaultRadarProduct;}

    public String getBucketID() {
        return bucketID;
    }

    public void setBucketID(String bucketID) {
        this.bucketID = bucketID;
    }

    public String getGooglePlacesAPIKey() {
        return googlePlacesKey;
    }

    public void setGooglePlacesAPIKey(String googlePlacesKey) {
        this.googlePlacesKey = googlePlacesKey;
    }

    public boolean getUserTappedForecastFromOverview() {
        return userTappedForecastFromOverview;
    }

    public void setUserTappedForecastFromOverview(boolean userTappedForecastFromOverview) {
        this.userTappedForecastFromOverview = userTappedForecastFromOverview;
    }

    public boolean getUseAdaptiveAds() { return useAdaptiveBannerAds; }

    public void setUseAdaptiveAds(boolean useAdaptiveAds) { this.useAdaptiveBannerAds = useAdaptiveAds; }

    public int getCurrentHighlightedForecastPosition() {
        return currentHighlightedForecastPosition;
    }

    public void setCurrentHighlightedForecastPosition(int position) { currentHighlightedForecastPosition = position; }

    public boolean getHideRadarMapSection() {
        return hideRadarMapSection;
    }

    public void setHideRadarMapSection(boolean hideRadarMapSection) {
        this.hideRadarMapSection = hideRadarMapSection;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change these defaults.
     */
    public List<DefaultSecondaryOverlay> getDefaultSecondaryOverlay() {
        return defaultSecondaryOverlays;
    }

    public void setDefaultSecondaryOverlays(List<DefaultSecondaryOverlay> secondaryOverlays) {
        this.defaultSecondaryOverlays = secondaryOverlays;
    }

    public boolean isUseExpandableHourlyRows() {
        return useExpandableHourlyRows;
    }

    public void setUseExpandableHourlyRows(boolean useExpandableHourlyRows) {
        this.useExpandableHourlyRows = useExpandableHourlyRows;
    }

    /**
     * Stores the four values as given. The coordinates stay strings and are not parsed or checked
     * here, and only lat is marked non-null.
     */
    public void setDefaultLocation(@NonNull String lat, String lon, String actualName, String nickName) {
        this.defaultLocLat = lat;
        this.defaultLocLon = lon;
        this.defaultLocActualName = actualName;
        this.defaultLocNickName = nickName;
    }

    public String getDefaultLocLat() {
        return defaultLocLat;
    }

    public String getDefaultLocLon() {
        return defaultLocLon;
    }

    public String getDefaultActualName() {
        return defaultLocActualName;
    }

    public String getDefaultLocNickName() {
        return defaultLocNickName;
    }

    /**
     * Selects the unit family returned by the getters above. Standard maps to miles, inches of
     * mercury, Fahrenheit and mph; Metric maps to kilometres, hectopascals, Celsius and m/s.
     */
    public enum BSForecastUnits {
        Standard,
        Metric
    }

    /**
     * Implemented by the host app and stored in the static mapButtonHander field; it receives the
     * alert coordinates to show on a map.
     */
    public interface MapButtonHandler {
        void showMapAtLatLon(LatLng[] alertLatLons);
    }

    /**
     * Implemented by the host app and stored in the static alertsViewHandler field; it is asked to
     * display the alerts view.
     */
    public interface AlertsViewHandler {
        void showAlertsView();
    }

    /**
     * Implemented by the host app and stored in the static purgedKeyHandler field; its single
     * method is asked to purge the access key.
     */
    public interface PurgedKeyHandler {
        void purgeAccessKey();
    }
}
