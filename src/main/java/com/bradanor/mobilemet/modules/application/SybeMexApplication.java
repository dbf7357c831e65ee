/*
 * Process-wide Application that sets up the app's SDKs and settings at startup, then serves as a
 * static holder for shared services. onCreate reads the "settings" preferences and initialises
 * Mapbox, Firebase analytics, the forecast SDK keys, the tab controller and the
 * temperature-notification alarm. It then calls loadConfig, starts network monitoring and sets up
 * Braze, and registers a lifecycle tracker last. The static instance is set partway through
 * onCreate, so steps before that point cannot use getInstance. The web connector is created lazily
 * under the object's monitor, and resetAccessKey rotates the stored auth keys under a separate
 * lock.
 */
package com.bradanor.mobilemet.modules.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.appcompat.app.LoggingCompletionHandler;
import androidx.media3.ui.DeviceLoadOrNoOpRunnable;
import androidx.multidex.MultiDexApplication;

import com.bradanor.android.AndroidBaronWebConnector;
import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.player.PlayerHelper;
import com.bradanor.mobilemet.utils.NetworkMonitoringUtil;
import com.bradanor.mobilemet.utils.NoteBarUpdateTimer;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase;
import com.bradanor.mobilemet.utils.weather.WeatherImageLookupTable;
import com.bradanor.webapi.BaronWebConnector;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.utils.Logger;
import com.braze.Braze;
import com.braze.configuration.BrazeConfig;
import com.braze.support.BrazeLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.mapboxsdk.Mapbox;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import startup.ActivityLifecycleTracker;
import startup.BaronAuthStore;
import startup.BrazeInitRunnable;

public class SybeMexApplication extends MultiDexApplication {

    public enum UpdateRequestSource
    {SERVICE, LANDING_PAGE, TABHOST, UGC, MAPVIEW}

    /**
     * Assigned in onCreate after the Firebase setup; null until then.
     */
    public static SybeMexApplication instance;
    public boolean startingFromPush = false;
    public boolean startingFromWidget = false;
    public boolean isLandingPageLaunched = false;
    public boolean deviceInfoSentFlag = false;
    public boolean checkForUpdates = true;
    /**
     * Set and cleared only inside resetAccessKey's lock, but also read before taking the lock as a
     * quick early exit.
     */
    public boolean accessKeyUpdating = false;


    public static final String SETTINGS_SP = "settings";
    public static final String SETTINGS_GAD_RDP_FLAG = "gad_rdp";
    public static final String SETTINGS_GMAP_BUG_FIX_APPLIED_FLAG = "google_map_bug_fix_applied";
    public static final String SETTINGS_HAS_LOCATION_PERMISSIONS_SP= "hasLocPermPreferences";
    public static final String SETTINGS_TEMPERATURE_NOTIFICATION_SP = "noteBarPreferences";
    public SharedPreferences settingsPreferences;

    /**
     * 0 means the temperature notification is on; any other value turns it off. Kept in step with
     * the preference under SETTINGS_TEMPERATURE_NOTIFICATION_SP.
     */
    public int noteBarTempMode = 0;

    public static final String IS_FIRST_BOOT = "isFirstBoot";
    /**
     * Loaded from preferences in onCreate and defaults to true when the key is absent; this class
     * never writes it back.
     */
    public static boolean isFirstBoot = true;

    public static boolean isWidgetConfig = false;

    public static final String AUTO_PLAY = "autoPlay";
    public boolean autoPlay = true;


    public AndroidBaronWebConnector baronWebConnector;
    public SybeMexConfig config;
    public MyPrefsDatabase prefsDatabase;
    public NetworkMonitoringUtil mNetworkMonitoringUtil;
    public final Util.ProgressBarManager progressBarManager = new Util.ProgressBarManager();
    /**
     * Runs its tasks one at a time in submission order, off the main thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guards key rotation in resetAccessKey. While holding it, that method calls
     * getBaronWebConnector, which then takes this object's monitor; the class only ever takes them
     * in that order.
     */
    public final Object lock = new Object();

    public SybeMexApplication() {
    }

    /**
     * Reads the preference directly, for callers that have a Context but no Application instance;
     * an unset value reads as 0, which counts as enabled.
     */
    public static boolean isTemperatureNotificationEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINGS_SP, Context.MODE_PRIVATE);
        int mode =  sharedPreferences.getInt(SETTINGS_TEMPERATURE_NOTIFICATION_SP, 0);
        return mode == 0;
    }

    public boolean isTemperatureNotificationEnabled() {
        return noteBarTempMode == 0;
    }


    /**
     * Created on first getPlayerHelper call and reused afterwards.
     */
    private PlayerHelper playerHelper = null;
    public TabController tabController = new TabController();


    /**
     * Finds this process's name by matching its pid in the running-process list and reads the
     * suffix after ':'. For example, "pkg:bg" gives "bg" and counts as background, so no config is
     * built. A name without ':' gives "" and counts as foreground. If no pid matches, the name
     * stays "" and is also treated as foreground.
     */
    public void loadConfig() {
        int pid = android.os.Process.myPid();
        String processName = "";

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
            if (appProcessInfo.pid == pid) processName = appProcessInfo.processName;
        }

        int dotPosition = processName.indexOf(':');
        String processPart = dotPosition != -1 ? processName.substring(dotPosition + 1) : "";

        boolean isBackground = processPart.equals("bg");

        Logger.iLog("Startup::App", String.format("App created (%s)", isBackground ? "background" : "foreground"), this.getApplicationContext());

        if (!isBackground) {
            config = new SybeMexConfig();
        }

        Logger.iLog("Startup::App", "loadConfig finished", this.getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Opened first because the flags read just below come from this file.
        settingsPreferences = this.getSharedPreferences(SETTINGS_SP, MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsPreferences.edit();

        isFirstBoot = settingsPreferences.getBoolean(IS_FIRST_BOOT, true);
        autoPlay = settingsPreferences.getBoolean(AUTO_PLAY, true);

        // Must run before any HomeFeatureLayout.setFeatureItems call, which builds its gesture
        // detector from Mapbox's application context.
        Mapbox.getInstance(this, "YOUR_MAPBOX_ACCESS_TOKEN");

        Logger.iLog("Startup::App", "Initializing SybeMexApplication", this.getApplicationContext());

        FirebaseApp.initializeApp(this);
        // Collection is the inverse of the opt-out flag, and the same flag is mirrored under
        // gad_rdp; for example, opted out = true disables collection and stores gad_rdp = true.
        boolean gad_optout = settingsPreferences.getBoolean("SybeMexOptOutOfAnalytics", false);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(!gad_optout);
        editor.putBoolean(SybeMexApplication.SETTINGS_GAD_RDP_FLAG, gad_optout);
        editor.apply();

        // From here on getInstance returns this object; the steps above cannot rely on it.
        instance = this;
        ApplicationContextManager.getInstance().setContext(this);

        AnalyticsManager.getInstance().setContext(this);
        AnalyticsManager.getInstance().setupAnalytics();

        WeatherImageLookupTable.load(this.getResources(), this.getPackageName());

        prefsDatabase = new MyPrefsDatabase(this);
        BaronForecast.getInstance().initialize(getApplicationContext());
        BaronForecast.getInstance().setAppKey(getString(R.string.baronKeystoreKey));
        BaronForecast.getInstance().setAlertSharedSecret(getString(R.string.baronKeystoreOpenSecret));

        BaronForecast.getInstance().appName = getApplicationContext().getString(R.string.app_name);

        // When a resource flag is false, the SDK keeps its own hour or day count.
        if (getResources().getBoolean(R.bool.use48hrs))
            BaronForecast.getInstance().hrsForecast = 49;
        if (getResources().getBoolean(R.bool.use10days))
            BaronForecast.getInstance().daysForecast = 11;
        BaronForecast.getInstance().setUseExpandableHourlyRows(getResources().getBoolean(R.bool.useExpandableHourlyRows));

        // The public key comes from resources and its secret is derived by the web API helper;
        // resetAccessKey applies the same pair again when alerts are inactive.
        String publicKey = getString(R.string.privateAccessKey);
        String secret =  BaronWebConnector.BaronWebApiDetails.getPrivateAccessKeySecret(publicKey);
        BaronForecast.getInstance().setForecastKeys(publicKey,secret);

        Runnable tr = new DeviceLoadOrNoOpRunnable(2);

        // Queued on the single-thread executor; onCreate does not wait for it.
        executor.execute(tr);

        tabController.load(this);

        // The alarm is set or cancelled on every start so it matches the saved mode.
        getPrefsDatabase().getOptions();
        noteBarTempMode = settingsPreferences.getInt(SETTINGS_TEMPERATURE_NOTIFICATION_SP, 0);
        if (isTemperatureNotificationEnabled()) NoteBarUpdateTimer.setAlarm(this); else NoteBarUpdateTimer.cancelAlarm(this);

        Logger.iLog("Startup::App", "loadOptions finished", this.getApplicationContext());

        loadConfig();

        mNetworkMonitoringUtil = new NetworkMonitoringUtil(getApplicationContext());
        // Braze is configured only when the API key resource is non-empty; otherwise the SDK is
        // disabled and its logging is cut to errors.
        if (!TextUtils.isEmpty(getString(R.string.com_braze_api_key))) {
            BrazeLogger.setLogLevel(Log.VERBOSE);

            Resources resources = getResources();

            BrazeConfig.Builder brazeConfigBuilder = new BrazeConfig.Builder()
                    .setApiKey(getString(R.string.com_braze_api_key))
                    .setCustomEndpoint(getString(R.string.com_braze_custom_endpoint))
                    .setIsFirebaseCloudMessagingRegistrationEnabled(false)
                    .setAdmMessagingRegistrationEnabled(false)
                    .setSessionTimeout(11)
                    .setHandlePushDeepLinksAutomatically(true)
                    .setTriggerActionMinimumTimeIntervalSeconds(5)
                    .setIsLocationCollectionEnabled(resources.getBoolean(R.bool.com_braze_enable_location_collection))
                    .setNewsfeedVisualIndicatorOn(true)
                    .setDefaultNotificationAccentColor(0xFFF33E3E)
                    .setBadNetworkDataFlushInterval(120)
                    .setGoodNetworkDataFlushInterval(60)
                    .setGreatNetworkDataFlushInterval(10);
            BrazeConfig brazeConfig = brazeConfigBuilder.build();
            Braze.configure(this, brazeConfig);

            // Remaining Braze setup runs on its own thread and is not awaited.
            new Thread(new BrazeInitRunnable(this)).start();

        } else {
            BrazeLogger.setLogLevel(Log.ERROR);
            Braze.disableSdk(this);
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
    }

    /**
     * Builds a user agent such as "AppName/1.2.3 Android/13 Maker/Model", using "Unknown" when the
     * package version cannot be read. It also creates the auth store and passes every host name
     * and key from resources to the connector.
     */
    public final AndroidBaronWebConnector createBaronWebConnector() {
        String apiKey = getString(R.string.baronKeystoreKey);
        String apiSharedSecret = getString(R.string.baronKeystoreOpenSecret);
        String hostName = getString(R.string.hostName);
        String alerts_Hostname = getString(R.string.alertsHostName);
        String greenland_Hostname = getString(R.string.mobileHostName);
        String keyStore_Hostname = getString(R.string.keystoreHostName);
        String ugc_Hostname = getString(R.string.ugcHostName);
        String privateAccessKey = getString(R.string.privateAccessKey);

        String userAgent = getString(R.string.app_name) + "/";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            userAgent += pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            userAgent += "Unknown";
        }
        userAgent += " Android/" + Build.VERSION.RELEASE;
        userAgent += " " + Build.MANUFACTURER + "/" + Build.MODEL;

        BaronAuthStore authStore = new BaronAuthStore(this, hostName, apiKey, 1);


        return new AndroidBaronWebConnector(authStore, hostName, alerts_Hostname, greenland_Hostname, keyStore_Hostname, ugc_Hostname,apiKey, apiSharedSecret, userAgent, privateAccessKey);
    }

    public BaronWebConnector getBaronWebConnector() {
        // The monitor on this makes concurrent first calls create only one connector. Later calls
        // return that same object, whose auth store resetAccessKey can swap.
        synchronized (this) {
            if (baronWebConnector == null) {
                baronWebConnector = createBaronWebConnector();
            }

            return baronWebConnector;
        }
    }

    public void resetAccessKey(String prevAccessKey) {
        String apiKey = this.getString(R.string.baronKeystoreKey);
        String hostName = this.getString(R.string.hostName);
        // auth.first is the stored access key that the caller's key is compared against; auth is
        // otherwise used only to log the old key.
        Pair<String, String> auth = getPrefsDatabase().getAuth(hostName, apiKey);

        // Rotates only if the caller's key is still the stored one. For example, if two requests
        // fail with key K, the first rotates to K2 and the second then finds K2 and returns.
        if (!prevAccessKey.equals(auth.first)) return;
        // accessKeyUpdating is checked outside the lock, so a second caller can pass this check
        // and then wait on the lock; it checks the stored key again when it gets in.
        if (accessKeyUpdating) return;

        synchronized (lock) {
            if (!prevAccessKey.equals(getPrefsDatabase().getAuth(hostName, apiKey).first)) return;
            accessKeyUpdating = true;

            // Generates the new keys, then reads them back so the values logged and pushed out are
            // the stored ones.
            getPrefsDatabase().generateNewAuthKeys(apiKey, hostName);

            Pair<String, String> newAuth = getPrefsDatabase().getAuth(hostName, apiKey);

            BaronAuthStore authStore = new BaronAuthStore(this, this.getString(R.string.hostName), this.getString(R.string.baronKeystoreKey), 0);
            // Gives the connector a fresh auth store so later requests use the new keys; the
            // connector is created here if none exists yet.
            getBaronWebConnector().setAuthStore(authStore);

            Logger.eLog("Startup::App", "resetAccessKey: ACCESS KEY UPDATED: " + auth.first + " to " + newAuth.first, this.getApplicationContext());

            // -- update alerts
            if (BaronForecast.getInstance().isBaronAlertsActive()) {
                BaronForecast.getInstance().updateAccessKeys(newAuth.first, newAuth.second, new LoggingCompletionHandler(this, 27));
            } else {
                BaronForecast.getInstance().setAlertKeys(newAuth.first, newAuth.second);
                String publicKey = getString(R.string.privateAccessKey);
                String secret =  BaronWebConnector.BaronWebApiDetails.getPrivateAccessKeySecret(publicKey);
                BaronForecast.getInstance().setForecastKeys(publicKey,secret);
            }

            accessKeyUpdating = false;
        }
    }

    /**
     * Persists only the tab controller's state.
     */
    public void saveOptions() {
        tabController.save(this);
    }

    public Util.ProgressBarManager getProgressBarManager() {
        return progressBarManager;
    }

    public static SybeMexApplication getInstance() {
        return instance;
    }

    public BSDeviceLocationModel getDeviceLocation() {
        BSDeviceManager bsDeviceManager = BSDeviceManager.getInstance();
        return bsDeviceManager.getValidAndUserEnabledDeviceLocation();
    }

    public PlayerHelper getPlayerHelper() {
        if (playerHelper == null) {
            playerHelper = new PlayerHelper(getApplicationContext());
        }
        return playerHelper;
    }

    public boolean  getUseMetric() {
        // True only for Metric; any other unit setting returns false.
        return BaronForecast.getInstance().getUnits() == BaronForecast.BSForecastUnits.Metric;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;

        // apply writes to disk asynchronously, while the in-memory preferences update at once.
        SharedPreferences.Editor editor = settingsPreferences.edit();
        editor.putBoolean(AUTO_PLAY, autoPlay);
        editor.apply();
    }

    public int getNoteBarTempMode() {
        return noteBarTempMode;
    }

    public void setNoteBarTempMode(int mode) {
        noteBarTempMode = mode;
        SharedPreferences.Editor editor = settingsPreferences.edit();
        editor.putInt(SETTINGS_TEMPERATURE_NOTIFICATION_SP, mode);
        // commit blocks until the mode is written, and the alarm is then set or cancelled to match
        // the new value.
        editor.commit();
        if (isTemperatureNotificationEnabled()) NoteBarUpdateTimer.setAlarm(this); else NoteBarUpdateTimer.cancelAlarm(this);
    }

    public boolean getCheckForUpdates() {
        return checkForUpdates;
    }

    public void setCheckForUpdates(boolean check) {
        checkForUpdates = check;
    }

    public void deviceInfoSent() {
        // Kept in memory only, so it resets with each new process.
        deviceInfoSentFlag = true;
    }

    public boolean isDeviceInfoSent() {
        return deviceInfoSentFlag;
    }

    public MyPrefsDatabase getPrefsDatabase() {
        return prefsDatabase;
    }

    public void continueLoading() {
    }

    public boolean notifyPushNotificationHandler()
    {
        // Always returns false.
        return false;
    }

    public interface OnPushNotificationHandler {
        void onPushNotification();
    }

    public static final String RESTART_POINT_ACTIVITY_EXTRA = "restartPointActivity";

}
